/*
 * Binds a list of UserSimpleP entries to rows inflated from item_single_user_invite. Each row
 * shows the avatar, a name (friend note first, then nickname), a sex icon, a joined
 * age/address/occupation line, the active time, flag badges, a call count and, when selectable, a
 * selection mark taken from each user's isInviteSelect. Taps on the row and the avatar go to the
 * shared OnItemClickListener with the bound position. When showIntroduce is set, bindIntroduce
 * runs last in each bind and takes those two taps away in favour of the status button. The adapter
 * keeps the caller's list itself, so edits made through getUsers show up on the next bind.
 */
package com.app.liveroomwidget.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.listener.OnItemClickListener;
import com.app.liveroomwidget.R;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import java.util.List;

/**
 * 邀请用户列表
 */
public class SingleUserInviteListAdapter extends RecyclerView.Adapter {

    private List<UserSimpleP> users;
    private OnItemClickListener listener;
    private ImagePresenter imagePresenter;
    /**
     * Starts true and is changed only by setSelectable; it decides whether bindUser shows the
     * selection icon.
     */
    private boolean selectable = true;//可选
    private boolean showIntroduce;

    /**
     * Zero or a negative value means selectable, so 0 gives true and 1 gives false. Rows already
     * on screen keep their old icon until they are bound again, because nothing is notified here.
     */
    public void setSelectable(int no_selectable) {
        selectable = (no_selectable <= 0);
    }

    /**
     * Returns the same list the adapter binds from, so changes made through it (for example
     * toggling isInviteSelect) appear only after the caller notifies the adapter.
     */
    public List<UserSimpleP> getUsers() {
        return users;
    }

    public SingleUserInviteListAdapter(List<UserSimpleP> users, OnItemClickListener listener, boolean showIntroduce) {
        this.users = users;
        this.listener = listener;
        // One presenter is shared by every row this adapter binds.
        imagePresenter = new ImagePresenter(0);
        this.showIntroduce = showIntroduce;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the item's layout params resolve, with attachToRoot false
        // because RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_user_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindUser((ViewHolder) holder, position);
    }


    /**
     * Every view is set on both branches of each check because holders are recycled; a value left
     * unset would show the previous user's data. The final position is captured by the click
     * listeners as it stands at this bind.
     */
    public void bindUser(ViewHolder holder, final int position) {
        final UserSimpleP user = users.get(position);
        // A null entry returns before any view is touched, so the row keeps whatever an earlier
        // bind put there.
        if (user == null) {
            return;
        }
        if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {
            imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }

        // The name falls back from friend note to nickname to an empty string.
        if (!BaseUtils.isEmpty(user.getFriend_note())) {
            holder.name.setText(user.getFriend_note());
        } else {
            if (!BaseUtils.isEmpty(user.getNickname())) {
                holder.name.setText(user.getNickname());
            } else {
                holder.name.setText("");
            }
        }

        // Only 0 selects the girl icon; any other value shows the boy icon.
        if (user.getSex() == 0) {
            holder.sexIcon.setImageResource(R.drawable.icon_sex_girl);
        } else {
            holder.sexIcon.setImageResource(R.drawable.icon_sex_boy);
        }
        // Joins the non-empty parts among age (with the 岁 suffix), address and occupation using "
        // | ". For example, age "25", an empty address and occupation "teacher" give "25岁 |
        // teacher"; if all three are empty the text is cleared.
        if (!BaseUtils.isEmpty(user.getAge())) {
            if (!BaseUtils.isEmpty(user.getAddress_name())) {
                if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                    holder.content.setText(user.getAge() + "岁 | " + user.getAddress_name() + " | " + user.getOccupation_name());
                } else {
                    holder.content.setText(user.getAge() + "岁 | " + user.getAddress_name());
                }
            } else {
                if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                    holder.content.setText(user.getAge() + "岁 | " + user.getOccupation_name());
                } else {
                    holder.content.setText(user.getAge() + "岁");
                }
            }
        } else {
            if (!BaseUtils.isEmpty(user.getAddress_name())) {
                if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                    holder.content.setText(user.getAddress_name() + " | " + user.getOccupation_name());
                } else {
                    holder.content.setText(user.getAddress_name());
                }
            } else {
                if (!BaseUtils.isEmpty(user.getOccupation_name())) {
                    holder.content.setText(user.getOccupation_name());
                } else {
                    holder.content.setText("");
                }
            }
        }

        // The else branch resets the tag and the white background so a recycled pinned row does
        // not stay tinted.
        if (user.is_top) {
            holder.topTag.setVisibility(View.VISIBLE);
            holder.contentLayout.setBackgroundColor(Color.parseColor("#FFF9F8"));
        } else {
            holder.topTag.setVisibility(View.GONE);
            holder.contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        if (!BaseUtils.isEmpty(user.getActive_time_text())) {
            holder.activeTime.setText(user.getActive_time_text());
        } else {
            holder.activeTime.setText("");
        }

        if (user.is_ormosia) {
            holder.redBeanIcon.setVisibility(View.VISIBLE);
        } else {
            holder.redBeanIcon.setVisibility(View.GONE);
        }

        // A count of 3 shows "被呼3次"; zero or a negative count hides the label.
        if (user.getMatchmaker_call_num() > 0) {
            holder.beCalled.setVisibility(View.VISIBLE);
            holder.beCalled.setText("被呼" + user.getMatchmaker_call_num() + "次");
        } else {
            holder.beCalled.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the icon's space in the layout, so rows line up the same whether or not
        // selection is on.
        if (selectable) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (user.isInviteSelect) {
                holder.selectIcon.setImageResource(R.drawable.icon_active_user_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.icon_active_user_select_no);
            }
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        // The row and the avatar both pass their own view to the same listener, so the listener
        // can tell which one was tapped by its view.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);

            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });

        // Must come after the listeners above, because bindIntroduce clears them.
        if (showIntroduce) {
            bindIntroduce(holder, position, user);
        }

    }

    // 显示介绍按钮时，只有该按钮可点击
    private void bindIntroduce(ViewHolder holder, final int position, UserSimpleP user) {
        // Returns before the status setup and before clearing the row and avatar listeners, so
        // without a status view the row stays clickable as usual.
        if (BaseUtils.isNull(holder.status)) {
            return;
        }
        // A user not yet introduced gets a filled, clickable button; an introduced user gets grey
        // text with its click removed.
        if (!user.isIntroduced()) {
            holder.status.setBackgroundResource(R.drawable.shape_chat_invite);
            holder.status.setText(R.string.txt_introduce);
            holder.status.setTextColor(Color.parseColor("#FFFFFF"));
            holder.status.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, position);
                }
            });
        } else {
            holder.status.setBackground(null);
            holder.status.setTextColor(Color.parseColor("#ff969696"));
            holder.status.setOnClickListener(null);
            holder.status.setText(R.string.txt_introduce2);
        }
        if (holder.status.getVisibility() != View.VISIBLE) {
            holder.status.setVisibility(View.VISIBLE);
        }
        // Once the user is introduced and the status click is removed, nothing in the row reports
        // taps at all.
        holder.contentLayout.setOnClickListener(null);
        holder.avatar.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        // Assumes the list given to the constructor is non-null.
        return users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView name;
        private ImageView sexIcon;
        private TextView content;
        private TextView activeTime;
        private ImageView selectIcon;
        private RelativeLayout contentLayout;
        private TextView topTag;
        private ImageView redBeanIcon;
        private TextView beCalled;
        private TextView status;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.img_sex);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            activeTime = (TextView) itemView.findViewById(R.id.tv_active_time);
            selectIcon = (ImageView) itemView.findViewById(R.id.img_select);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            topTag = (TextView) itemView.findViewById(R.id.tv_top);
            redBeanIcon = (ImageView) itemView.findViewById(R.id.img_red_bean);
            beCalled = (TextView) itemView.findViewById(R.id.tv_be_called);
            // Looked up like the other views; bindIntroduce checks it before use in case the
            // layout lacks it.
            status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
