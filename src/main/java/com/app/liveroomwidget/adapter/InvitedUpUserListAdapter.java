/*
 * Binds the rows of a RecyclerView that lists users who can be invited to a room seat or taken off
 * one. The rows come from one of two lists, LiveRoomUserB or UserSimpleP, and simpleMode picks
 * which. getItemCount and bindItem both read simpleMode, so the flag must match the list that was
 * filled. Each row shows an avatar, a nickname, an info line, status icons and an optional invite
 * button. That button calls presenter.fetchSeatInfo for a seated user, or
 * presenter.inviteUserToSeat for an unseated one, sometimes after a free-or-paid dialog. The
 * update methods append to a list unless replaceOnUpdate is set.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.presenter.InvitedUpUserPresenter;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseConstants;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;

import java.util.ArrayList;
import java.util.List;

public class InvitedUpUserListAdapter extends RecyclerView.Adapter<InvitedUpUserListAdapter.ViewHolder> {
    private List<LiveRoomUserB> liveRoomUsers = new ArrayList<>();
    private Context context;
    private ImagePresenter imagePresenter = new ImagePresenter(0);
    private InvitedUpUserPresenter presenter;
    /**
     * Read on every bind, so a change shows only after the rows are rebound.
     */
    public boolean showInviteButton;

    private List<UserSimpleP> simpleUsers = new ArrayList<>();
    /**
     * Selects the list used for the item count and for binding; setSimpleMode does not refresh the
     * rows.
     */
    private boolean simpleMode;
    /**
     * Stays 0 when the first constructor is used; a row whose id equals it gets the seat marker
     * even when that user is not seated.
     */
    private int currentUserId;
    /**
     * When true, each update call clears the old entries first; when false, new entries are added
     * after the old ones.
     */
    private boolean replaceOnUpdate;

    public InvitedUpUserListAdapter(Context context, InvitedUpUserPresenter presenter, boolean showInviteButton) {
        this.context = context;
        this.presenter = presenter;
        this.showInviteButton = showInviteButton;
    }


    public InvitedUpUserListAdapter(Context context, InvitedUpUserPresenter presenter, boolean showInviteButton, int userId) {
        this.context = context;
        this.presenter = presenter;
        this.showInviteButton = showInviteButton;
        this.currentUserId = userId;
    }

    public void setReplaceOnUpdate(boolean replaceOnUpdate) {
        this.replaceOnUpdate = replaceOnUpdate;
    }

    /**
     * Entries are appended unless replaceOnUpdate is set: 3 existing plus 2 new gives 5 rows
     * without the flag and 2 rows with it. Passing null makes addAll throw a NullPointerException.
     */
    public void updateLiveRoomUsers(List<LiveRoomUserB> liveRoomUserBS) {
        // The emptiness check only skips clearing a list that is already empty; the result is the
        // same either way.
        if (replaceOnUpdate && !BaseUtils.isEmpty(this.liveRoomUsers)) {
            this.liveRoomUsers.clear();
        }
        this.liveRoomUsers.addAll(liveRoomUserBS);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh or update the data after
     * switching modes.
     */
    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    /**
     * Follows the same append-or-replace rule as updateLiveRoomUsers, but for the simple-mode
     * list.
     */
    public void updateSimpleUsers(List<UserSimpleP> simpleUsers){
        if(replaceOnUpdate && this.simpleUsers.size()>0){
            this.simpleUsers.clear();
        }
        this.simpleUsers.addAll(simpleUsers);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so a caller that changes it also changes the rows, and no
     * refresh is triggered.
     */
    public List<LiveRoomUserB> getLiveRoomUsers(){
        return liveRoomUsers;
    }

    @Override
    public InvitedUpUserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public InvitedUpUserListAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invited_up_user_list, parent, false);
        return new InvitedUpUserListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }


    public void bindItem(ViewHolder holder, int position) {
        if(simpleMode){
            bindSimpleUser(holder,position);
        }else{
            bindLiveRoomUser(holder, position);
        }
    }

    /**
     * Holders are recycled, so every view is set on both branches; a branch that left a view unset
     * would keep the previous row's value.
     */
    private void bindLiveRoomUser(ViewHolder holder, int position) {
        final LiveRoomUserB liveRoomUser = liveRoomUsers.get(position);
        if (!BaseUtils.isEmpty(liveRoomUser.getAvatar_100x100_url())) {
            imagePresenter.displayImage(liveRoomUser.getAvatar_100x100_url(), holder.avatarView, R.drawable.avatar_default_round);
        } else {
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
        }
        if (!BaseUtils.isEmpty(liveRoomUser.getNickname())) {
            holder.nameView.setText(liveRoomUser.getNickname());
        } else {
            holder.nameView.setText("");
        }

        // The info line is built as HTML. Each user field is HTML-encoded so its text is not read
        // as markup, and fields are joined with "|". For example, address "A", age "25", no
        // occupation and monologue "hi" give "A|25岁<br/><font color='#666666'>hi</font>": two
        // lines, the second in grey.
        String address = "";
        if (!TextUtils.isEmpty(liveRoomUser.getAddress_name())) {
            address += TextUtils.htmlEncode(liveRoomUser.getAddress_name());
        }

        if (!TextUtils.isEmpty(liveRoomUser.getAge())) {
            if (!TextUtils.isEmpty(address))
                address += "|";
            address += TextUtils.htmlEncode(liveRoomUser.getAge()) + "岁";
        }

        if (!TextUtils.isEmpty(liveRoomUser.getOccupation_name())) {
            if (!TextUtils.isEmpty(address))
                address += "|";
            address += TextUtils.htmlEncode(liveRoomUser.getOccupation_name());
        }

        if(!TextUtils.isEmpty(liveRoomUser.getMonologue()))
            address += "<br/><font color='#666666'>" + TextUtils.htmlEncode(liveRoomUser.getMonologue()) + "</font>";

        holder.infoView.setText(Html.fromHtml(address));

        // Rebuilt on every bind because the icon row is shared by recycled holders.
        addLiveRoomUserIcons(liveRoomUser, holder.iconsLayout);

        // Tapping the avatar opens the profile of this row's user.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getFunctionRouter().gotoOtherDetails(liveRoomUser.getId(), 0);

            }
        });

        // The button appears only when invites are enabled and the user is not silent; otherwise
        // it is hidden in the else branch.
        if (showInviteButton && !liveRoomUser.isIs_silent()) {
            holder.inviteButton.setVisibility(View.VISIBLE);
            // A seated user gets the "抱下麦" style, and a click passes the user's current seat id
            // and user id to the presenter.
            if (liveRoomUser.isIn_room_seat()) {
                holder.inviteButton.setBackgroundResource(R.drawable.shape_item_invited_down_bg);
                holder.inviteButton.setTextColor(Color.parseColor("#333333"));
                holder.inviteButton.setText("抱下麦");
                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.fetchSeatInfo(liveRoomUser.getCurrent_room_seat_id(),liveRoomUser.getId());
                    }
                });
            } else {
                holder.inviteButton.setBackgroundResource(R.drawable.shape_item_invited_up_bg);
                holder.inviteButton.setTextColor(Color.parseColor("#FF7B65"));
                holder.inviteButton.setText("邀请");
                // For an unseated user: live type 5 invites at once with 1. Otherwise a user with
                // sex 0 is invited with -1, and any other user gets a dialog. The dialog's left
                // (free) button sends 1 and its right (paid) button sends 0. The prompt includes
                // APPLY_UP_ORMOSIA_NUM.
                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //该房间类型直接免费邀请
                        if (presenter.getLiveType() == 5) {
                            presenter.inviteUserToSeat(1,liveRoomUser.getId());
                        } else {
                            if(liveRoomUser.getSex()==0){//女性
                                presenter.inviteUserToSeat(-1,liveRoomUser.getId());
                            }else{
                                //男性相亲弹框，免费或付费
                                BaseDialog.getInstance().showDialog(context,new DialogForm("邀请相亲","本次邀请上麦是否需要对方付费"+BaseConstants.APPLY_UP_ORMOSIA_NUM+"红豆","免费", "付费"),new IBaseDialogListener() {
                                    @Override
                                    public void leftListener() {
                                        //邀请免费
                                        presenter.inviteUserToSeat(1,liveRoomUser.getId());
                                    }

                                    @Override
                                    public void rightListener() {
                                        //邀请付费
                                        presenter.inviteUserToSeat(0,liveRoomUser.getId());
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } else {
            holder.inviteButton.setVisibility(View.GONE);
        }

        // The seat marker shows for seated users and for the current user. The animation drawable
        // is fetched and started on each bind.
        if (liveRoomUser.isIn_room_seat() || liveRoomUser.getId() == currentUserId) {
            holder.headBackground.setVisibility(View.VISIBLE);
            holder.seatIcon.setVisibility(View.VISIBLE);

            AnimationDrawable animationDrawable_below =
                    (AnimationDrawable) context.getResources()
                            .getDrawable(R.drawable.anim_in_seat);
            holder.seatIcon.setBackgroundDrawable(animationDrawable_below);
            animationDrawable_below.start();
        } else {
            // Both views are hidden explicitly so a recycled holder does not keep the previous
            // row's marker.
            holder.seatIcon.setVisibility(View.GONE);
            holder.headBackground.setVisibility(View.GONE);
        }
    }


    /**
     * Differs from the live-room binding in several ways. The info line is plain text joined with
     * " | ", with no encoding, age suffix or monologue. The whole row, not just the avatar, opens
     * the profile. The button ignores silence, is labelled "邀请入座", and is hidden for the
     * presenter's selected user.
     */
    private void bindSimpleUser(ViewHolder holder, int position) {
        final UserSimpleP simpleUser = simpleUsers.get(position);
        if(!BaseUtils.isEmpty(simpleUser.getAvatar_small_url())){
            imagePresenter.displayImage(simpleUser.getAvatar_small_url(),holder.avatarView, R.drawable.avatar_default_round);
        }else {
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
        }

        if(!BaseUtils.isEmpty(simpleUser.getNickname())){
            holder.nameView.setText(simpleUser.getNickname());
        }else {
            holder.nameView.setText("");
        }


        // infoView is reset first so the appends below start from this row's data and not from a
        // recycled row's text.
        if(!BaseUtils.isEmpty(simpleUser.getAddress_name())){
            holder.infoView.setText(simpleUser.getAddress_name());
        }else {
            holder.infoView.setText("");
        }

        // The separator is added only when text is already present: no address, age "30" and
        // occupation "X" give "30 | X".
        if(!BaseUtils.isEmpty(simpleUser.getAge())){
            holder.infoView.setText(holder.infoView.getText().toString() + (holder.infoView.getText().length() > 0 ? " | " : "") +simpleUser.getAge());
        }

        if(!BaseUtils.isEmpty(simpleUser.getOccupation_name())){
            holder.infoView.setText(holder.infoView.getText().toString() + (holder.infoView.getText().length() > 0 ? " | " : "") +simpleUser.getOccupation_name());
        }
        addSimpleUserIcons(simpleUser,holder.iconsLayout);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getFunctionRouter().gotoOtherDetails(simpleUser.getId(), 0);

            }
        });

        if (showInviteButton) {
            holder.inviteButton.setVisibility(View.VISIBLE);
            if (simpleUser.isIn_room_seat()) {
                holder.inviteButton.setBackgroundResource(R.drawable.shape_item_invited_down_bg);
                holder.inviteButton.setTextColor(Color.parseColor("#333333"));
                holder.inviteButton.setText("抱下麦");
                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.fetchSeatInfo(simpleUser.getCurrent_room_seat_id(),simpleUser.getId());
                    }
                });
            } else {
                holder.inviteButton.setBackgroundResource(R.drawable.shape_item_invited_up_bg);
                holder.inviteButton.setTextColor(Color.parseColor("#FF7B65"));
                holder.inviteButton.setText("邀请入座");
                holder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //该房间类型直接免费邀请
                        if (presenter.getLiveType() == 5) {
                            presenter.inviteUserToSeat(1,simpleUser.getId());
                        } else {
                            if(simpleUser.getSex()==0){//女性
                                presenter.inviteUserToSeat(-1,simpleUser.getId());
                            }else{
                                //男性相亲弹框，免费或付费
                                BaseDialog.getInstance().showDialog(context,new DialogForm("邀请相亲","本次邀请上麦是否需要对方付费"+BaseConstants.APPLY_UP_ORMOSIA_NUM+"红豆","免费", "付费"),new IBaseDialogListener() {
                                    @Override
                                    public void leftListener() {
                                        //邀请免费
                                        presenter.inviteUserToSeat(1,simpleUser.getId());
                                    }

                                    @Override
                                    public void rightListener() {
                                        //邀请付费
                                        presenter.inviteUserToSeat(0,simpleUser.getId());
                                    }
                                });
                            }
                        }
                    }
                });
            }
        } else {
            holder.inviteButton.setVisibility(View.GONE);
        }

        if (simpleUser.isIn_room_seat() || simpleUser.getId() == currentUserId) {
            holder.headBackground.setVisibility(View.VISIBLE);
            holder.seatIcon.setVisibility(View.VISIBLE);

            AnimationDrawable animationDrawable_below =
                    (AnimationDrawable) context.getResources()
                            .getDrawable(R.drawable.anim_in_seat);
            holder.seatIcon.setBackgroundDrawable(animationDrawable_below);
            animationDrawable_below.start();
        } else {
            holder.seatIcon.setVisibility(View.GONE);
            holder.headBackground.setVisibility(View.GONE);
        }

        // Runs after the button's visibility has been set, so the selected user's row always ends
        // up without an invite button.
        if (null != presenter.getSelectedUser())
            if (simpleUser.getId() == presenter.getSelectedUser().getId()) holder.inviteButton.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // Counts the same list that bindItem reads, chosen by simpleMode.
        return simpleMode?simpleUsers.size():liveRoomUsers.size();
    }


    /**
     * Looks up the row's views once so binding does not search the layout each time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView infoView;
        private TextView inviteButton;
        private LinearLayout iconsLayout;
        private View headBackground;
        private ImageView seatIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_head);
            iconsLayout = (LinearLayout) itemView.findViewById(R.id.ll_img);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            infoView = (TextView) itemView.findViewById(R.id.tv_data);
            inviteButton = (TextView) itemView.findViewById(R.id.tv_invited_up);
            seatIcon = (ImageView) itemView.findViewById(R.id.iv_on_seat);
            headBackground = itemView.findViewById(R.id.view_head_bg);
        }
    }

    /**
     * Clears the layout, then adds icons in a fixed order. VIP comes first (status 1 is VIP, 2 is
     * super VIP, anything else shows none). Sex comes next (0 is woman, anything else is man).
     * Then card, face, house and car icons follow, each only when its status is 1.
     */
    public void addLiveRoomUserIcons(LiveRoomUserB user, LinearLayout iconsLayout) {
        iconsLayout.removeAllViews();
        if (user.getVip_status() == 1) {
            addIconView(iconsLayout, R.drawable.icon_user_vip);
        } else if (user.getVip_status() == 2) {
            addIconView(iconsLayout, R.drawable.icon_user_super_vip);
        }

        if (user.getSex() == 0) {
            addIconView(iconsLayout, R.drawable.icon_user_woman);
        } else {
            addIconView(iconsLayout, R.drawable.icon_user_man);
        }

        if (user.getId_card_auth_status() == 1) {
            addIconView(iconsLayout, R.drawable.icon_user_card);
        }

        if (user.getFace_auth_status() == 1) {
            addIconView(iconsLayout, R.drawable.icon_user_face);
        }

        if (user.getHouse_auth_status() == 1) {
            addIconView(iconsLayout, R.drawable.icon_user_house);
        }

        if (user.getCar_auth_status() == 1) {
            addIconView(iconsLayout, R.drawable.icon_user_car);
        }
    }



    /**
     * Same order as addLiveRoomUserIcons, but VIP is a boolean here, so no super VIP icon can
     * appear.
     */
    public void addSimpleUserIcons(UserSimpleP simpleUser, LinearLayout iconsLayout) {
        iconsLayout.removeAllViews();
        if (simpleUser.isVip()) {
            addIconView(iconsLayout, R.drawable.icon_user_vip);
        }

        if (simpleUser.getSex() == 0) {
            addIconView(iconsLayout, R.drawable.icon_user_woman);
        } else {
            addIconView(iconsLayout, R.drawable.icon_user_man);
        }

        if (simpleUser.getId_card_auth_status() == 1) {
            addIconView(iconsLayout, R.drawable.icon_user_card);
        }

        if (simpleUser.getFace_auth_status() == 1) {
            addIconView(iconsLayout, R.drawable.icon_user_face);
        }

        if (simpleUser.getHouse_auth_status() == 1) {
            addIconView(iconsLayout, R.drawable.icon_user_house);
        }

        if (simpleUser.getCar_auth_status() == 1) {
            addIconView(iconsLayout, R.drawable.icon_user_car);
        }
    }


    /**
     * Adds one 15dp square icon with a 4dp left margin and tags it with its resource id; dp values
     * are converted to pixels for the layout's context.
     */
    public void addIconView(LinearLayout tagLayout, int resid) {
        ImageView iv = new ImageView(tagLayout.getContext());
        iv.setImageResource(resid);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BaseUtils.dp2px(tagLayout.getContext(), 15.0F), BaseUtils.dp2px(tagLayout.getContext(), 15.0F));
        lp.setMargins(BaseUtils.dp2px(tagLayout.getContext(), 4.0F), 0, 0, 0);
        iv.setLayoutParams(lp);
        iv.setTag(resid);
        tagLayout.addView(iv);
    }

}
