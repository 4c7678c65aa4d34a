/*
 * Binds recommended rooms into cards that combine the seated user's photo, name and address/age
 * line with the room owner's avatar and name, the room name and a badge for one live type. The
 * seat photo is loaded directly with Glide through a corner transform, while the owner avatar goes
 * through ImagePresenter. RecyclerView calls pass through inflateHolder and bindItem, and a tap on
 * a card goes to the OnItemClickListener given at construction, together with the card's position.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.glide.CornerTransform;
import com.app.listener.OnItemClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.yuaihunlian.main.R;

import java.util.List;

public class RecommendRoomAdapter extends RecyclerView.Adapter<RecommendRoomAdapter.ViewHolder> {

    private Context context;
    private List<BasicRoomB> rooms;
    private ImagePresenter imagePresenter;
    /**
     * Receives every card tap and is called without a null check, so it must be non-null whenever
     * cards can be tapped.
     */
    private OnItemClickListener itemClickListener;

    public RecommendRoomAdapter(Context context, List<BasicRoomB> rooms, OnItemClickListener itemClickListener) {
        this.context = context;
        this.rooms = rooms;
        this.itemClickListener = itemClickListener;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_room, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, final int position) {
        BasicRoomB room = rooms.get(position);
        // Without a seat user the seat views are cleared instead.
        if(room.getRoom_seat_user() != null) {
            if (!BaseUtils.isEmpty(room.getRoom_seat_user().getAvatar_url())) {
                // The corner radius is 5dp converted to pixels for this context, and only the last
                // two corner flags are enabled.
                CornerTransform transformation = new CornerTransform(context, BaseUtils.dp2px(context, 5.0F));
                transformation.setCornerFlags(false, false, true, true);
                Glide.with(context)
                        .load(RuntimeData.getInstance().getURL(room.getRoom_seat_user().getAvatar_url()))
                        .asBitmap()
                        .transform(transformation)
                        .into(holder.avatarView);
            } else {
                // Clearing cancels any Glide request still pending on this recycled view, so an
                // earlier row's photo cannot arrive late; the drawable is then emptied.
                Glide.clear(holder.avatarView);
                holder.avatarView.setImageDrawable(null);
            }
            if(!BaseUtils.isEmpty(room.getRoom_seat_user().getNickname())){
                holder.seatNameView.setText(room.getRoom_seat_user().getNickname());
            }else{
                holder.seatNameView.setText("");
            }
            // Despite its name, sex collects the address and age. With address X and age 25 it
            // becomes "X | 25岁", with only the age it is "25岁", and with neither it stays empty,
            // so the separator appears only when both parts exist.
            String sex = "";

            if(!TextUtils.isEmpty(room.getRoom_seat_user().getAddress_name())){
                sex = sex + room.getRoom_seat_user().getAddress_name();
            }
            if(!TextUtils.isEmpty(room.getRoom_seat_user().getAge())){
                if(!TextUtils.isEmpty(sex)){
                    sex += " | ";
                }
                sex = sex + room.getRoom_seat_user().getAge() + "岁";
            }
            holder.seatInfoView.setText(sex);
        } else {
            // Uses the same cancel-then-empty pair as the branch above, for the same reason.
            Glide.clear(holder.avatarView);
            holder.avatarView.setImageDrawable(null);
            holder.seatNameView.setText("");
            holder.seatInfoView.setText("");
        }
        // The owner avatar falls back to the round default drawable in two places: as the
        // placeholder passed to ImagePresenter, and when no URL exists.
        if (!BaseUtils.isEmpty(room.getUser_avatar_url())) {
            imagePresenter.displayImage(room.getUser_avatar_url(), holder.userAvatarView, com.app.hx_lib.R.drawable.avatar_default_round);
        }else{
            holder.userAvatarView.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
        }
        if (!BaseUtils.isEmpty(room.getUser_nickname())) {
            holder.userNameView.setText(room.getUser_nickname());
        }else{
            holder.userNameView.setText("");
        }
        if(!BaseUtils.isEmpty(room.getName())){
            holder.roomNameView.setText(room.getName());
        }else{
            holder.roomNameView.setText("");
        }
        // Live type 4 shows the badge. Other types use INVISIBLE rather than GONE, so the badge
        // keeps its space and the card layout does not shift between rows.
        if(room.getLive_type() == 4){
            holder.vipView.setVisibility(View.VISIBLE);
        }else{
            holder.vipView.setVisibility(View.INVISIBLE);
        }
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the clicked card view and the position captured when this
                // card was bound.
                itemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout contentLayout;
        private ImageView avatarView;
        private TextView seatNameView;
        private TextView seatInfoView;
        private TextView roomNameView;
        private CircleImageView userAvatarView;
        private TextView userNameView;
        private ImageView vipView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_content);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_other_avatar);
            seatNameView = (TextView) itemView.findViewById(R.id.tv_other_name);
            seatInfoView = (TextView) itemView.findViewById(R.id.tv_other_content);
            roomNameView = (TextView) itemView.findViewById(com.app.hx_lib.R.id.tv_room_name);
            userAvatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            vipView = (ImageView) itemView.findViewById(R.id.img_vip);
        }
    }
}
