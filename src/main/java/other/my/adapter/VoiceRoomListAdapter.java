/*
 * Shows a list of BasicRoomB rooms as rows with two round avatars, the user's nickname, the room
 * name, a count and an optional city. The adapter keeps the caller's list itself, not a copy, so
 * onBindViewHolder and getItemCount always read its current contents and the caller must notify
 * the adapter after changing it. Row taps are passed on as the row position to the
 * VideoRoomListAdapter.OnClickListener given at construction, and the owner looks the room up
 * again by that position.
 */
package other.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

public class VoiceRoomListAdapter extends RecyclerView.Adapter<VoiceRoomListAdapter.ViewHolder> {

    private Context context;
    private VideoRoomListAdapter.OnClickListener clickListener;
    private List<BasicRoomB> rooms;
    /**
     * One image loader is created per adapter and reused for every avatar load in
     * onBindViewHolder.
     */
    private ImagePresenter imagePresenter;

    public VoiceRoomListAdapter(Context context,List<BasicRoomB> rooms,VideoRoomListAdapter.OnClickListener clickListener){
        this.context = context;
        this.rooms = rooms;
        this.clickListener=clickListener;
        imagePresenter=new ImagePresenter(0);

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voice_room_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // alternate the item background on even and odd rows
        if(i%2==0){
            viewHolder.photoLayout.setBackgroundResource(R.drawable.bg_voice_room_item);
        }else{
            viewHolder.photoLayout.setBackgroundResource(R.drawable.bg_voice_room_item2);
        }
        BasicRoomB room=rooms.get(i);
        if(room!=null){
            // An empty URL shows the default head image directly; a non-empty one still passes
            // that image as the placeholder while the avatar loads.
            if(!BaseUtils.isEmpty(room.getUser_avatar_url())){
                imagePresenter.displayImage(room.getUser_avatar_url(),viewHolder.leftAvatar,R.drawable.icon_room_list_head_default);
            }else{
                viewHolder.leftAvatar.setImageResource(R.drawable.icon_room_list_head_default);
            }
            if(!BaseUtils.isEmpty(room.getOther_user_avatar_url())){
                imagePresenter.displayImage(room.getOther_user_avatar_url(),viewHolder.rightAvatar,R.drawable.icon_room_list_head_default);
            }else{
                viewHolder.rightAvatar.setImageResource(R.drawable.icon_room_list_head_default);
            }
            // Empty text fields are set to an empty string instead of being skipped, because a
            // recycled holder would otherwise keep the previous row's text.
            if(!BaseUtils.isEmpty(room.getUser_nickname())) {
                viewHolder.userNameView.setText(room.getUser_nickname());
            }else{
                viewHolder.userNameView.setText("");
            }
            if(!BaseUtils.isEmpty(room.getName())) {
                viewHolder.roomNameView.setText(room.getName());
            }else{
                viewHolder.roomNameView.setText("");
            }
            if(!BaseUtils.isEmpty(room.getUser_num())) {
                viewHolder.numView.setText(room.getUser_num());
            }else{
                viewHolder.numView.setText("");
            }
            // The city line is removed with GONE when there is no city and made visible again when
            // there is, since a reused holder may have been hidden before.
            if(!BaseUtils.isEmpty(room.getUser_city_name())) {
                viewHolder.addressView.setText(room.getUser_city_name());
                viewHolder.addressView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.addressView.setVisibility(View.GONE);
            }
            // A new listener is attached on every bind and captures the position passed to this
            // bind; that index refers to rooms, the same list the click owner reads.
            viewHolder.roomLayout.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    clickListener.onRoomClick(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The constructor's list must not be null; an empty list gives zero rows.
        return rooms.size();
    }

    /**
     * Non-static inner class so it can use the adapter's context when converting the border width
     * from dp to pixels.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout roomLayout;
        private LinearLayout photoLayout;
        private CircleImageView leftAvatar;
        private CircleImageView rightAvatar;
        private TextView userNameView;
        private TextView roomNameView;
        private TextView addressView;
        private TextView numView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            roomLayout = itemView.findViewById(R.id.ll_go_room);
            photoLayout = itemView.findViewById(R.id.ll_photo);
            leftAvatar = itemView.findViewById(R.id.img_left);
            rightAvatar = itemView.findViewById(R.id.img_right);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            roomNameView = itemView.findViewById(R.id.tv_room_name);
            addressView = itemView.findViewById(R.id.tv_address);
            numView = itemView.findViewById(R.id.tv_num);
            // Both avatars get the same translucent white ring, 3 dp wide, converted to pixels
            // with the adapter's context.
            leftAvatar.setBorder(Color.parseColor("#80FFFFFF"), BaseUtils.dp2px(context, 3.0F));
            rightAvatar.setBorder(Color.parseColor("#80FFFFFF"), BaseUtils.dp2px(context, 3.0F));
        }
    }
}
