/*
 * Lists group members as an avatar, a nickname and a role label. When showInvite is set, one extra
 * slot after the last member is bound as an invite entry. Every row, including the invite entry,
 * reports taps to one listener with the position. A position equal to the member count means the
 * invite entry.
 */
package chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.listener.OnItemClickListener;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter {
    private List<UserSimpleP> members;
    private OnItemClickListener itemClickListener;
    private ImagePresenter imagePresenter;
    /**
     * Fixed at construction; it decides whether getItemCount adds the invite slot.
     */
    private boolean showInvite;

    public GroupMemberAdapter(List<UserSimpleP> members, boolean showInvite, OnItemClickListener itemClickListener) {
        this.members = members;
        this.showInvite = showInvite;
        this.itemClickListener = itemClickListener;
        imagePresenter = new ImagePresenter(0);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * The position is checked before members.get is called, so the extra slot never indexes past
     * the list. For example, with 4 members and invite on, positions 0 to 3 are members and 4 is
     * the invite entry.
     */
    public void bindViewHolder(ViewHolder holder, final int position) {
        // The extra last item is the invite entry
        if (position == members.size() && showInvite) {
            holder.headImage.setImageResource(R.drawable.icon_invite_group);
            holder.nameText.setText("邀请好友");
            // Hidden because a recycled member row may still be showing a role label.
            holder.hostLabel.setVisibility(View.GONE);
        } else {
            final UserSimpleP user = members.get(position);
            if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {
                imagePresenter.displayImage(user.getAvatar_small_url(), holder.headImage, R.drawable.avatar_default_round);
            } else {
                holder.headImage.setImageResource(R.drawable.avatar_default_round);
            }
            // Only the nickname is used here; friend notes are not consulted.
            if (!BaseUtils.isEmpty(user.getNickname())) {
                holder.nameText.setText(user.getNickname());
            } else {
                holder.nameText.setText("");
            }
            // Role 1 shows "群主" and role 2 shows "管理员", each on its own background. Any other role
            // hides the label.
            if (user.getRole() == 1) {
                holder.hostLabel.setVisibility(View.VISIBLE);
                holder.hostLabel.setText("群主");
                holder.hostLabel.setBackgroundResource(R.drawable.shape_group_member_host_bg);
            } else if (user.getRole() == 2) {
                holder.hostLabel.setVisibility(View.VISIBLE);
                holder.hostLabel.setText("管理员");
                holder.hostLabel.setBackgroundResource(R.drawable.shape_group_member_manage_bg);
            } else
                holder.hostLabel.setVisibility(View.GONE);
        }
        // Member rows and the invite entry share this listener, which tells them apart only by
        // position.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                itemClickListener.onItemClick(view, position);
            }
        });
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {

        // One extra slot when invites are shown. For example, 4 members give 5 items, or 4 without
        // the invite entry.
        return showInvite ? members.size() + 1 : members.size();
    }

    /**
     * Caches the four views bound for each row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLayout;
        private CircleImageView headImage;
        private TextView nameText;
        private TextView hostLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            headImage = (CircleImageView) itemView.findViewById(R.id.civ_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            hostLabel = (TextView) itemView.findViewById(R.id.tv_host_label);
        }
    }
}
