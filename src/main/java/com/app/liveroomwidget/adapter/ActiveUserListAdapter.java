/*
 * RecyclerView adapter that shows a list of users, one row each, drawn from the list the caller
 * passes in. Each row shows an avatar, a display name, a sex icon, an age and address line, an
 * optional call count and a selection tick. Taps on the row body or on the avatar both go to the
 * one shared OnItemClickListener with the row position, and the listener tells them apart by the
 * view it receives. The adapter never calls notify methods itself, so after changing the list or
 * the select mode the caller must refresh the list.
 */
package com.app.liveroomwidget.adapter;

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

public class ActiveUserListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so the list given to the constructor and the one returned by getUsers are
     * the same object; changes to it, such as flipping isInviteSelect, show up at the next bind.
     */
    private List<UserSimpleP> users;
    private OnItemClickListener itemClickListener;
    private ImagePresenter imagePresenter;
    /**
     * Defaults to true, so selection ticks are shown until setSelectMode is called with a positive
     * value.
     */
    private boolean showSelect = true;

    /**
     * Any value above zero hides the tick column; zero or a negative value shows it. For example,
     * 1 hides it and 0 shows it. Rows already on screen keep their old state until they are
     * rebound.
     */
    public void setSelectMode(int selectMode){
        if(selectMode>0){
            showSelect = false;
        }else{
            showSelect = true;
        }
    }


    public ActiveUserListAdapter(List<UserSimpleP> users, OnItemClickListener itemClickListener) {
        this.users = users; //用户数据源
        this.itemClickListener = itemClickListener;
        this.imagePresenter = new ImagePresenter(0);
    }

    public List<UserSimpleP> getUsers() {
        return users;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_user, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindUserView((ViewHolder) viewHolder, position);
    }

    /**
     * A null entry makes the method return without touching the views, so that row keeps whatever
     * the holder last displayed.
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
        //昵称
        if (!BaseUtils.isEmpty(list.getNickname())) {
            viewHolder.tvName.setText(list.getNickname());
        } else {
            viewHolder.tvName.setText("");
        }

        //性别
        if (list.getSex() == 0) {
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_girl);
        } else {
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_boy);
        }

        //简介（岁 地址）
        if (!BaseUtils.isEmpty(list.getAge())) {
            if (!BaseUtils.isEmpty(list.getAddress_name())) {
                viewHolder.tvContent.setText(list.getAge() + "岁 | " + list.getAddress_name());
            } else {
                viewHolder.tvContent.setText(list.getAge() + "岁");
            }
        } else {
            if (!BaseUtils.isEmpty(list.getAddress_name())) {
                viewHolder.tvContent.setText(list.getAddress_name());
            } else {
                viewHolder.tvContent.setText("");
            }
        }


        // A count of 3 shows "被呼3次"; a count of 0 or less removes the label with GONE, so it takes
        // no space.
        if(list.getVideo_call_num()>0){
            viewHolder.tvCallNum.setVisibility(View.VISIBLE);
            viewHolder.tvCallNum.setText("被呼" + list.getVideo_call_num() + "次");
        }else{
            viewHolder.tvCallNum.setVisibility(View.GONE);
        }

        //邀请选中状态
        if(showSelect){
            viewHolder.ivSelect.setVisibility(View.VISIBLE);
            if (list.isInviteSelect) {
                viewHolder.ivSelect.setImageResource(R.drawable.icon_active_user_select);
            } else {
                viewHolder.ivSelect.setImageResource(R.drawable.icon_active_user_select_no);
            }
        }else{
            // INVISIBLE rather than GONE keeps the tick's space, so names and text stay aligned
            // whether or not selection is shown.
            viewHolder.ivSelect.setVisibility(View.INVISIBLE);
        }

        // The position is captured when the row is bound. If items are inserted or removed without
        // rebinding, the reported index can point at a different user.
        viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view,position);
            }
        });

        viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById; the
     * ids must exist in item_active_user.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivAvatar;
        private TextView tvName;
        private ImageView ivSex;
        private TextView tvContent;
        private TextView tvCallNum;
        private ImageView ivSelect;
        private RelativeLayout rlContent;

        public ViewHolder(final View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.civ_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            ivSex = itemView.findViewById(R.id.img_sex);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvCallNum= itemView.findViewById(R.id.tv_call_num);
            ivSelect = itemView.findViewById(R.id.img_select);
            rlContent = itemView.findViewById(R.id.rl_content);
        }
    }


}
