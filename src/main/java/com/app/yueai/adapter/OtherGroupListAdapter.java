/*
 * Binds a list of GroupB entries into rows that show an avatar, name, introduction and role badge,
 * and opens the group's detail page when a row is tapped. RecyclerView's onCreateViewHolder and
 * onBindViewHolder forward to inflateHolder and bindItem, and the holder looks up the row's child
 * views once at inflation. The adapter keeps the caller's list by reference, so getItemCount and
 * bindItem read its current contents and the caller must notify the adapter after changing it.
 */
package com.app.yueai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.bean.GroupB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.yuaihunlian.main.R;

import java.util.List;

public class OtherGroupListAdapter extends RecyclerView.Adapter<OtherGroupListAdapter.ViewHolder> {

    private List<GroupB> groups;
    private ImagePresenter imagePresenter;

    public OtherGroupListAdapter(List<GroupB> groups) {
        this.groups = groups;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_group, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        final GroupB group = groups.get(position);
        // Rows are recycled, so each field is written on both branches; without the fallback a row
        // would keep the avatar or text of the group it showed before.
        if (!BaseUtils.isEmpty(group.getAvatar_file_small_url())) {
            imagePresenter.displayImage(group.getAvatar_file_small_url(), holder.avatarView);
        } else {
            holder.avatarView.setImageResource(R.drawable.img_group_avatar);
        }
        if (!BaseUtils.isEmpty(group.getName())) {
            holder.nameView.setText(group.getName());
        } else {
            holder.nameView.setText("");
        }
        if (!BaseUtils.isEmpty(group.getIntroduce())) {
            holder.contentView.setText(group.getIntroduce());
        } else {
            holder.contentView.setText("");
        }

        // Role 1 shows the 群主 badge and role 2 the 管理员 badge, each with its own background; any
        // other role hides the badge with GONE so it takes no space.
        if (group.getRole() == 1) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText("群主");
            holder.labelView.setBackgroundResource(com.wyb.otherpagelib.R.drawable.shape_group_member_host_bg);
        } else if (group.getRole() == 2) {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText("管理员");
            holder.labelView.setBackgroundResource(com.wyb.otherpagelib.R.drawable.shape_group_member_manage_bg);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        // Each bind replaces the old listener with one that captures this row's group, so a tap
        // routes by the id of the group bound last; rebinding the row to another group sends that
        // group's id.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getFunctionRouter().gotoGroupDetails(group.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout contentLayout;
        CircleImageView avatarView;
        TextView nameView;
        TextView labelView;
        TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            nameView = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_name);
            labelView = (TextView) itemView.findViewById(com.wyb.otherpagelib.R.id.tv_label);
            contentView = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_content);
        }
    }
}
