/*
 * Binds a list of UserSimpleP items to RecyclerView rows showing an avatar with some corners
 * rounded, a nickname, an optional type icon chosen by the emotion label, and a call button. The
 * list passed in is held by reference, so its owner fills it and then calls notifyDataSetChanged.
 * Taps on the row and on the call button both go to the one OnClickListener with the clicked view
 * and the bound position, and the listener tells them apart by the view's id.
 */
package other.meeting.videoCallList;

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
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.wyb.otherpagelib.R;

import java.util.List;

/**
 * 视频通话 列表adapter
 */
public class VideoCallListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserSimpleP> items;
    private OnClickListener listener;
    private ImagePresenter imagePresenter;
    public VideoCallListAdapter(Context context, List<UserSimpleP> items, OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.imagePresenter = new ImagePresenter(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup itemview, int position) {
        // The int here is RecyclerView's view type; createItemHolder ignores it because every row
        // uses one layout.
        return createItemHolder(itemview, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    public ViewHolder createItemHolder(ViewGroup itemview, int position) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(itemview.getContext()).inflate(
                R.layout.item_video_call_list, itemview, false);
        return new ViewHolder(itemView);
    }

    public void bindItemView(ViewHolder holder, final int position) {
        UserSimpleP user = items.get(position);
        if (user != null) {
            if (!BaseUtils.isEmpty(user.getAvatar_url())) {
                // A new corner transformation is built on every bind, with its radius taken from
                // dp2px(context, 5).
                CornerTransform transformation = new CornerTransform(context, BaseUtils.dp2px(context, 5.0F));
                transformation.setCornerFlags(false , false , true , true);
                Glide.with(context).load(user.getAvatar_url())
                        .asBitmap().transform(transformation).into(holder.avatar);
            } else {
                // Clearing cancels any load still pending for a recycled holder, so it cannot
                // overwrite the default avatar set next.
                Glide.clear(holder.avatar);
                holder.avatar.setImageResource(R.drawable.avatar_default_round);
            }
            if(!BaseUtils.isEmpty(user.getNickname())){
                holder.nameText.setText(user.getNickname());
            }else {
                // The text is reset because holders are reused; without it a row would keep the
                // previous user's nickname.
                holder.nameText.setText("");
            }

            // Labels 1 and 2 each pick an icon and any other value hides it; every branch sets
            // visibility so a recycled row never keeps a stale icon.
            if(user.getEmotion_label()==1){
                holder.typeIcon.setImageResource(R.drawable.img_video_call_type1);
                holder.typeIcon.setVisibility(View.VISIBLE);
            }else if(user.getEmotion_label()==2){
                holder.typeIcon.setImageResource(R.drawable.img_video_call_type2);
                holder.typeIcon.setVisibility(View.VISIBLE);
            }else {
                holder.typeIcon.setVisibility(View.GONE);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time, and the clicked view is passed
                    // so the listener can check its id.
                    listener.onItemClick(view, position);
                }
            });

            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position);
                }
            });
        }
    }

    /**
     * Looks up the row's views once per inflated layout so each bind reuses them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView avatar;
        private ImageView typeIcon;
        private TextView nameText;
        private ImageView callButton;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_content);
            avatar = view.findViewById(R.id.img_head);
            typeIcon = view.findViewById(R.id.img_type);
            nameText = view.findViewById(R.id.tv_name);
            callButton = view.findViewById(R.id.img_call);
        }
    }

    /**
     * Receives both row and call-button clicks; the view's id distinguishes them.
     */
    public interface OnClickListener {
        void onItemClick(View view, int position);
    }
}
