/*
 * Shows video rooms as rows. Each row pairs the host avatar on the left with a second user's
 * avatar on the right, both loaded through Glide with a 10dp corner transform, plus the nickname,
 * room name, user count and an optional city. An empty right slot shows an empty-seat background
 * and text. A tap passes the row's bound position to the listener, and the rooms list is the
 * caller's own, held by reference.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.glide.CornerTransform;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.bumptech.glide.Glide;
import com.wyb.otherpagelib.R;

import java.util.List;

public class VideoRoomListAdapter extends RecyclerView.Adapter<VideoRoomListAdapter.ViewHolder> {

    private Context context;
    private List<BasicRoomB> rooms;
    private ImagePresenter imagePresenter;
    private OnClickListener listener;

    public VideoRoomListAdapter(Context context, List<BasicRoomB> rooms, OnClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public VideoRoomListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_room_list, parent, false);
        return new VideoRoomListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoRoomListAdapter.ViewHolder holder, final int position) {
        final BasicRoomB room = rooms.get(position);
        // A null room skips all binding for that row.
        if (room != null) {
            if (!BaseUtils.isEmpty(room.getUser_avatar_url())) {
                // The left image is null-checked before loading; the right image is loaded without
                // a check.
                if (holder.leftImage != null) {
                    CornerTransform transformation = new CornerTransform(context, BaseUtils.dp2px(context, 10));
                    // The two images get opposite flag sets (false,true,false,true here,
                    // true,false,true,false on the right), so each one rounds different corners.
                    transformation.setCornerFlags(false, true, false, true);
                    // Turns the stored avatar path into a URL with RuntimeData.getURL, then loads
                    // it as a bitmap. The default avatar shows while it loads and if it fails.
                    Glide.with(context).load(RuntimeData.getInstance().getURL(room.getUser_avatar_url()))
                            .asBitmap().transform(transformation)
                            .placeholder(R.drawable.img_home_avatar_default)
                            .error(R.drawable.img_home_avatar_default)
                            .into(holder.leftImage);
                }
            } else if (holder.leftImage != null) {
                // Cancelling the Glide request first stops an earlier load for this recycled view
                // from replacing the default image after it is set.
                Glide.clear(holder.leftImage);
                holder.leftImage.setImageResource(R.drawable.img_home_avatar_default);
            }
            if (!BaseUtils.isEmpty(room.getOther_user_avatar_url())) {
                CornerTransform transformation = new CornerTransform(context, BaseUtils.dp2px(context, 10));
                transformation.setCornerFlags(true, false, true, false);
                Glide.with(context).load(RuntimeData.getInstance().getURL(room.getOther_user_avatar_url()))
                        .asBitmap().transform(transformation)
                        .placeholder(R.drawable.img_home_avatar_default)
                        .error(R.drawable.img_home_avatar_default)
                        .into(holder.rightImage);
                // The empty-seat text is shown only when the right slot has no avatar, so a
                // recycled row has to hide it again here.
                holder.rightEmptyText.setVisibility(View.GONE);
            } else {
                // Clears any pending load before showing the empty-seat background, for the same
                // reason as on the left.
                Glide.clear(holder.rightImage);
                holder.rightImage.setImageResource(R.drawable.bg_video_head_empty);
                holder.rightEmptyText.setVisibility(View.VISIBLE);
            }
            if (!BaseUtils.isEmpty(room.getUser_nickname()))
                holder.userNameText.setText(room.getUser_nickname());
            else
                holder.userNameText.setText("");

            if (!BaseUtils.isEmpty(room.getName()))
                holder.roomNameText.setText(room.getName());
            else
                holder.roomNameText.setText("");

            if (!BaseUtils.isEmpty(room.getUser_num()))
                holder.numText.setText(room.getUser_num());
            else
                holder.numText.setText("");

            // The city view is collapsed rather than blanked when there is no city, so the row
            // layout closes up.
            if (!BaseUtils.isEmpty(room.getUser_city_name())) {
                holder.addressText.setText(room.getUser_city_name());
                holder.addressText.setVisibility(View.VISIBLE);
            } else {
                holder.addressText.setVisibility(View.GONE);
            }

            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    // Reports the position captured at bind time, not the room object; the
                    // listener looks the room up itself.
                    listener.onRoomClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Looks up the row's views once per holder. The left image may be missing from the layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;
        private ImageView leftImage;
        private ImageView rightImage;
        private TextView userNameText;
        private TextView roomNameText;
        private TextView rightEmptyText;
        private TextView addressText;
        private TextView numText;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_go_room);
            leftImage = itemView.findViewById(R.id.img_left);
            rightImage = itemView.findViewById(R.id.img_right);
            userNameText = itemView.findViewById(R.id.tv_user_name);
            roomNameText = itemView.findViewById(R.id.tv_room_name);
            rightEmptyText = itemView.findViewById(R.id.tv_right_empty);
            addressText = itemView.findViewById(R.id.tv_address);
            numText = itemView.findViewById(R.id.tv_num);
        }
    }

    /**
     * Receives the adapter position of the tapped room row.
     */
    public interface OnClickListener {
        void onRoomClick(int position);
    }
}
