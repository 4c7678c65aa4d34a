/*
 * Builds and shows a fixed-width profile card for a live-room user. It is an abstract controller:
 * subclasses supply the hooks for seat invites, removing a user from a seat, @-mentions, follow
 * state, reports and introductions. The constructor inflates the layout once and caches its views.
 * showUserCard then fills those cached views from a UserBasicInfo and from the room presenter's
 * host and seat state, and rebinds click handlers on each call. It reads viewerRole and
 * selfUserId, so their setters should run before it. onClick routes each tapped view by id to the
 * presenter, the function router or a subclass hook, then closes the card.
 */
package com.app.liveroomwidget.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserBasicInfo;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;

/**
 * 用户资料页
 */
public abstract class UserDetailsCardDialog implements View.OnClickListener {

    /**
     * View references looked up once in the constructor and reused on every showUserCard call, so
     * any visibility or text a call does not overwrite carries over from the previous card.
     */
    private TextView reportButton,yellowReportButton, muteChatButton, kickOutButton, followButton, mainButton, atUserButton;
    private TextView contentView;
    private TextView sendMessageButton, addFriendButton, sendGiftButton, invitationView ;
    private TextView charmLevelView, wealthLevelView;
    private TextView nameView;
    private CircleImageView avatarView;
    private ImageView roleIcon;
    private ImageView closeButton, sexIcon;
    private FrameLayout charmFrame, wealthFrame;
    private FrameLayout guardMeFrame;
    /**
     * Created in the constructor. onClick and the final show step check it for null, and
     * resetDialog clears it.
     */
    private Dialog dialog;
    /**
     * The user passed to the latest showUserCard call. onClick and the follow callbacks read this
     * field when they run, not when the card was filled.
     */
    private UserBasicInfo userInfo;
    private Context context;
    /**
     * Package-private. It supplies host and seat state and is the target of the mute, kick, follow
     * and seat requests.
     */
    LiveRoomPresenter roomPresenter;
    private View levelLayout;
    private TextView introduceButton;
    private LinearLayout contentLayout;
    private CircleImageView guardMeAvatar;
    private ImageView guardMeBg;
    /**
     * Compared with the shown user's id to hide contentLayout on the viewer's own card. It stays 0
     * until setSelfUserId is called.
     */
    private int selfUserId;

    private ImageView avatarBg,coupleBg;
    private TextView coupleNameView;
    /**
     * One loader shared by the avatar, level badge and guard image requests.
     */
    private ImagePresenter imagePresenter = new ImagePresenter(0);
    private TextView blindDateButton;
    private LinearLayout menuLayout;
    private View bottomView,lineView;
    private ImageView angelHeadIcon;
    private ImageView redBeanIcon;

    /**
     * 用户权限
     */
    private int viewerRole;

    /**
     * In a new instance dialog is always null, so this block runs exactly once per object. All
     * later showUserCard calls refill the same inflated views.
     */
    public UserDetailsCardDialog(Context ctx, LiveRoomPresenter roomPresenter) {
        if (dialog == null) {
            dialog = new Dialog(ctx, R.style.custom_dialog2);
            this.roomPresenter = roomPresenter;
            context = ctx;
            View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_userdetails_card, null);

            reportButton = view.findViewById(R.id.txt_report);
            yellowReportButton = view.findViewById(R.id.tv_yellow_report);
            closeButton = view.findViewById(R.id.img_close);
            levelLayout = view.findViewById(R.id.layout_level);
            muteChatButton = view.findViewById(R.id.txt_mute_chat);
            kickOutButton = view.findViewById(R.id.txt_kicked_out);
            avatarView = view.findViewById(R.id.civ_user_avatar);
            nameView = view.findViewById(R.id.txt_user_name);
            sexIcon = view.findViewById(R.id.img_sex);
            contentView = view.findViewById(R.id.txt_user_content);
            followButton = view.findViewById(R.id.txt_follow);
            mainButton = view.findViewById(R.id.txt_main);
            atUserButton = view.findViewById(R.id.txt_aite_user);
            charmLevelView = view.findViewById(R.id.txt_charm_level);
            wealthLevelView = view.findViewById(R.id.txt_wealth_level);
            sendMessageButton = view.findViewById(R.id.txt_send_message);
            addFriendButton = view.findViewById(R.id.txt_add_friend);
            invitationView = view.findViewById(R.id.layout_invitation);
            sendGiftButton = view.findViewById(R.id.txt_send_gift);
            // These two frames are looked up inside levelLayout rather than the root, so their ids
            // are resolved within the level row.
            charmFrame = levelLayout.findViewById(R.id.frame_charm);
            wealthFrame = levelLayout.findViewById(R.id.frame_wealth);
            roleIcon = view.findViewById(R.id.img_roles);
            introduceButton = view.findViewById(R.id.txt_introduce_object);
            contentLayout = view.findViewById(R.id.ll_view);
            guardMeFrame = view.findViewById(R.id.fl_guard_me);
            guardMeAvatar = view.findViewById(R.id.civ_guard_me_avatar);
            guardMeBg = view.findViewById(R.id.iv_guard_me_bg);
            coupleBg = view.findViewById(R.id.iv_usercard_cp_bg);
            avatarBg = view.findViewById(R.id.iv_use_avatar_1);
            coupleNameView = view.findViewById(R.id.tv_user_cp_name);
            blindDateButton = view.findViewById(R.id.txt_invite_blind_date);
            menuLayout = view.findViewById(R.id.ll_menu);
            lineView = view.findViewById(R.id.view_line);
            bottomView = view.findViewById(R.id.view_bottom);
            angelHeadIcon = view.findViewById(R.id.img_angel_head);
            redBeanIcon = view.findViewById(R.id.img_red_bean);

            dialog.setContentView(view);
            // A touch outside the card cancels it without going through onClick.
            dialog.setCanceledOnTouchOutside(true);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Width is a fixed 290 converted by BaseUtils.dp2px, and height wraps the content.
            // getWindow() is read after setContentView.
            layoutParams.width = BaseUtils.dp2px(ctx, 290.0F);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Role 4 hides the mute and kick buttons on a seat card. Any other value, including the
     * default 0, shows them.
     */
    public void setViewerRole(int viewerRole) {
        this.viewerRole = viewerRole;
    }

    /**
     * Must match UserBasicInfo.getId() values; showUserCard compares the two to detect the
     * viewer's own card.
     */
    public void setSelfUserId(int selfUserId) {
        this.selfUserId = selfUserId;
    }

    /**
     * 展示弹层
     *
     * @param userInfo 用户信息
     */
    public void showUserCard(final UserBasicInfo userInfo, boolean isOnSeat) {

        // A null user returns before any view is touched, so nothing is shown and the previous
        // card's state is kept.
        if (userInfo == null) {
            return;
        }
        // Stored so that click handlers outside this method act on the user shown last.
        this.userInfo = userInfo;
        final int userId = userInfo.getId();
        // Captured once. The mute button's label and its click action both use this snapshot, so
        // they match the state at show time.
        final boolean other_user_can_chat = userInfo.isOther_user_can_chat();

        atUserButton.setText("@ta");
        // Reset to visible on every call because the self-card check further down only ever hides
        // it.
        contentLayout.setVisibility(View.VISIBLE);

        // The isOnSeat flag selects the seat-management layout: mute and kick by role, the invite
        // or down button, the red bean icon and the introduce button. Otherwise those are hidden
        // and the menu depends on host and seat state.
        if (isOnSeat) {
            if (viewerRole != 4) {
                muteChatButton.setVisibility(View.VISIBLE);
                kickOutButton.setVisibility(View.VISIBLE);
            } else {
                muteChatButton.setVisibility(View.GONE);
                kickOutButton.setVisibility(View.GONE);
            }
            invitationView.setVisibility(View.VISIBLE);
            // A three-way choice for the seat button. A seat id above 0 calls the seatDownUser
            // hook, so seat 3 gives seatDownUser(3, id, true). Otherwise, if the presenter reports
            // the user on a seat, a "seat_down" LiveMessage is sent. Otherwise the button invites
            // the user to a seat.
            if (userInfo.getCurrent_room_seat_id() > 0) {
                invitationView.setText(context.getString(R.string.hold_down));
                invitationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the final parameter captured by this listener. The listener is
                        // replaced on the next seat-card show.
                        seatDownUser(userInfo.getCurrent_room_seat_id(), userInfo.getId(), true);
                        dialog.dismiss();
                    }
                });

            } else if (roomPresenter.isUserOnSeat(userInfo.getId())) {
                invitationView.setText(context.getString(R.string.hold_down));
                invitationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card closes before the message is built and sent through the
                        // presenter.
                        dialog.dismiss();
                        LiveMessage message = new LiveMessage("seat_down");
                        message.setUser_id(userInfo.getId());
                        message.setRoom_id(userInfo.getCurrent_room_id());
                        roomPresenter.sendLiveMessage(message);
                    }
                });
            } else {
                invitationView.setText(context.getString(R.string.invite_to_seat));
                invitationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the userInfo field at click time instead of the captured
                        // parameter.
                        inviteToSeat(UserDetailsCardDialog.this.userInfo.getId());
                        dialog.dismiss();
                    }
                });
            }
            if (userInfo.is_ormosia) {
                redBeanIcon.setVisibility(View.VISIBLE);
            }else {
                redBeanIcon.setVisibility(View.GONE);
            }
            menuLayout.setVisibility(View.VISIBLE);
            introduceButton.setVisibility(View.VISIBLE);
            introduceButton.setOnClickListener(this);
        } else {
            introduceButton.setVisibility(View.GONE);
            invitationView.setVisibility(View.GONE);
            muteChatButton.setVisibility(View.GONE);
            kickOutButton.setVisibility(View.GONE);
            redBeanIcon.setVisibility(View.GONE);

            // Example: when the card is for the host, for a user on a seat, or the current user is
            // on a seat, the menu, divider and blind-date button are hidden and the bottom spacer
            // is shown instead.
            if (userId == roomPresenter.getHostUserId() || roomPresenter.isUserOnSeat(userId) || roomPresenter.isCurrentUserOnSeat()) {
                menuLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                blindDateButton.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            } else {
                menuLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                blindDateButton.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            }

        }

        // A relation value of 0 offers add-friend. Any other value swaps it for the send-message
        // button.
        if (userInfo.getUser_friend_relative() == 0) {
            addFriendButton.setVisibility(View.VISIBLE);
            sendMessageButton.setVisibility(View.GONE);
        } else {
            addFriendButton.setVisibility(View.GONE);
            sendMessageButton.setVisibility(View.VISIBLE);

        }
        // The label is forbidden_speak while the user can chat and unforbidden_speak while muted.
        muteChatButton.setText(other_user_can_chat ? context.getString(R.string.forbidden_speak) : context.getString(R.string.unforbidden_speak));
        //禁言
        muteChatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Muting goes through a confirmation first. Unmuting calls setChatMuted directly
                // with true as its first argument, while the confirm path passes false.
                if (other_user_can_chat) {
                    DialogForm form = new DialogForm(context.getString(R.string.txt_sweet_tip),
                            context.getString(R.string.txt_again_comfirm_muted), context.getString(R.string.txt_cancel),
                            context.getString(R.string.confirm));
                    showMuteConfirm(form, userId);
                } else {

                    roomPresenter.setChatMuted(!other_user_can_chat, userId);
                }
            }
        });
        kickOutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The card is dismissed before the kick confirmation appears.
                dialog.dismiss();
                DialogForm form = new DialogForm(context.getString(R.string.txt_sweet_tip),
                        context.getString(R.string.txt_again_comfirm_kicked), context.getString(R.string.txt_cancel),
                        context.getString(R.string.confirm));
                showKickOutConfirm(form, userId);
            }
        });
        // A badge needs a level above 0 and a non-empty image URL. Example: charm level 5 with an
        // image shows "LV.5" over that image. A level of 0 leaves the frame as the previous card
        // set it.
        if (userInfo.getCharm_level() > 0 && !TextUtils.isEmpty(userInfo.getCharm_level_image()) && !userInfo.getCharm_level_image().equals("")) {
            levelLayout.setVisibility(View.VISIBLE);
            charmFrame.setVisibility(View.VISIBLE);
            ImageView charmBg = charmFrame.findViewById(R.id.img_charm_bg);
            charmLevelView.setText("LV." + userInfo.getCharm_level());
            imagePresenter.displayImage(userInfo.getCharm_level_image(), charmBg);
        }
        // Same rule as the charm badge, applied to the wealth frame and its own image view.
        if (userInfo.getWealth_level() > 0 && !TextUtils.isEmpty(userInfo.getWealth_level_image()) && !userInfo.getWealth_level_image().equals("")) {
            levelLayout.setVisibility(View.VISIBLE);
            wealthFrame.setVisibility(View.VISIBLE);
            ImageView wealthBg = wealthFrame.findViewById(R.id.img_wealth_bg);
            wealthLevelView.setText("LV." + userInfo.getWealth_level());
            imagePresenter.displayImage(userInfo.getWealth_level_image(), wealthBg);
        }
        // On the viewer's own card the content block is hidden. It comes back only through the
        // reset at the top of the next call.
        if (selfUserId == userId) {
            contentLayout.setVisibility(View.GONE);
        }
        // The level row is hidden only when neither badge has an image.
        if (TextUtils.isEmpty(userInfo.getCharm_level_image()) && TextUtils.isEmpty(userInfo.getWealth_level_image())) {
            levelLayout.setVisibility(View.GONE);
        }
        // Role 0 hides the icon. Roles 1 and 2 pick an icon pair, using the first image when sex
        // is 0. Other role values leave the icon as it was.
        if (userInfo.getUser_role() == 0) {
            roleIcon.setVisibility(View.GONE);
        } else if (userInfo.getUser_role() == 1) {
            roleIcon.setVisibility(View.VISIBLE);
            roleIcon.setImageResource(userInfo.getSex() == 0 ? R.drawable.img_matchmaker : R.drawable.img_yuelao);
        } else if (userInfo.getUser_role() == 2) {
            roleIcon.setVisibility(View.VISIBLE);
            roleIcon.setImageResource(userInfo.getSex() == 0 ? R.drawable.img_matchmaker_tcl : R.drawable.img_yuelao_tcl);
        }

        // The label comes from isIs_follow(). The follow click handler later flips it from the
        // same flag.
        updateFollowText(userInfo.isIs_follow());

        // Rebinding on every show sets the same listener object again, so repeated calls add no
        // duplicate handlers.
        bindClickListeners();

        //展示头像
        if (!TextUtils.isEmpty(userInfo.getAvatar_small_url())) {
            imagePresenter.displayImage(userInfo.getAvatar_small_url(), avatarView, R.drawable.img_boy_default);
        }
        //展示昵称
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nameView.setText(userInfo.getNickname());
        }
        //展示性别
        sexIcon.setImageResource(userInfo.getSex() == 0 ? R.drawable.icon_sex_girl : R.drawable.icon_sex_boy);
        // Builds the detail line joined by "  I  ". Example: address A, age "25" and height 170
        // give "A  I  25" plus the at_the_age_of string, then "  I  170cm". Any part that is
        // missing is skipped along with its separator.
        String content = "";
        if (!TextUtils.isEmpty(userInfo.getAddress_name())) {
            content += userInfo.getAddress_name();
        }
        if (!TextUtils.isEmpty(userInfo.getAge())) {
            // A non-numeric age throws NumberFormatException, which is caught, so the age is
            // simply omitted. An age of 0 or below is omitted too.
            try {
                if (Integer.parseInt(userInfo.getAge()) > 0) {
                    if (!TextUtils.isEmpty(content)) {
                        content += "  I  ";
                    }
                    content += userInfo.getAge() + context.getString(R.string.at_the_age_of);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (userInfo.getHeight() > 0) {
            if (!TextUtils.isEmpty(content)) {
                content += "  I  ";
            }
            content += userInfo.getHeight() + "cm";
        }
        contentView.setText(content);

        // With a guard avatar URL the avatar is loaded over the second guard background. Without
        // one the avatar is hidden and the generic guard image is shown.
        if (!TextUtils.isEmpty(userInfo.getGuard_me_avatar_url())) {
            guardMeAvatar.setVisibility(View.VISIBLE);
            guardMeBg.setImageResource(R.drawable.img_guard_avatar_bg_2);
            imagePresenter.displayImage(userInfo.getGuard_me_avatar_url(), guardMeAvatar, R.drawable.avatar_default_round);
        } else {
            guardMeAvatar.setVisibility(View.GONE);
            guardMeBg.setImageResource(R.drawable.img_guard);
        }

        // A partner name longer than 3 characters is cut to its first 2 plus "..". Example: "ABCD"
        // becomes “AB..”的情侣, while a 3-character name is shown whole.
        if (!TextUtils.isEmpty(userInfo.getCoupler())){
            coupleBg.setVisibility(View.VISIBLE);
            avatarBg.setVisibility(View.VISIBLE);
            coupleNameView.setVisibility(View.VISIBLE);
            avatarBg.setImageResource(R.drawable.img_cp_avatar_bg);
            coupleNameView.setBackgroundResource(R.drawable.img_cp_bottom_bg);
            if (userInfo.getCoupler().length()>3){
                coupleNameView.setText("“"+userInfo.getCoupler().substring(0,2)+"..”的情侣");
            }else {
                coupleNameView.setText("“"+userInfo.getCoupler()+"”的情侣");
            }
        }else {
            coupleBg.setVisibility(View.GONE);
            // With no partner, a my_guard user reuses avatarBg and coupleNameView with the guard
            // backgrounds. coupleNameView's text is not set in this branch.
            if (userInfo.isMy_guard()){
                avatarBg.setVisibility(View.VISIBLE);
                coupleNameView.setVisibility(View.VISIBLE);
                avatarBg.setImageResource(R.drawable.img_guard_avatar_bg_1);
                coupleNameView.setBackgroundResource(R.drawable.img_guard_avatar_bottom_1);
            }else {
                avatarBg.setVisibility(View.GONE);
                coupleNameView.setVisibility(View.GONE);
            }
        }

        // The yellow report button appears only for the host or a seated user, and only while the
        // presenter reports the seat as locked.
        if (userInfo.getId() == roomPresenter.getHostUserId() || roomPresenter.isUserOnSeat(userInfo.getId())){
            if (roomPresenter.isSeatLocked()) {
                yellowReportButton.setVisibility(View.VISIBLE);
            }else {
                yellowReportButton.setVisibility(View.GONE);
            }
        }else {
            yellowReportButton.setVisibility(View.GONE);
        }

        // Angel types 1, 2 and 3 map to the two, four and six head images. A type above 3 shows
        // the icon with whatever image it already held.
        if (userInfo.getAngel_type() > 0){
            angelHeadIcon.setVisibility(View.VISIBLE);
            switch (userInfo.getAngel_type()){
                case 1:
                    angelHeadIcon.setImageResource(R.drawable.img_angel_head_two);
                    break;
                case 2:
                    angelHeadIcon.setImageResource(R.drawable.img_angel_head_four);
                    break;
                case 3:
                    angelHeadIcon.setImageResource(R.drawable.img_angel_head_six);
                    break;
                default:break;
            }
        }else {
            angelHeadIcon.setVisibility(View.GONE);
        }

        try {
            // The cast requires an Activity context. Any other context throws, and the exception
            // is caught and logged. If the dialog is already showing, the call only refreshes its
            // views.
            if (!BaseUtils.isActivityFinished((Activity) context) && dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            MLog.log("UserCard", "展示用户资料卡失败:" + e);
        }
    }

    /**
     * 踢人确认弹窗
     *
     * @param form   参数
     * @param userId 被踢人的ID
     */
    private void showKickOutConfirm(DialogForm form, final int userId) {
        // The right button confirms and sends the kick request. The left button only closes the
        // confirmation.
        BaseDialog.getInstance().showDialog(context, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                roomPresenter.kickOutUser(userId);
            }

            @Override
            public void leftListener() {
            }
        });
    }

    /**
     * Confirming calls setChatMuted with false, the same value this class uses for the mute
     * action.
     */
    private void showMuteConfirm(DialogForm form, final int userId) {
        BaseDialog.getInstance().showDialog(context, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                roomPresenter.setChatMuted(false, userId);
            }

            @Override
            public void leftListener() {
            }
        });
    }

    /**
     * Points these views at this class's onClick. introduceButton is bound only on seat cards, and
     * the mute, kick and seat buttons use their own anonymous listeners.
     */
    private void bindClickListeners() {
        reportButton.setOnClickListener(this);
        yellowReportButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        atUserButton.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        guardMeFrame.setOnClickListener(this);
        blindDateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. After the chain, the card is dismissed if it is
        // still showing, so every branch ends with the card closed.
        int viewId = v.getId();
        // The complaint page is opened through the router with the user id added as a query
        // parameter.
        if (viewId == R.id.txt_report) {
            //进入举报界面
            roomPresenter.getAppController().getFunctionRouter().openWeex
                    ("url://m/complaints?user_id=" + userInfo.getId());
        } else if (viewId == R.id.tv_yellow_report) {
            //进入举报界面
            reportUser(userInfo.getId());
            // Calls the reportUser hook and closes the card; the check after the chain then finds
            // it already closed.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (viewId == R.id.txt_follow) {
            // A followed user is unfollowed through removeRoomNotice; otherwise submitWithCode
            // follows them. On success the label is flipped from the old isIs_follow() value and
            // the setFollowState hook gets the new state.
            if (userInfo.isIs_follow()) {
                roomPresenter.removeRoomNotice(String.valueOf(userInfo.getId()),
                        new RequestDataCallback() {

                            @Override
                            public void dataCallback(Object resultObject) {
                                handleResult((GeneralResultP) resultObject);
                            }

                            private void handleResult(GeneralResultP result) {
                                if (result.isErrorNone()) {
                                    // userInfo's follow flag is not changed here, so the label is
                                    // computed from its negation.
                                    updateFollowText(!userInfo.isIs_follow());
                                    setFollowState(false);
                                }
                            }
                        });

            } else {
                roomPresenter.submitWithCode(String.valueOf(userInfo.getId()),
                        new RequestDataCallback() {

                            @Override
                            public void dataCallback(Object resultObject) {
                                handleResult((GeneralResultP) resultObject);
                            }

                            private void handleResult(GeneralResultP result) {
                                if (result.isErrorNone()) {
                                    updateFollowText(!userInfo.isIs_follow());
                                    setFollowState(true);
                                }

                            }
                        });
            }
            // The card is cancelled as soon as the request is sent. The callback then updates
            // followButton on a card that is already closed.
            dialog.cancel();
        } else if (viewId == R.id.txt_main || viewId == R.id.civ_user_avatar) {
            // The main button and the avatar both open the user's profile page with 0 as the
            // second argument.
            BaseControllerFactory.getFunctionRouter().gotoOtherDetails(userInfo.getId(), 0);
        } else if (viewId == R.id.txt_aite_user) {
            // Inserts "@nickname " with a trailing space through the hook. An empty nickname
            // inserts nothing.
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                insertAtText("@" + userInfo.getNickname() + " ");
            }
        } else if (viewId == R.id.txt_add_friend) {
            // 跳转到送礼物
            roomPresenter.updateSeatState(userInfo.getId(), false);
        } else if (viewId == R.id.txt_send_message) {
            // Opens a chat using the nickname, small avatar, id and emchat id. The success
            // callback does nothing.
            BaseControllerFactory.getFunctionRouter().gotoChat(userInfo.getNickname(),
                    userInfo.getAvatar_small_url(), userInfo.getId(), userInfo.getEmchat_id(),
                    new HttpListenerForChat() {
                        @Override
                        public void onSuccess() {
                        }
                    }
            );
        } else if (viewId == R.id.txt_send_gift) {
            // 跳转到送礼物
            roomPresenter.updateSeatState(userInfo.getId(), false);
        } else if (viewId == R.id.fl_guard_me) {
            //跳转到守护榜
            BaseControllerFactory.getFunctionRouter().goToGuardRanking(userInfo.getId());
        } else if (viewId == R.id.txt_invite_blind_date) {
            // The inviter is the presenter's current user and the invitee is the user on the card.
            int inviteUserId = roomPresenter.getCurrentUser().getId();
            int invitedUserId = userInfo.getId();
            BaseControllerFactory.getFunctionRouter().invitedBlindDate(inviteUserId, invitedUserId);
        } else if (viewId == R.id.txt_introduce_object) {
            // Hands the shown user's id to the introduceObject hook.
            introduceObject(userInfo.getId());
        }
        // Skipped when dialog is null or was already closed by an earlier branch.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * While following, the label is the unfollowed string. Otherwise it is "+" followed by the
     * attention string.
     */
    void updateFollowText(boolean isFollow) {
        followButton.setText(isFollow ? context.getString(R.string.unfollowed) : "+" + context.getString(R.string.attention));
    }

    /**
     * The constructor never recreates the dialog. After this call showUserCard still fills the
     * views, but its null check stops the card from being shown.
     */
    public void resetDialog() {
        dialog = null;
    }

    /**
     * 邀请上麦
     *
     * @param userId 用户ID
     */
    protected abstract void inviteToSeat(int userId);

    /**
     * 抱下麦位
     *
     * @param seatId 麦位ID
     * @param userId 用户ID
     */
    protected abstract void seatDownUser(int seatId, int userId, boolean kickOut);

    /**
     * 艾特用户
     *
     * @param text 艾特用户昵称
     */
    protected abstract void insertAtText(String text);

    /**
     * 设置关注状态
     *
     * @param follow 关注状态
     */
    protected abstract void setFollowState(boolean follow);

    /**
     * 举报用户
     *
     * @param userId 被举报用户的ID
     */
    protected abstract void reportUser(int userId);

    /**
     * 为他人介绍对象
     *
     * @param userId 被介绍人ID
     */
    protected abstract void introduceObject(int userId);
}
