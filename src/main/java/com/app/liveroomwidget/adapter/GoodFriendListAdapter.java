/*
 * RecyclerView adapter for a friend list, one row per user. Each row shows the avatar, the friend
 * note or else the nickname, an age, address and occupation line, a pinned highlight, a red bean
 * icon, a call count and a selection tick. Taps go to one OnItemClickListener with the row
 * position. When showSexIcon is set, each row also gets an introduce button and a sex badge.
 * Binding that button removes the row and avatar tap listeners, so the button becomes the only
 * tappable part. updateUsers appends or replaces rows, depending on the public clearOnSet flag,
 * and then refreshes the whole list.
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

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoodFriendListAdapter extends RecyclerView.Adapter {

    /**
     * The empty list is replaced by the constructor with the caller's list. updateUsers then
     * clears and appends to that same object, so the list passed in must support clear and addAll.
     */
    private List<UserSimpleP> users = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private ImagePresenter imagePresenter;
    /**
     * False by default, which makes updateUsers append. Set it to true to replace the contents on
     * the next update.
     */
    public boolean clearOnSet;
    private boolean showSelect = true;

    /**
     * Any value above zero hides the tick column, and zero or below shows it. It does not refresh
     * rows already bound.
     */
    public void setSelectMode(int selectMode){
        if(selectMode>0){
            showSelect = false;
        }else{
            showSelect = true;
        }
    }

    /**
     * 为true时显示介绍按钮和性别图标
     */
    private boolean showSexIcon;

    /**
     * The listener is called without a null check from every tap handler, so it must not be null.
     */
    public GoodFriendListAdapter(List<UserSimpleP> users, @NotNull OnItemClickListener mOnItemClickListener, boolean showSexIcon) {
        this.itemClickListener = mOnItemClickListener;
        this.imagePresenter = new ImagePresenter(0);
        this.users = users;
        this.showSexIcon = showSexIcon;
    }

    /**
     * With clearOnSet false, 10 existing users plus 5 new ones give 15 rows; with it true, the
     * result is 5. The whole list is then redrawn.
     */
    public void updateUsers(List<UserSimpleP> users){
        if(clearOnSet&&this.users.size()>0){
            this.users.clear();
        }
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public List<UserSimpleP> getUsers() {
        return users;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_user, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindUserView((ViewHolder) viewHolder, position);
    }

    /**
     * A null entry makes the method return before any view is touched, so that row keeps its
     * previous content.
     */
    public void bindUserView(ViewHolder viewHolder, final int position) {
        final UserSimpleP list = users.get(position);
        if (list == null) {
            return;
        }
        //头像
        if (!BaseUtils.isEmpty(list.getAvatar_small_url())) {
            imagePresenter.displayImage(list.getAvatar_small_url(), viewHolder.ivAvatar, R.drawable.avatar_default_round);
        } else {
            viewHolder.ivAvatar.setImageResource(R.drawable.avatar_default_round);
        }

        //昵称 备注
        if (!BaseUtils.isEmpty(list.getFriend_note())) {
            viewHolder.tvName.setText(list.getFriend_note());
        } else if (!BaseUtils.isEmpty(list.getNickname())) {
            viewHolder.tvName.setText(list.getNickname());
        } else {
            viewHolder.tvName.setText("");
        }

        //简介（岁 地址 行业）
        if (!BaseUtils.isEmpty(list.getAge())) {
            if (!BaseUtils.isEmpty(list.getAddress_name())) {
                if (!BaseUtils.isEmpty(list.getOccupation_name())) {
                    viewHolder.tvContent.setText(list.getAge() + "岁 | " + list.getAddress_name() + " | " +
                            list.getOccupation_name());
                } else {
                    viewHolder.tvContent.setText(list.getAge() + "岁 | " + list.getAddress_name());
                }

            } else {
                if (!BaseUtils.isEmpty(list.getOccupation_name())) {
                    viewHolder.tvContent.setText(list.getAge() + "岁 | " + list.getOccupation_name());
                } else {
                    viewHolder.tvContent.setText(list.getAge() + "岁");
                }
            }

        } else {
            if (!BaseUtils.isEmpty(list.getAddress_name())) {

                if (!BaseUtils.isEmpty(list.getOccupation_name())) {
                    viewHolder.tvContent.setText(list.getAddress_name() + " | " +
                            list.getOccupation_name());
                } else {
                    viewHolder.tvContent.setText(list.getAddress_name());
                }
            } else {
                if (!BaseUtils.isEmpty(list.getOccupation_name())) {
                    viewHolder.tvContent.setText(list.getOccupation_name());
                } else {
                    viewHolder.tvContent.setText("");
                }

            }
        }

        // Both branches set the badge and the background, because holders are reused. A pinned
        // tint left over from one row would otherwise show on an unpinned row.
        if (list.is_top) {
            viewHolder.tvTop.setVisibility(View.VISIBLE);
            viewHolder.rlContent.setBackgroundColor(Color.parseColor("#FFF9F8"));

        } else {
            viewHolder.tvTop.setVisibility(View.GONE);
            viewHolder.rlContent.setBackgroundColor(Color.parseColor("#FFFFFF"));

        }
        //活跃时间
        if (!BaseUtils.isEmpty(list.getActive_time_text())) {
            viewHolder.tvActiveTime.setText(list.getActive_time_text());
        } else {
            viewHolder.tvActiveTime.setText("");
        }


        //红豆
        if (list.is_ormosia) {
            viewHolder.ivRedBean.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivRedBean.setVisibility(View.GONE);
        }

        // The call count is shown in the view named tvBlindDate. A count of 2 shows "被呼2次", and 0
        // or less hides the label.
        if(list.getVideo_call_num()>0){
            viewHolder.tvBlindDate.setVisibility(View.VISIBLE);
            viewHolder.tvBlindDate.setText("被呼" + list.getVideo_call_num() + "次");
        }else{
            viewHolder.tvBlindDate.setVisibility(View.GONE);
        }

        // Set before the showSexIcon branch on purpose, because bindIntroduceButton removes this
        // listener and the avatar listener again. Moving these lines after that call would make
        // the row clickable in introduce mode.
        viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view,position);
            }
        });

        if(showSelect){
            viewHolder.ivSelect.setVisibility(View.VISIBLE);
            if (list.isInviteSelect) {
                viewHolder.ivSelect.setImageResource(R.drawable.icon_active_user_select);
            } else {
                viewHolder.ivSelect.setImageResource(R.drawable.icon_active_user_select_no);
            }
        }else{
            viewHolder.ivSelect.setVisibility(View.INVISIBLE);
        }

        viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view,position);
            }
        });
        // The more label is hidden on every row, whatever the flags say.
        viewHolder.tvMore.setVisibility(View.GONE);
        // If the holder has no sex view, the method returns after the introduce button is bound.
        // When showSexIcon is false, the sex view is never touched and keeps its layout default.
        if (showSexIcon) {
            bindIntroduceButton(viewHolder, position, list);
            if(BaseUtils.isNull(viewHolder.vSex)){
                return;
            }
            // Only 0 picks the woman badge; every other value shows the man badge.
            if (list.getSex() == 0) {
                viewHolder.vSex.setBackgroundResource(R.drawable.icon_user_woman);
            } else {
                viewHolder.vSex.setBackgroundResource(R.drawable.icon_user_man);
            }
            viewHolder.vSex.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once when the layout has no status view. In that case the row and avatar
     * listeners stay in place and the row remains clickable.
     */
    private void bindIntroduceButton(ViewHolder holder, int pos, UserSimpleP user) {
        if (BaseUtils.isNull(holder.tvStatus)) {
            return;
        }
        // A user not yet introduced gets a filled, tappable button that reports the same position
        // through the shared item listener. The listener tells it apart from row taps by the view
        // it receives.
        if (!user.isIntroduced()) {
            holder.tvStatus.setBackgroundResource(R.drawable.shape_chat_invite);
            holder.tvStatus.setText(R.string.txt_introduce);
            holder.tvStatus.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, pos);
                }
            });
        } else {
            // An introduced user gets a grey label with no background and no listener, so it
            // cannot be tapped again.
            holder.tvStatus.setBackground(null);
            holder.tvStatus.setTextColor(Color.parseColor("#ff969696"));
            holder.tvStatus.setOnClickListener(null);
            holder.tvStatus.setText(R.string.txt_introduce2);
        }
        if (holder.tvStatus.getVisibility() != View.VISIBLE) {
            holder.tvStatus.setVisibility(View.VISIBLE);
        }
        // Removing these listeners makes the status button the only tap target whenever the
        // introduce button is shown.
        holder.rlContent.setOnClickListener(null);
        holder.ivAvatar.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Caches the row's child views from item_single_user. The ids found through the explicit casts
     * must be TextView or ImageView as cast, or construction throws ClassCastException.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivAvatar;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvActiveTime;
        private RelativeLayout rlContent;
        private TextView tvTop;
        private ImageView ivRedBean;
        private TextView tvBlindDate;
        private TextView tvBeckoning;
        private TextView tvGuard;
        private TextView tvBeGuard;
        private TextView tvMore;
        private ImageView ivSelect;
        private TextView tvStatus;
        private View vSex;

        public ViewHolder(final View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.civ_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvActiveTime = itemView.findViewById(R.id.tv_active_time);
            rlContent = itemView.findViewById(R.id.rl_content);
            tvTop = itemView.findViewById(R.id.tv_top);
            ivRedBean = (ImageView) itemView.findViewById(R.id.img_red_bean);
            tvBlindDate = (TextView) itemView.findViewById(R.id.tv_blind_date);
            tvBeckoning = (TextView) itemView.findViewById(R.id.tv_beckoning);
            tvGuard = (TextView) itemView.findViewById(R.id.tv_guard);
            tvBeGuard = (TextView) itemView.findViewById(R.id.tv_be_guard);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
            ivSelect = itemView.findViewById(R.id.img_select);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            vSex = itemView.findViewById(R.id.v_sex);
        }
    }
}
