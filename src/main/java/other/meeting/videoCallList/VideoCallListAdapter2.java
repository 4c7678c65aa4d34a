/*
 * Binds UserSimpleP rows from item_video_call_list2 the same way as the other video call adapter,
 * but with an untransformed avatar and a text call button. It reads the caller's list directly, so
 * changes appear after the owner calls notifyDataSetChanged. A row click and a call click both
 * reach OnClickListener.onItemClick with the clicked view and the position captured when the row
 * was bound, and the listener uses the view id to tell them apart.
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
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.bumptech.glide.Glide;
import com.wyb.otherpagelib.R;

import java.util.List;

/**
 * 视频通话 列表adapter2（呼叫按钮为文字）
 */
public class VideoCallListAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private List<UserSimpleP> items;
    private OnClickListener listener;
    public VideoCallListAdapter2(Context context, List<UserSimpleP> items, OnClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        new ImagePresenter(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup itemview, int position) {
        // The int here is RecyclerView's view type, which createItemHolder ignores since all rows
        // share one layout.
        return createItemHolder(itemview, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ViewHolder) holder, position);
    }

    public ViewHolder createItemHolder(ViewGroup itemview, int position) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View itemView = LayoutInflater.from(itemview.getContext()).inflate(
                R.layout.item_video_call_list2, itemview, false);
        return new ViewHolder(itemView);
    }

    public void bindItemView(ViewHolder holder, final int position) {
        UserSimpleP user = items.get(position);
        if (user != null) {
            // The avatar is only loaded when a URL is present. Otherwise the ImageView gets the
            // default avatar.
            if (!BaseUtils.isEmpty(user.getAvatar_url())) {
                Glide.with(context).load(user.getAvatar_url())
                        .asBitmap().into(holder.avatar);
            } else {
                // Clearing first cancels a pending load left on a recycled holder, so it cannot
                // replace the default avatar.
                Glide.clear(holder.avatar);
                holder.avatar.setImageResource(R.drawable.avatar_default_round);
            }

            if(!BaseUtils.isEmpty(user.getNickname())){
                holder.nameText.setText(user.getNickname());
            }else {
                // Reset explicitly because holders are reused and would otherwise show the
                // previous nickname.
                holder.nameText.setText("");
            }

            // Labels 1 and 2 show their icon and any other label hides it, so visibility is set on
            // every bind.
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
                    listener.onItemClick(view, position);
                }
            });

            // The call view reports through the same listener as the row; its id, img_call, is
            // what makes the fragment place a call rather than open details.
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
     * Holds the row's views so each bind skips the lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView avatar;
        private ImageView typeIcon;
        private TextView nameText;
        /**
         * A TextView here, found under the same img_call id that the fragment checks for.
         */
        private TextView callButton;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rl_content);
            avatar = view.findViewById(R.id.img_head);
            typeIcon = view.findViewById(R.id.img_type);
            nameText = view.findViewById(R.id.tv_name);
            callButton = view.findViewById(R.id.img_call);
        }
    }

    public interface OnClickListener {
        void onItemClick(View view, int position);
    }
}
