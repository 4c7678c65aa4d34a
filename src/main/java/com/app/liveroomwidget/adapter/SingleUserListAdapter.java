/*
 * Binds a list of UserSimpleP entries to rows inflated from item_single_user, showing the same
 * avatar, name, detail line, active time, pin and red-bean markers as the invite list, plus a
 * blind-date count and heart and guard badges. The row, the avatar, the "more" button and the
 * invite button all forward taps to one OnItemClickListener with the view and the bound position.
 * The inviteMode flag, fixed at construction, chooses which of the two buttons is shown. Any user
 * whose isInvite is set never shows the invite button. The selection icon is always hidden here.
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

import com.app.listener.OnItemClickListener;
import com.app.liveroomwidget.R;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import java.util.List;

public class SingleUserListAdapter extends RecyclerView.Adapter {

    private List<UserSimpleP> users;
    private OnItemClickListener listener;
    private ImagePresenter imagePresenter;
    /**
     * Fixed at construction; it stays false when the two-argument constructor is used.
     */
    private boolean inviteMode;

    /**
     * Same as the three-argument constructor with inviteMode false, so rows show "more" and no
     * invite button.
     */
    public SingleUserListAdapter(List<UserSimpleP> users, OnItemClickListener listener) {
        this.users = users;
        this.listener = listener;
        imagePresenter = new ImagePresenter(0);
    }

    public SingleUserListAdapter(List<UserSimpleP> users, OnItemClickListener listener, boolean inviteMode) {
        this.users = users;
        this.listener = listener;
        this.inviteMode = inviteMode;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        bindUser((ViewHolder) holder, position);
    }

    /**
     * Each visibility and text is set on both branches because holders are recycled. The final
     * position is captured by every click listener as it stands at this bind.
     */
    public void bindUser(ViewHolder holder, final int position) {
        final UserSimpleP user = users.get(position);
        // A null entry returns before any view is set, leaving the row as an earlier bind left it.
        if (user == null) {
            return;
        }
        if (!BaseUtils.isEmpty(user.getAvatar_small_url())) {
            imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
        } else {
            holder.avatar.setImageResource(R.drawable.avatar_default_round);
        }

        // Name order: friend note, then nickname, then empty.
        if (!BaseUtils.isEmpty(user.getFriend_note())) {
            holder.name.setText(user.getFriend_note());
        } else {
            if (!BaseUtils.isEmpty(user.getNickname())) {
                holder.name.setText(user.getNickname());
            } else {
                holder.name.setText("");
            }
        }

        // Joins the non-empty parts of age (with 岁), address and occupation using " | ". For
        // example, an empty age with address "A" and occupation "B" gives "A | B"; all three empty
        // clears the text.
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

        // The white background in the else branch undoes the pinned tint on recycled rows.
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

        // A value of 2 shows "相亲2次"; zero or a negative value hides the label.
        if (user.getBlind_date_times() > 0) {
            holder.blindDate.setVisibility(View.VISIBLE);
            holder.blindDate.setText("相亲" + user.getBlind_date_times() + "次");
        } else {
            holder.blindDate.setVisibility(View.GONE);
        }

        // The heart and both guard badges each follow their own flag and are hidden when it is
        // false.
        if (user.is_heart) {
            holder.beckoning.setVisibility(View.VISIBLE);
        } else {
            holder.beckoning.setVisibility(View.GONE);
        }

        if (user.is_my_guard) {
            holder.guard.setVisibility(View.VISIBLE);
        } else {
            holder.guard.setVisibility(View.GONE);
        }

        if (user.is_guard_mine) {
            holder.beGuard.setVisibility(View.VISIBLE);
        } else {
            holder.beGuard.setVisibility(View.GONE);
        }

        // The row, avatar, "more" and invite views all report through the same listener, so the
        // listener must tell them apart by the view it receives.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);

            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });

        holder.more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });

        // Always hidden in this adapter, whatever the mode.
        holder.selectIcon.setVisibility(View.GONE);
        // Invite mode swaps the "more" button for the invite button.
        if (inviteMode) {
            holder.more.setVisibility(View.GONE);
            holder.inviteGroup.setVisibility(View.VISIBLE);
        } else {
            holder.more.setVisibility(View.VISIBLE);
            holder.inviteGroup.setVisibility(View.GONE);
        }

        // Runs after the mode choice so it can override it: an invited user in invite mode ends up
        // with neither button shown.
        if (user.isInvite) {
            holder.inviteGroup.setVisibility(View.GONE);
        }

        // Set even when the button is hidden; a GONE view receives no taps, so this has effect
        // only in invite mode for users not yet invited.
        holder.inviteGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Assumes the list given to the constructor is non-null.
        return users.size();
    }

    /**
     * An inner class that looks up each child view once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView name;
        private TextView content;
        private TextView activeTime;
        private RelativeLayout contentLayout;
        private TextView topTag;
        private ImageView redBeanIcon;
        private TextView blindDate;
        private TextView beckoning;
        private TextView guard;
        private TextView beGuard;
        private TextView more;
        private ImageView selectIcon;
        private TextView inviteGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            activeTime = (TextView) itemView.findViewById(R.id.tv_active_time);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            topTag = (TextView) itemView.findViewById(R.id.tv_top);
            redBeanIcon = (ImageView) itemView.findViewById(R.id.img_red_bean);
            blindDate = (TextView) itemView.findViewById(R.id.tv_blind_date);
            beckoning = (TextView) itemView.findViewById(R.id.tv_beckoning);
            guard = (TextView) itemView.findViewById(R.id.tv_guard);
            beGuard = (TextView) itemView.findViewById(R.id.tv_be_guard);
            more = (TextView) itemView.findViewById(R.id.tv_more);
            selectIcon = (ImageView) itemView.findViewById(R.id.img_select);
            inviteGroup = (TextView) itemView.findViewById(R.id.tv_invite_group);
        }
    }
}
