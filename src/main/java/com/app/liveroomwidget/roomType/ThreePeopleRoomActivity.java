/*
 * Runs a live room screen with a host video frame above a grid of seats, and keeps both in step
 * with room messages and callbacks from the Agora voice/video channel. handleLiveMessage passes
 * each room message to handleLiveAction, which updates the seat list, the mic icons, the emoji
 * players, the online count and the entry banners. It also switches or leaves the room, always
 * registering an Agora leave handler before calling leaveRoom. The inherited seatDataList is
 * handed to both roomPresenter and seatGridAdapter as the same list, so a change to it is seen by
 * both. joinAgoraRoom must record the room owner before onJoinChannelSuccess builds the owner
 * view, and the roomRunning flag makes that build run once per join. Gift flights, the timed
 * bean-draw widget and the slide-in banners all work from view positions measured on screen.
 */
package com.app.liveroomwidget.roomType;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.agoralib.AgoraHelper;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.factory.IAgLeavelHandler;
import com.app.floatView.FloatControl;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.gift.GiftAnimationUtil;
import com.app.gift.GiftPositionB;
import com.app.liveroomwidget.ActiveUserActvity;
import com.app.liveroomwidget.BindLoverActivity;
import com.app.liveroomwidget.InvitedUpUserActivity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.LiveRankAdapter;
import com.app.liveroomwidget.adapter.ThreeRoomAreaGridAdapter;
import com.app.liveroomwidget.adapter.ThreeViewHolder;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.form.SeatInfoForm;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.DrawOrmosiaP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRankP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.model.bean.RoomActivitysB;
import com.app.liveroomwidget.views.ApplyUpUserDialog;
import com.app.liveroomwidget.views.CircleProgressBar;
import com.app.liveroomwidget.views.EmojiCountDownTimer;
import com.app.liveroomwidget.views.HoldSeatListController;
import com.app.liveroomwidget.views.LiveRoomTopMenu;
import com.app.liveroomwidget.views.RoomMessageController;
import com.app.liveroomwidget.views.SevenApplyUpUserDialog;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.FlowerRankUserB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveRankB;
import com.app.model.protocol.bean.SeatGiftInfo;
import com.app.picasso.RoundCornerTransformation;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.utils.BaseUtils;
import com.app.utils.GifHelper;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 类描述：三人房
 */
public class ThreePeopleRoomActivity extends BaseRoomActivity implements View.OnClickListener, LiveRoomTopMenu.onLiveRoomTopMenuListener {

    //host
    private UserBasicInfo roomOwnerInfo;

    public LinearLayout bindLoverLayout;
    protected ViewStub needToKnowStub;
    protected RecyclerView extraRecycler;
    private View topMenuView;
    private FrameLayout videoViewFrame;
    private View fansLayout;
    private CircleImageView fanAvatar1;
    private CircleImageView fanAvatar2;
    private CircleImageView fanAvatar3;
    /**
     * Filled in bindViews with the three fan avatar views in display order; onFlowerRankUpdated
     * fills at most this many slots.
     */
    private ImageView[] fanAvatars;
    private View roomBottomView;
    private View coverView;
    private View activeUsersView;
    public LiveRoomTopMenu topMenu;
    private TextView sayHiText;
    private LinearLayout angleBannerLayout;
    /**
     * Ids of users whose exit or kick has already lowered rankMode. showNotice3 removes a matching
     * id and then skips its own decrement, so one departure is not counted twice.
     */
    private List<Integer> leftUserIds;
    private TextView liveNumText;
    private LinearLayout needToKnowLayout;
    private LinearLayout activityBannerLayout;
    private ViewStub activityBannerStub;
    private Banner activityBanner;
    private SurfaceView videoSurface;
    private LinearLayout vipEnterLayout;
    private ViewStub vipEnterStub;
    /**
     * Shared by the angel banner and the VIP entry banner. Either one cancels a running set before
     * starting its own, and the end listener sets the field back to null. leaveRoom also cancels
     * it.
     */
    private AnimatorSet bannerAnimator2;
    private RecyclerView fansRecycler;
    private AnimationDrawable emojiAnimation = null;

    private ApplyUpUserDialog applyUpDialog = null;
    private SevenApplyUpUserDialog sevenApplyDialog = null;
    private TextView redFlowerText;
    /**
     * Time of the last tap on the host's send-flower button, used by onClick for its 2500 ms
     * throttle.
     */
    private long lastFlowerClickTime = 0;
    private RecyclerView liveAreaRecycler;
    /**
     * 关注按钮
     */
    private ImageView addFollowView;

    private TextView hostStatusText;
    private Animation jellyAnimation;
    private TextView lianmaiNumsText;
    private GifImageView emojiGifView;
    private long pendingTime;
    private HoldSeatListController holdSeatController;

    /**
     * 存储动画目标点,
     * 前面为麦位
     */
    private List<GiftPositionB> giftPositions = new ArrayList<GiftPositionB>();
    /**
     * Array copy of giftPositions, built once by initGiftPositions. Index i < seat count is seat
     * i, then come the host frame, the gift image and the fans list, so length-3 is the host and
     * length-1 is the fans list.
     */
    private GiftPositionB[] giftPositionArray = null;

    /**
     * Set once the targets are measured, so showGiftAnimation measures only on its first gift.
     */
    private boolean giftPositionsReady = false;

    private ImageView giftImageView;
    private ViewGroup giftGroupView;
    /**
     * Drawable ids loaded in bindViews from resource arrays. playCustomEmoji indexes them with the
     * random number the server sends for the mora, dice and coin emojis.
     */
    private int[] moraImages;
    private int[] diceImages;
    private int[] coinImages;
    /**
     * Countdown timers keyed by seat index, at most one per seat. A new emoji for the same seat
     * cancels the old timer, and the map is set to null once its last timer is removed.
     */
    private SparseArray<EmojiCountDownTimer> emojiTimers2; // 自定义表情计时


    //-------控制条控件
    private ImageView voiceControlView;

    protected boolean enabled = true;
    /**
     * send_timer of the most recent agree_for_seat or seat_down message handled by
     * handleLiveAction.
     */
    private long lastSendTimer2 = 0;
    /**
     * Time of the last activity-banner tap, used for a 200 ms click throttle.
     */
    private long lastBannerClickTime = 0;



    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Keeps the screen on while the room is open and makes the soft keyboard pan the window
        // rather than resize it. Both are set before the base class builds the content.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onCreateContent(savedInstanceState);
    }

    /**
     * Applies a seat change. For an up message the seat is found by the seat's own id (getId)
     * matching room_seat_id; for a down message it is found by the occupant's user_id. With no
     * match nothing changes. Runs under the activity's lock, the same lock used by
     * showEmojiMessage and playCustomEmoji.
     */
    private synchronized void handleSeatMessage(boolean isUp, LiveMessage message) {
        if (message == null) {
            return;
        }

        if (seatDataList == null) {
            return;
        }

        //匹配发麦点的位置
        int user_id = message.getUser_id();
        int room_seat_id = message.getRoom_seat_id();
        long send_timer = message.send_timer;
        // The host drops agree messages stamped before the room info's service time, since the
        // loaded room state already covers them. For example, a service time of 1000 and a
        // send_timer of 990 returns here.
        if (send_timer > 0 && isUp) {
            if (roomPresenter.isHostUser() && send_timer < roomInfo.getService_time()) {
                MLog.d(BaseConst.DEBUG_TAG, "onOrDownWheat():upseat_timer=" + send_timer + "____Service_time()=" + roomInfo.getService_time());
                return;
            }
        }

        int seatIndex = -1;
        for (int i = 0; i < seatDataList.size(); i++) {
            RoomSeatData s = seatDataList.get(i);
            final UserBasicInfo user = s.getUserInfo();
            if (user != null) {
                if (isUp) {
                    if (user.getId() == room_seat_id) {
                        seatIndex = i;
                        break;
                    }
                } else {
                    if (user.getUser_id() == user_id) {
                        seatIndex = i;
                        break;
                    }
                }
            }
        }
        if (seatIndex > -1) {
            MLog.d(BaseConst.DEBUG_TAG, "onOrDownWheat():seatIndex=" + seatIndex);

            final RoomSeatData data = seatDataList.get(seatIndex);
            if (data == null) {
                return;
            }

            UserBasicInfo info = data.getUserInfo();
            if (info == null) {
                return;
            }
            if (isUp) {//上麦
                // In party rooms an up message about the current user is ignored here, so the seat
                // keeps its existing data.
                if (liveType == ROOM_TYPE_PARTY) {
                    if (user_id == currentUser.getId()) {
                        return;
                    }
                }
                if (message.getUser_info() != null) {
                    data.setUserInfo(message.getUser_info());
                }
                // When the current user took the seat, the emoji button is shown and the apply
                // state is set. When someone else took it and down_user_id is the current user,
                // that user lost the seat and is switched to audience in the channel.
                if (message.getUser_id() == currentUser.getId()) {
                    emojiButton.setVisibility(View.VISIBLE);
                    setApplyUpState(true);
                } else {
                    if (message.getDown_user_id() > 0 && message.getDown_user_id() == currentUser.getId()) {
                        MLog.e("XX", "上卖:被替换的是自己" + message.getDown_user_id());
                        emojiButton.setVisibility(View.INVISIBLE);
                        AgoraHelper.getInstance().becomeAudience();
                    }
                }
                // Room types above normal give each occupied seat a video surface for the new
                // user's id.
                if (liveType > ROOM_TYPE_NORMAL) {
                    data.setSurfaceView(createSurfaceView(user_id));
                }
            } else {//seat down
                // When the current user leaves a seat, they drop to audience and the apply state
                // is cleared. In party rooms, losing the seat also leaves the room and closes the
                // screen.
                if (user_id == currentUser.getId()) {
                    AgoraHelper.getInstance().becomeAudience();
                    setApplyUpState(false);
                    if (liveType == ROOM_TYPE_PARTY) {
                        leaveRoom();
                        finish();
                        return;
                    }
                    if (message.getDown_by_host() == 1) {
                        showToast("你被房主抱下麦了!");
                    }
                }
                // The seat entry is kept but emptied: user_id becomes 0 and the mic flag is set
                // on. Its seat id stays, so a later up message can still find the seat through
                // room_seat_id.
                info.setUser_id(0);
                info.setMicrophone(true);
                data.setUserInfo(info);
                data.setSurfaceView(null);
                // The applicant counts are refreshed only when the message carries both the female
                // and the male count.
                if (!TextUtils.isEmpty(message.getApply_up_female())
                        && !TextUtils.isEmpty(message.getApply_up_male())) {
                    updateBoyGirlCount(message.getApply_up_female(), message.getApply_up_male());
                }
            }
            // The list entry and the adapter row are updated together, and only when the adapter
            // exists.
            if (seatGridAdapter != null) {
                seatDataList.set(seatIndex, data);
                seatGridAdapter.updateSeat(seatIndex, data);
            }
            // The emoji button is shown again after every seat change, but only to the host or to
            // a user who holds a seat.
            if (roomPresenter.isHostUser() || roomPresenter.isCurrentUserOnSeat()) {
                emojiButton.setVisibility(View.VISIBLE);
            } else {
                emojiButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Dispatches a room message by its action string. The action must be non-null, because equals
     * is called on it directly.
     */
    protected void handleLiveAction(LiveMessage message) {
        String action = message.getAction();
        if (action.equals("agree_for_seat") || action.equals("seat_down")) {
            if (seatDataList == null) {
                return;
            }
            handleSeatMessage(action.equals("agree_for_seat"), message);
            lastSendTimer2 = message.send_timer;
        } else if (action.equals("close_microphone")) { //闭麦消息
            if (message.getUser_info() != null) {
                setMicrophoneState(false, message.getUser_info());
            }
        } else if (action.equals("open_microphone")) {
            if (message.getUser_info() != null) {
                setMicrophoneState(true, message.getUser_info());
            }
        } else if (action.equals("send_emoji")) {
            showEmojiMessage(message);
        } else if (action.equals("cut_LoungeRoom") || action.equals("cut_LoungeRoom_confirm")) {
            // A cut_LoungeRoom with a positive user id only asks that one user, through a dialog.
            // A confirm message, or one without a user, switches the whole room: viewers who hold
            // no seat just close the screen, while the host and seated users leave the channel and
            // then open the new room.
            final int user_id = message.getUser_id();
            final int roomId = message.getRoom_id();
            if (user_id > 0 && action.equals("cut_LoungeRoom")) {
                if (!isFinishing()) {
                    if (user_id == currentUser.getId()) {
                        showCutLoungeDialog(message);
                    }
                }
            } else {
                startRequestData();
                if (!roomPresenter.isHostUser() && !roomPresenter.isCurrentUserOnSeat()) {
                    //当前观看的用户
                    shouldNotifyLeave = true;
                    releaseResources();
                    finish();
                } else {
                    // Clearing roomRunning resets the guard in onJoinChannelSuccess.
                    roomRunning = false;
                    // The leave handler is registered before leaveRoom(). Keep this order
                    // so the room switch runs once the channel is left.
                    AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                        @Override
                        public void onLeave() {
                            // Room info already cached by the presenter with a positive id is
                            // reused directly. Otherwise the room is fetched by the id in the
                            // message.
                            if (roomPresenter.getLastRoomInfo() != null && roomPresenter.getLastRoomInfo().getId() > 0) {
                                //已经获得聊天室信息
                                LiveRoomInfoP chat = roomPresenter.getLastRoomInfo();
                                chat.isSameChatRoom = true;
                                roomPresenter.getLiveController().gotoRoomActivity(ThreePeopleRoomActivity.this, chat);
                                ThreePeopleRoomActivity.this.finish();
                            } else {
                                //从服务器获取
                                roomPresenter.getLiveController().enterRoomById(roomId, new RequestDataCallback() {
                                    @Override
                                    public void dataCallback(Object object) {
                                        // The callback result is cast to LiveRoomInfoP, so this
                                        // request must always return that type.
                                        handleRoomInfo((LiveRoomInfoP) object);
                                    }

                                    public void handleRoomInfo(final LiveRoomInfoP chat) {
                                        if (null != chat) {
                                            // gotoRoomActivity runs on success. Failures only show the
                                            // server's reason, and stay on this screen.
                                            if (chat.isErrorNone()) {
                                                chat.isSameChatRoom = true;
                                                roomPresenter.getLiveController().gotoRoomActivity(ThreePeopleRoomActivity.this, chat);
                                                ThreePeopleRoomActivity.this.finish();
                                            }
                                            if (!chat.isErrorNone()) {
                                                if (!TextUtils.isEmpty(chat.getError_reason())) {
                                                    // Posted through runOnUiThread, so the toast appears
                                                    // on the UI thread whichever thread delivers the
                                                    // callback.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showToast(chat.getError_reason());
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                    leaveRoom();
                }
            }
        } else if (action.equals("apply_up_seat") || action.equals("cancel_up_seat")) {
            //申请上麦,取消申请
            handleApplyUpSeat(message);
        } else if (action.equals("exit_room")) {
            // The host leaving closes the room for everyone: resources are released and the screen
            // finishes once the channel is left. The current user's own exit goes through
            // showLoading. Anyone else frees their seat if they held one and is recorded in
            // leftUserIds.
            int user_id = message.getUser_id();
            if (user_id == roomPresenter.getHostUserId()) {
                AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                    @Override
                    public void onLeave() {
                        ThreePeopleRoomActivity.this.releaseResources();
                        ThreePeopleRoomActivity.this.finish();
                    }
                });
                leaveRoom();
            } else if (user_id == currentUser.getId()) {
                //自己
                showLoading();
            } else {
                // 其他人退出
                if (roomPresenter.isUserOnSeat(user_id)) {
                    handleSeatMessage(false, message);
                }
                if (leftUserIds != null) {
                    leftUserIds.add(user_id);
                    // The count only drops while it is above 1, so it never goes below 1 here; a
                    // count of 1 stays 1.
                    if (rankMode > 1) {
                        rankMode--;
                        refreshLiveNum();
                    }
                }
            }
        } else if (action.equals("kicked_out")) {
            // A kicked current user drops to audience, sees the server's message if there is one,
            // and the screen finishes after the channel is left.
            final int user_id = message.getUser_id();
            if (user_id == currentUser.getId()) {
                AgoraHelper.getInstance().becomeAudience();

                if (!TextUtils.isEmpty(message.getCommon_message())) {
                    showToast(message.getCommon_message());
                }
                AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                    @Override
                    public void onLeave() {
                        if (!ThreePeopleRoomActivity.this.isFinishing()) {
                            ThreePeopleRoomActivity.this.finish();
                        } else {
                            if (liveType == 1) {
                                FloatControl.getInstance().setFloatView(null);
                                BaseControllerFactory.getAppController().sendAppBroadcast(new Intent("live_kicked_out"), null);
                            }
                        }
                    }
                });
                leaveRoom();
            } else {
                // Unlike exit_room, a kick of another user lowers rankMode without the lower bound
                // and always runs the seat-down path. handleSeatMessage returns without a change
                // when no seat matches.
                if (leftUserIds != null) {
                    leftUserIds.add(user_id);
                }
                rankMode--;
                refreshLiveNum();
                handleSeatMessage(false, message);
            }
        } else if (message.getAction().equals("need_to_know")) {
            if (message.getUser_id() == currentUser.getId()) {
                // Shown only to the user the message names.
                showNeedToKnowBanner();
            }
        } else if (action.equals("update_online_users")) {
            // Replaces the online ranking with the list in the message. Match rooms skip this and
            // keep the group list set in showRoomActivities.
            GiftNotifyB gift = message.getGift();
            if (gift == null) {
                return;
            }
            List<LiveRankB> current_live_user_rank = gift.getCurrent_live_user_rank();
            if (liveType == ROOM_TYPE_MATCH) {
                return;
            }
            if (current_live_user_rank != null) {
                if (rankAdapter != null) {
                    rankAdapter.updateRankList(current_live_user_rank);
                }
            }
        } else if (action.equals("enter_room")) {
            // Only the host sees the applicant counts, so only the host updates them on entry.
            if (roomPresenter.isHostUser()) {
                if (!TextUtils.isEmpty(message.getApply_up_male()) && !TextUtils.isEmpty(message.getApply_up_female())) {
                    updateBoyGirlCount(message.getApply_up_female(),  message.getApply_up_male());
                }
            }
            TopicMessage m = message.getTopic_msg();
            if (m == null) {
                return;
            }
            if (message.getUser_info() == null) {
                return;
            }
            UserBasicInfo info = message.getUser_info();
            int angelType = message.getAngel_type();
            m.setBasicInfo(info);
            // A positive angel type shows the angel banner; otherwise a VIP level of 1 or more
            // shows the VIP banner. Both run before the party-room return, so party rooms still
            // get the banners but no chat line.
            if (angelType > 0) {
                showOrmosiaNotEnough(info.getNickname(), angelType);
            } else if (info.getVip_status() >= 1) {
                showVipEnterBanner(info);
            }
            if (liveType == ROOM_TYPE_PARTY) {
                return;
            }
            copyMedalInfo(message, m);
            m.setMsg_type("");
            addTopicMessage(m);
            if (info.getUser_id() == currentUser.getId()) {
                // Posted to the handler so the scroll runs after addTopicMessage has put the new
                // line into the list.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        topicRecycler.scrollToPosition(topicAdapter.getItemCount() - 1);
                    }
                });
            }
            if (message.getGift() != null) {
                // Any gift attached to the entry is queued in noticeQueue, which is created on
                // first use.
                if (noticeQueue == null) {
                    noticeQueue = new LinkedList<GiftNotifyB>();
                }
                noticeQueue.add(message.getGift());
            }
            // The user's own entry stops here, so their own arrival never changes the online
            // count.
            if (info.getUser_id() == currentUser.getId()) {
                return;
            }
            // Game rooms take the server's user count as the online number whenever it is
            // positive.
            if (liveType == ROOM_TYPE_GAME && message.getUser_num() > 0) {
                rankMode = message.getUser_num();
                refreshLiveNum();
                MLog.d(BaseConst.DEBUG_TAG, "live_nums=" + rankMode);
            }
        }
    }

    /**
     * Slides the angel entry banner across the screen. The stub is inflated on first use and the
     * layout is reused afterwards. Angel types 1 to 3 pick a background; any other value keeps the
     * previous one. The banner enters from 1100 px over 250 ms, holds for 2000 ms and leaves to
     * -1100 px over 250 ms, about 2.5 s in total.
     */
    private void showOrmosiaNotEnough(String name, int ormosiaType) {
        if (angleBannerLayout == null) {
            angleBannerLayout = (LinearLayout) angleBannerStub.inflate();
        }

        TextView nameView = (TextView) angleBannerLayout.findViewById(R.id.txt_angle_name);
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name + "  进入房间");
        }
        switch (ormosiaType) {
            case 1:
                angleBannerLayout.setBackgroundResource(R.drawable.img_angle_banner_2);
                break;
            case 2:
                angleBannerLayout.setBackgroundResource(R.drawable.img_angle_banner_4);
                break;
            case 3:
                angleBannerLayout.setBackgroundResource(R.drawable.img_angle_banner_6);
                break;
        }
        // A banner already sliding is cancelled and hidden first, so a burst of entries shows only
        // the newest name.
        if (bannerAnimator2 != null && bannerAnimator2.isRunning()) {
            bannerAnimator2.cancel();
            bannerAnimator2 = null;
            angleBannerLayout.setVisibility(View.GONE);
        }
        bannerAnimator2 = new AnimatorSet();
        ObjectAnimator outAnim;
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(angleBannerLayout, "translationX", 1100, 0);
        inAnim.setDuration(250);

        outAnim = ObjectAnimator.ofFloat(angleBannerLayout, "translationX", 0, -1100);
        outAnim.setDuration(250);
        outAnim.setStartDelay(2000);
        // 动画集合
        bannerAnimator2.play(inAnim).before(outAnim);
        bannerAnimator2.setInterpolator(new LinearInterpolator());
        bannerAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                angleBannerLayout.setVisibility(View.GONE);
                bannerAnimator2 = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        bannerAnimator2.start();
        // Made visible after start. The in-animation begins at 1100 px, so the first frame is
        // drawn off screen to the right.
        angleBannerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A visibility of 0 shows the status text; any other value hides it. The host's status goes to
     * hostStatusText. A seated user's status goes to the loading text on their seat; users who
     * hold no seat are ignored.
     */
    @Override
    protected void refreshSeatView(int user_id, int visibility) {
        //是否是房主
        if (user_id == roomPresenter.getHostUserId()) {
            if (hostStatusText != null) {
                hostStatusText.setVisibility(visibility == 0 ? View.VISIBLE : View.INVISIBLE);
            }
        } else {//是否是连麦用户
            if (!roomPresenter.isUserOnSeat(user_id)) {
                return;
            }
            int seatIndex = roomPresenter.getSeatIndexByUser(user_id);
            ThreeViewHolder holder = createSeatViewHolder(seatIndex);
            if (holder == null || holder.loadingText == null) {
                return;
            }
            holder.loadingText.setVisibility(visibility == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Slides the notice banner in over 200 ms, holds it for 4500 ms and slides it out over 200 ms.
     * It uses a local AnimatorSet, so the other banners and leaveRoom do not cancel it.
     */
    public void showNeedToKnowBanner() {
        if (needToKnowLayout == null) {
            needToKnowLayout = (LinearLayout) needToKnowStub.inflate();
        }

        AnimatorSet bannerAnimator2 = new AnimatorSet();
        ObjectAnimator outAnim;
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(needToKnowLayout, "translationX", 1100, 0);
        inAnim.setDuration(200);

        outAnim = ObjectAnimator.ofFloat(needToKnowLayout, "translationX", 0, -1100);
        outAnim.setDuration(200);
        outAnim.setStartDelay(4500);
        // 动画集合
        bannerAnimator2.play(inAnim).before(outAnim);
        bannerAnimator2.setInterpolator(new LinearInterpolator());
        bannerAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                needToKnowLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        bannerAnimator2.start();
        needToKnowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 处理申请上下麦位
     *
     * @param message
     */
    private void handleApplyUpSeat(final LiveMessage message) {
        // The host's badge and gender counts change on both apply and cancel. Every viewer gets
        // the chat line through handleTopicMessage, and only the host gets the accept dialog, for
        // apply messages.
        final boolean isApplyUp = message.getAction().equals("apply_up_seat");
        //更新申请上麦男女人数
        String femaleCount = message.getApply_up_female();
        String maleCount = message.getApply_up_male();

        if (roomPresenter.isHostUser()) {
            setConnectRequesting(isApplyUp);
            updateBoyGirlCount(femaleCount, maleCount);
        }
        handleTopicMessage(message);
        if (isApplyUp && roomPresenter.isHostUser()) {//申请上麦
            final UserBasicInfo applicantUser = message.getUser_info();
            if (applicantUser == null) {
                return;
            }
            // A positive user id in the message replaces the applicant's user_id, and agreeUpSeat
            // later uses that id.
            if (message.getUser_id() > 0) {
                applicantUser.setUser_id(message.getUser_id());
            }
            // 通知申请连麦消息
            StringBuffer strBuffer = new StringBuffer().append("<font color='#FF7458'>")
                    .append(applicantUser.getNickname()).append("</font>")
                    .append("  ").append(getString(R.string.applaying_connect));
            DialogForm warningDialogForm = new DialogForm(getString(R.string.agree_connect), "",
                    getString(R.string.wait_a_moment), getResString(R.string.connect));
            warningDialogForm.stringBuffer = strBuffer;
            // The dialog opens only while the app's current activity is a room activity, so an
            // application that arrives while another screen is on top shows no dialog.
            if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseRoomActivity) {
                BaseDialog.getInstance().showDialog(getActivity(), warningDialogForm,
                        new IBaseDialogListener() {
                            @Override
                            public void leftListener() {
                                return;
                            }

                            @Override
                            public void rightListener() {
                                // After agreeing, the host's "+N" badge is lowered by one. For
                                // example "+3" becomes "+2", while "+1" becomes "+0" and is
                                // hidden. Text that does not parse leaves the badge as it is.
                                roomPresenter.agreeUpSeat(message.getRoom_seat_id(),
                                        false, applicantUser.getUser_id(), 0);
                                String nums = lianmaiNumsText.getText().toString();
                                if (BaseUtils.isEmpty(nums)) {
                                    return;
                                }
                                nums = nums.replace("+", "");
                                try {
                                    int n2 = Integer.parseInt(nums);
                                    if (n2 > 1) {
                                        --n2;
                                        MLog.d("wyb", "数目：" + n2);
                                        lianmaiNumsText.setText("+" + n2);
                                        showView(lianmaiNumsText);
                                    } else {
                                        lianmaiNumsText.setText("+0");
                                        hideView(lianmaiNumsText);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
            }
        }
    }

    /**
     * 闭麦开麦,更新麦位图标
     *
     * @param opentMicrophone
     * @param user
     */
    public void setMicrophoneState(boolean opentMicrophone, UserBasicInfo user) {
        // A user info with user_id 0 is applied to the host's voice control. The host also mutes
        // or unmutes the local mic and stores the new state in the tag that onClick reads; other
        // viewers only change the icon.
        if (user.getUser_id() == 0) {
            if (roomPresenter.isHostUser()) {
                AgoraHelper.getInstance().muteLocalAudio(!opentMicrophone);
                voiceControlView.setTag(opentMicrophone);
            }
            if (opentMicrophone) {
                voiceControlView.setImageResource(R.drawable.icon_voice_yes);
            } else {
                voiceControlView.setImageResource(R.drawable.icon_voice_no);
            }

        } else {
            if (user.getId() <= 0 && user.getUser_id() <= 0) {
                showToast("麦位操作失败");
                return;
            }
            // The seat is found by the seat's own id, not by the occupant's user id.
            int seatIndex = roomPresenter.getSeatIndexById(user.getId());
            if (seatIndex < 0) {
                return;
            }
            // When the message is about the current user's own seat, the local mic follows its
            // flag.
            if (user.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                AgoraHelper.getInstance().muteLocalAudio(!user.isMicrophone());
            }
            ThreeViewHolder holder = createSeatViewHolder(seatIndex);
            if (holder == null) {
                return;
            }
            //麦上
            ImageView micImageView = holder.voiceControlImage;
            // The adapter's copy of the user info is updated too, so a later rebind of the row
            // shows the same mic state.
            UserBasicInfo info = seatGridAdapter.getUserInfo(seatIndex);
            if (user.isMicrophone()) {
                micImageView.setImageResource(R.drawable.icon_voice_yes);
                micImageView.setTag(true);
                info.setMicrophone(true);
            } else {
                micImageView.setImageResource(R.drawable.icon_voice_no);
                micImageView.setTag(false);
                info.setMicrophone(false);
            }
        }
    }

    /**
     * Sets a seat's mic icon and tag from the user's flag, and mutes or unmutes the local mic when
     * the seat belongs to the current user. The icon is changed only once the seat adapter exists.
     * A user with neither a positive id nor a positive user_id gets a failure toast.
     */
    public void setMicIcon(UserBasicInfo user, ImageView imageView) {
        if (user.getId() <= 0 && user.getUser_id() <= 0) {
            showToast("麦位操作失败");
            return;
        }

        if (user.getUser_id() == roomPresenter.getCurrentUser().getId()) {
            AgoraHelper.getInstance().muteLocalAudio(!user.isMicrophone());
        }
        //麦上
        if (seatGridAdapter != null) {
            if (user.isMicrophone()) {
                imageView.setImageResource(R.drawable.icon_voice_yes);
                imageView.setTag(true);
                user.setMicrophone(true);
            } else {
                imageView.setImageResource(R.drawable.icon_voice_no);
                imageView.setTag(false);
                user.setMicrophone(false);
            }
        }
    }

    /**
     * 重写:更新申请连麦人数
     *
     * @param up
     */
    @Override
    protected void setConnectRequesting(boolean up) {
        // Keeps the "+N" applicant badge. A hidden badge is cleared and shown before an increment,
        // so it restarts at "+1". For example empty plus up gives "+1"; "+2" plus up gives "+3";
        // "+1" plus down reaches 0 and the badge is cleared and hidden. Empty plus down does
        // nothing, and text that does not parse is ignored.
        if (up) {
            if (lianmaiNumsText.getVisibility() == View.INVISIBLE) {
                lianmaiNumsText.setText("");
                lianmaiNumsText.setVisibility(View.VISIBLE);
            }
        }
        String txt;
        boolean isEvent = true;
        txt = lianmaiNumsText.getText().toString();
        if (!txt.equals("")) {
            txt = txt.replace("+", "");
            try {
                int n2 = Integer.parseInt(txt);
                if (up) {
                    ++n2;
                } else {
                    --n2;
                    if (n2 == 0) {
                        lianmaiNumsText.setText("");
                        hideView(lianmaiNumsText);
                        isEvent = false;
                    }
                }
                if (isEvent) {
                    lianmaiNumsText.setText("+" + n2);
                    showView(lianmaiNumsText);
                }
            } catch (NumberFormatException e) {
            }
        } else {
            if (up) {
                lianmaiNumsText.setText("+1");
            }
        }
    }

    //去私聊
    private void showCutLoungeDialog(final LiveMessage message) {
        // The body is the server's common_message, or a default prompt when that is null or empty.
        // The right button reads the need_ormosia price per minute.
        DialogForm form = null;
        if (message.getCommon_message() == null || message.getCommon_message().equals("")) {
            form = new DialogForm(getResString(R.string.txt_member_prompt), "是否要开启贵宾房,\n和小姐姐私聊不被下面的狼打扰",
                    getResString(R.string.cancel), "");
        } else {
            form = new DialogForm(getResString(R.string.txt_member_prompt), message.getCommon_message(),
                    getResString(R.string.cancel), "");
        }
        StringBuffer buffer = new StringBuffer().append("去私聊").append("<br>");
        buffer.append("<font color='#B3FFFFFF'>").append(message.getNeed_ormosia())
                .append(getResString(R.string.red_bean)).append("/分钟");
        form.stringBuffer = buffer;
        BaseDialog.getInstance().showDialog(this, form, new IBaseDialogListener() {
            @Override
            public void leftListener() {
                // The left button sends a cut_LoungeRoom_confirm point message to the room owner.
                // The right button asks the presenter to confirm the switch.
                RTMPointMessage m = new RTMPointMessage("cut_LoungeRoom_confirm");
                roomPresenter.sendRtmPointMessage(roomOwner.getUser_id(), m);
            }

            @Override
            public void rightListener() {

                //去私聊按钮
                roomPresenter.confirmCutLoungeRoom();
            }
        });
    }

    @Override
    public void onFirstLocalVideoFrame(int seatNum, final int state) {
        // Channel callbacks can arrive on threads other than the UI thread, so the surface is
        // attached through runOnUiThread. The current user's id is used as the surface key.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentUser != null) {
                    int user_id = currentUser.getId();
                    attachVideoSurface(user_id);
                }
            }
        });
    }

    @Override
    public void onRemoteVideoStateChanged(final int seat, final int visable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a state of 1 attaches a surface; other states leave the view as it is. The
                // seat argument is passed on as a user id.
                if (visable == 1) {
                    attachVideoSurface(seat);
                }
            }
        });
    }

    /**
     * For the host, hides the placeholder image and loading text and adds the host surface to the
     * video frame once. addView would throw if the surface already had a parent, hence the check.
     * For a seated user, the matching row is rebound with the adapter's create-surface payload.
     */
    void attachVideoSurface(int user_id) {
        if (user_id == roomPresenter.getHostUserId()) {
            if (videoSurface != null) {
                if (hostDefaultImage != null) {
                    hostDefaultImage.setVisibility(View.INVISIBLE);
                }
                if (loadingText != null) {
                    loadingText.setVisibility(View.INVISIBLE);
                }
                if (videoSurface.getParent() == null) {
                    videoViewFrame.addView(videoSurface, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        } else {
            if (seatDataList == null) {
                return;
            }
            if (seatGridAdapter == null) {
                return;
            }
            for (int i = 0; i < seatDataList.size(); i++) {
                UserBasicInfo user_info = seatDataList.get(i).getUserInfo();
                if (user_info != null && user_info.getUser_id() == user_id) {
                    seatGridAdapter.notifyItemChanged(i, seatGridAdapter.payloadCreateSurface);
                    break;
                }
            }
        }
    }

    @Override
    protected ThreeViewHolder createSeatViewHolder(int position) {
        // Maps a seat index to its holder through the layout manager's child at that index. That
        // index counts attached children, so the mapping holds while the first attached child is
        // seat 0. Returns null when the seat grid is absent.
        if (liveAreaRecycler == null) {
            return null;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) liveAreaRecycler.getLayoutManager();
        return (ThreeViewHolder) liveAreaRecycler.getChildViewHolder(layoutManager.getChildAt(position));
    }

    /**
     * 播放表情
     */
    private void showEmojiMessage(LiveMessage message) {
        // Locks on the activity, the same monitor as the synchronized seat and emoji methods, so
        // seat lookups and emoji timers do not interleave.
        synchronized (this) {
            final int user_id = message.getUser_id();
            if (message.getFace_info() == null) {
                return;
            }
            final EmojiB face_info = message.getFace_info();
            int seatIndex = -1;
            // Finds the sender's seat by occupant user_id. Every seat entry must carry user info,
            // because getUser_id is called without a null check.
            for (int i = 0; i < seatDataList.size(); i++) {
                RoomSeatData data = seatDataList.get(i);
                UserBasicInfo user = data.getUserInfo();
                if (user.getUser_id() == message.getUser_id()) {
                    seatIndex = i;
                    break;
                }
            }
            // Mora, coin flip and dice play a frame animation that settles on a server-chosen
            // result. Any other emoji code plays a remote gif. The host uses the fixed views near
            // the video frame; a seated sender uses the views on their seat.
            if (face_info.getCode().equals(MORA_TYPE) || face_info.getCode().equals(FLIPCOIN_TYPE)
                    || face_info.getCode().equals(DICE_TYPE)) {
                ImageView targetImageView = null;
                if (user_id == roomPresenter.getHostUserId()) {
                    //房主播放表情
                    targetImageView = (ImageView) findViewById(R.id.drawable_emoji);
                } else {
                    if (seatIndex < 0) {
                        return;
                    }
                    ThreeViewHolder holder = createSeatViewHolder(seatIndex);
                    if (holder == null) {
                        return;
                    }
                    targetImageView = holder.emojiImage;
                }

                if (targetImageView == null) {
                    return;
                }
                if (targetImageView.getVisibility() == View.GONE) {
                    targetImageView.setVisibility(View.VISIBLE);
                }
                // The game result is written to chat with the sender's info, so a message without
                // user info plays nothing.
                if (message.getUser_info() == null) {
                    return;
                }
                int[] arrays = null;
                int animId = 0;

                if (face_info.getCode().equals(DICE_TYPE)) {
                    animId = R.drawable.anim_pumping_number;
                    arrays = diceImages;
                } else if (face_info.getCode().equals(FLIPCOIN_TYPE)) {
                    animId = R.drawable.anim_coins;
                    arrays = coinImages;
                } else if (face_info.getCode().equals(MORA_TYPE)) {
                    animId = R.drawable.anim_mora;
                    arrays = moraImages;
                }
                // Plays only when the code matched one of the three game types; animId stays 0
                // otherwise.
                if (animId > 0) {
                    playCustomEmoji(face_info, seatIndex, message, animId, arrays, targetImageView);
                }
            } else {
                GifImageView targetGifView = null;
                if (user_id == roomPresenter.getHostUserId()) {
                    //房主播放表情
                    targetGifView = emojiGifView;
                } else {
                    if (seatIndex >= 0) {
                        ThreeViewHolder holder = createSeatViewHolder(seatIndex);
                        if (holder == null) {
                            return;
                        }
                        targetGifView = holder.emojiGif;
                    }
                }
                if (targetGifView == null) {
                    return;
                }
                playGifEmoji(face_info, targetGifView);
            }
        }
    }

    /**
     * Writes the game outcome to chat as a game_result_msg holding the image array and the chosen
     * index, with the sender's info and medals copied in.
     */
    private void sendGameResult(LiveMessage m, int[] arrays, int result) {
        TopicMessage topic = new TopicMessage("game_result_msg");
        topic.setBasicInfo(m.getUser_info());
        copyMedalInfo(m, topic);
        topic.setArrysItems(arrays);
        topic.setRandom(result);
        addTopicMessage(topic);
    }

    private void playGifEmoji(final EmojiB face_info, final GifImageView targetGifView) {
        // Loads only while this activity is in the foreground. A loop count of 0 makes the gif
        // loop until it is removed. It is cleared and recycled after the emoji's duration in
        // seconds; for example a duration of 2.5 gives 2500 ms. emojiSending is cleared when the
        // gif is removed, when loading returns null, and on failure.
        if (BaseUtils.isForeground(this, getClass().getName())) {
            GifHelper.loadGif(face_info.getDynamic_image_url(), targetGifView, new GifHelper.GifLoadListener() {
                @Override
                public void onLoaded(final GifDrawable gifFromUrl) {
                    if (gifFromUrl != null) {
                        gifFromUrl.setLoopCount(0);
                        targetGifView.setImageDrawable(gifFromUrl);
                        // The handler is recreated if it is null, so the delayed clear can still
                        // be posted.
                        if (BaseUtils.isNull(handler)) {
                            handler = new MyHandler(ThreePeopleRoomActivity.this);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                targetGifView.setImageDrawable(null);
                                emojiSending = false;
                                if (!gifFromUrl.isRecycled()) {
                                    gifFromUrl.recycle();
                                }
                            }
                        }, (long) (face_info.getDuration() * 1000));
                    } else {
                        emojiSending = false;
                    }
                }

                @Override
                public void onFailed() {
                    emojiSending = false;
                }
            });
        }
    }

    private synchronized void playCustomEmoji(final EmojiB face_info, final int seatIndex, final LiveMessage m,
                                              int animId, final int[] arrays, final ImageView targetImageView) {
        // Plays a game emoji for six seconds with one tick per second. random_number must parse as
        // an int and be a valid index into arrays. When the remaining whole seconds reach 3, the
        // animation stops on arrays[randomIndex] and the result is posted to chat. onFinish hides
        // the view and removes the seat's timer. For the host the seat index can be -1, which then
        // serves as the timer key.
        if (!BaseUtils.isForeground(this, getClass().getName())) {
            return;
        }
        if (face_info == null) {
            return;
        }
        MLog.e("XX", "自定义表情" + seatIndex + "开始:" + targetImageView.hashCode());
        targetImageView.setVisibility(View.VISIBLE);
        final int randomIndex = Integer.parseInt(face_info.getRandom_number());
        if (emojiAnimation != null) {
            emojiAnimation = null;
        }
        // The animId resource must be an animation-list, because it is cast to AnimationDrawable.
        // The field keeps only the newest animation, and the tick callback stops that one.
        emojiAnimation = (AnimationDrawable) getResources().getDrawable(animId);
        targetImageView.setImageDrawable(emojiAnimation);
        emojiAnimation.start();

        EmojiCountDownTimer emojiTimer2 = new EmojiCountDownTimer(seatIndex, 6000L, 1000,
                new EmojiCountDownTimer.EmojiTimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long i = millisUntilFinished / 1000;
                        if (i == 3) {
                            //动画播放结束,停在随机的最后一帧
                            targetImageView.setImageDrawable(null);
                            emojiAnimation.stop();
                            targetImageView.setImageResource(arrays[randomIndex]);
                            sendGameResult(m, arrays, randomIndex);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // 动画播放结束后隐藏ImageView
                        targetImageView.setVisibility(View.GONE);
                        MLog.e("XX", "自定义表情" + seatIndex + "结束:" + targetImageView.hashCode());
                        emojiSending = false;
                        //自定义表情结束移除计时器
                        if (emojiTimers2 == null) {
                            return;
                        }
                        if (emojiTimers2.size() > 0 && emojiTimers2.get(seatIndex) != null) {
                            emojiTimers2.get(seatIndex).cancel();
                            emojiTimers2.remove(seatIndex);
                        }
                        if (emojiTimers2 != null) {
                            if (emojiTimers2.size() == 0) {
                                emojiTimers2.clear();
                                emojiTimers2 = null;
                            }
                        }
                    }
                });
        if (emojiTimers2 == null) {
            emojiTimers2 = new SparseArray<EmojiCountDownTimer>();
        }
        // Any earlier timer for the same seat is cancelled before the new one replaces it, so its
        // tick cannot overwrite the new result.
        EmojiCountDownTimer oldTimer = emojiTimers2.get(seatIndex);
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        emojiTimers2.put(seatIndex, emojiTimer2);
        emojiTimer2.start();
    }

    protected void refreshLiveNum() {
        // Match rooms show a fixed label that opens the group list when tapped. Other rooms show
        // rankMode only when it is positive and the top menu exists.
        if (liveType == ROOM_TYPE_MATCH) {
            liveNumText.setText("更多");
            liveNumText.setOnClickListener(this);
        } else if (rankMode > 0 && topMenu != null) {
            liveNumText.setText("" + rankMode);
        }
    }

    @Override
    public void showRoomActivities(final RoomActivitysP activitys) {
        // Sets up the activity banner, which is inflated once, then shows the host-only entries,
        // the bean-draw widget, past chat lines and, in match rooms, the group members.
        super.showRoomActivities(activitys);
        if (activityBannerLayout == null) {
            activityBannerLayout = (LinearLayout) activityBannerStub.inflate();
            activityBanner = (Banner) activityBannerLayout.findViewById(R.id.banner);
        }
        activityBanner.d(1);
        activityBanner.b(6);
        BannerManager.a().a(activityBanner,
                activitys.getActivities(),
                new BannerManager.DisplayImageListener() {
                    @Override
                    public void a(Object item, ImageView imageView) {
                        RoomActivitysB data = (RoomActivitysB) item;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imagePresenter.displayRoundImage(data.getImage_small_url(), imageView, 10, RoundCornerTransformation.CornerType.ALL,
                                R.drawable.img_banner_default, null);
                    }

                    @Override
                    public void a(int position) {
                        // A tap within 200 ms of the previous one is ignored, and every tap resets
                        // the timestamp. The room id is appended as a query parameter; a URL
                        // starting with "www" opens in a web view and any other URL opens in weex.
                        if ((System.currentTimeMillis() - lastBannerClickTime) > 200) {
                            String url = ((RoomActivitysB) activitys.getActivities().get(position)).getUrl();
                            if (!TextUtils.isEmpty(url) && !url.equals("")) {
                                String urlAdd = url + "?room_id=" + roomInfo.getId();
                                if (urlAdd.toLowerCase().startsWith("www")) {
                                    roomPresenter.getAppController().getFunctionRouter().openWebView(urlAdd, false);
                                } else {
                                    roomPresenter.getAppController().getFunctionRouter().openWeex(urlAdd); //打开weex
                                }
                            }
                        }
                        lastBannerClickTime = System.currentTimeMillis();
                    }
                });

        // The active-users and bind-lover entries are shown only to the host, and only when the
        // server enables them; viewers have both hidden.
        if (roomPresenter.isHostUser()) {
            if (activitys.active_users) {
                activeUsersView.setVisibility(View.VISIBLE);
                activeUsersView.setOnClickListener(this);
            }
            if (activitys.bind_coupler) {
                bindLoverLayout.setVisibility(View.VISIBLE);
                bindLoverLayout.setOnClickListener(this);
            }
        } else {
            activeUsersView.setVisibility(View.GONE);
            if (bindLoverLayout != null) {
                bindLoverLayout.setVisibility(View.GONE);
            }
        }
        if (activitys.draw_ormosia) {
            ormosiaStub = (ViewStub) findViewById(R.id.stub_receive_ormosia);
            ormosiaDrawTime = activitys.draw_ormosia_time;
            // The draw widget starts only when the stub is found and the handler exists. The frame
            // is inflated once and then reused.
            if (ormosiaStub != null && handler != null) {
                if (ormosiaFrame == null) {
                    ormosiaFrame = (FrameLayout) ormosiaStub.inflate();
                }
                setupOrmosiaReceive();
            }
        }
        if (null != activitys.getUser_messages() && activitys.getUser_messages().size() > 0) {
            List<RoomActivitysP.TopicSimpleInfo> list = activitys.getUser_messages();
            List<TopicMessage> messages = new ArrayList<>();
            // Each stored line becomes a chat message whose sender id comes from the line's id,
            // and they are added together before the list scrolls to the end.
            for (int i = 0; i < list.size(); ++i) {
                RoomActivitysP.TopicSimpleInfo topicInfo = list.get(i);
                TopicMessage message = new TopicMessage("");
                // basicInfo对象还需要加上user_id
                UserBasicInfo basicInfo = new UserBasicInfo();
                basicInfo.setUser_id(topicInfo.id);
                basicInfo.setAvatar_small_url(topicInfo.avatar_small_url);
                basicInfo.setNickname(topicInfo.nickname);
                message.setContent(topicInfo.content);
                message.setBasicInfo(basicInfo);
                messages.add(message);
            }
            if (topicAdapter != null && messages.size() > 0) {
                topicAdapter.addMessages(messages);
                topicRecycler.scrollToPosition(topicAdapter.getItemCount() - 1);
            }
        }
        if (liveType == ROOM_TYPE_MATCH && null != activitys.getGroup_users() && activitys.getGroup_users().size() > 0) {
            List<UserSimpleP> list = activitys.getGroup_users();
            List<LiveRankB> live_users = new ArrayList<>();
            // Only group users with a positive id become rank entries, using their 60x60 avatar.
            for (int i = 0; i < list.size(); ++i) {
                UserSimpleP userSimple = list.get(i);
                if (userSimple.getId() > 0) {
                    LiveRankB liveRankB = new LiveRankB();
                    liveRankB.setId(userSimple.getId());
                    liveRankB.setAvatar_small_url(userSimple.getAvatar_60x60_url());
                    live_users.add(liveRankB);
                }
            }
            if (rankAdapter != null && live_users.size() > 0) {
                rankAdapter.updateRankList(live_users);
            }
        }
        if (liveType == ROOM_TYPE_MATCH) {
            // In match rooms the count label is hidden while there is no group.
            if (groupId == 0) {
                liveNumText.setVisibility(View.INVISIBLE);
            } else {
                liveNumText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called when the bean has finished flying to the gift button.
     */
    private interface ormosiaReceiveListener {
        void onReceiveFinished();
    }

    /**
     * Quarter-second ticks of the draw countdown; ormosiaDrawTime is the countdown length in
     * seconds and ormosiaStep the degrees per second.
     */
    private int ormosiaTick = 0;
    private int ormosiaDrawTime = 0;
    private int ormosiaStep;
    private ImageView douziImage;
    private CircleProgressBar ormosiaProgress;
    private TextView receiveText;
    private FrameLayout ormosiaFrame;
    private ViewStub ormosiaStub;

    /**
     * Runs the draw countdown as a ring that fills in 250 ms ticks. The step is 360 / drawTime
     * degrees per second, so drawTime must be positive. For drawTime 30 the step is 12 and each
     * tick adds 3, reaching 360 at tick 120, which is 30 s. For drawTime 7 integer division gives
     * a step of 51 and a final value of 357. When the countdown ends, the receive text is shown
     * and the frame is enabled.
     */
    private void setupOrmosiaReceive() {
        ormosiaProgress = (CircleProgressBar) ormosiaFrame.findViewById(R.id.prg_bar);
        receiveText = (TextView) ormosiaFrame.findViewById(R.id.txt_receive);
        douziImage = (ImageView) ormosiaFrame.findViewById(R.id.img_anim_douzi);
        ormosiaProgress.setProgress(360);
        ormosiaStep = 360 / ormosiaDrawTime;
        final Runnable a = new Runnable() {
            @Override
            public void run() {
                if (ormosiaTick >= ormosiaDrawTime * 4) {
                    ormosiaTick = 0;
                    receiveText.setVisibility(View.VISIBLE);
                    ormosiaFrame.setEnabled(true);
                    handler.removeCallbacks(this);
                    return;
                }
                ++ormosiaTick;
                ormosiaProgress.updateProgress(ormosiaTick * ormosiaStep / 4, "");
                if (handler != null) {
                    handler.postDelayed(this, 250);
                }
            }
        };

        receiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful draw that allows another round takes the new draw time, hides the
                // text, resets the ring and restarts the countdown 1 s after the bean lands.
                // Otherwise the frame is hidden after the bean lands. Any error_reason text is
                // shown even when the draw succeeded.
                roomPresenter.drawOrmosia(new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        handleDrawResult((DrawOrmosiaP) object);
                    }

                    public void handleDrawResult(final DrawOrmosiaP result) {
                        if (result.isErrorNone()) {
                            if (result.isDraw_ormosia()) {
                                //继续抽
                                ormosiaDrawTime = result.getDraw_ormosia_time();
                                ormosiaStep = 360 / ormosiaDrawTime;
                                receiveText.setVisibility(View.INVISIBLE);
                                ormosiaProgress.updateProgress(0, "");
                                douziImage.setVisibility(View.VISIBLE);
                                animateOrmosiaToTarget(new ormosiaReceiveListener() {
                                    @Override
                                    public void onReceiveFinished() {
                                        handler.postDelayed(a, 1000);
                                    }
                                });
                            } else {
                                animateOrmosiaToTarget(new ormosiaReceiveListener() {
                                    @Override
                                    public void onReceiveFinished() {
                                        ormosiaFrame.setVisibility(View.GONE);
                                        handler.removeCallbacks(a);
                                    }
                                });
                            }
                            if (!TextUtils.isEmpty(result.getError_reason())) {
                                showToast(result.getError_reason());
                            }
                        }
                    }
                });
            }
        });
        // A tap on the frame counts as a receive tap only while the receive text is shown.
        ormosiaFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiveText.getVisibility() == View.VISIBLE) {
                    receiveText.performClick();
                }
            }
        });
        // Starts the countdown right away at the tick count already stored.
        handler.post(a);
    }

    /**
     * Flies the bean to the gift button over 1.5 s, using window coordinates and stopping 20 dp
     * above the button. For example, with the gift at (900, 1800), the bean at (600, 1000) and 20
     * dp = 60 px, the offset is (300, 740). At the end the bean is reset and hidden, the button
     * plays the jelly animation, and the listener runs only while the handler exists.
     */
    private void animateOrmosiaToTarget(final ormosiaReceiveListener listener) {
        int[] viewLocation = new int[2];
        giftButton.getLocationInWindow(viewLocation);
        int destLocationX = viewLocation[0];
        int destLocationY = viewLocation[1];

        int[] animLocation = new int[2];
        douziImage.getLocationInWindow(animLocation);
        int startLocationX = animLocation[0];
        int startLocationY = animLocation[1];
        int endLocationX = destLocationX - startLocationX;
        int endLocationY = (int) (destLocationY - startLocationY - BaseUtils.dp2px(this, 20.0F));

        MLog.d(BaseConst.DEBUG_TAG, "viewLocation:" + viewLocation[0] + "___" + viewLocation[1] + "__" + endLocationY);

        douziImage.animate()
                .translationX(endLocationX)
                .translationY(endLocationY)
                .setDuration(1500)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        douziImage.setTranslationX(0);
                        douziImage.setTranslationY(0);
                        douziImage.setVisibility(View.GONE);
                        giftButton.startAnimation(jellyAnimation);
                        if (listener != null && handler != null) {
                            listener.onReceiveFinished();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    protected void refreshRoomOwnerView() {
        ImageView flowerSentView = (ImageView) findViewById(R.id.img_send_flower);
        // Needs roomOwnerInfo from joinAgoraRoom and a positive owner user id; otherwise nothing
        // is set up, not even the click listeners.
        if (roomOwnerInfo == null) {
            return;
        }
        if (roomOwnerInfo.getUser_id() <= 0) {
            return;
        }
        if (liveType >= ROOM_TYPE_VIDEO) {
            // The host gets an unmuted mic, and voiceControlView's tag is set before its click
            // listener is attached, because onClick unboxes that tag. Viewers get the host's mic
            // state icon, the say-hi button until they have greeted, and the host's gift image on
            // the flower button.
            if (roomOwnerInfo.getUser_id() == currentUser.getId()) {
                AgoraHelper.getInstance().muteLocalAudio(false);
                addFollowView.setVisibility(View.GONE);
                voiceControlView.setTag(true);
                if (sayHiText != null) {
                    sayHiText.setVisibility(View.GONE);
                }
                flowerSentView.setVisibility(View.GONE);
                voiceControlView.setOnClickListener(this);
            } else {
                // A client_status of 0 passes visibility 0, which shows the host status text.
                if (roomOwner.getClient_status() == 0) {
                    refreshSeatView(roomOwner.getUser_id(), 0);
                }
                //房主未开麦
                if (roomInfo.getMicrophone() == 0) {
                    voiceControlView.setImageResource(R.drawable.icon_voice_no);
                } else {
                    voiceControlView.setImageResource(R.drawable.icon_voice_yes);
                }
                if (roomOwner.isSay_hi_status()) {
                    if (sayHiText != null) {
                        sayHiText.setVisibility(View.GONE);
                    }
                } else {
                    if (sayHiText != null) {
                        sayHiText.setVisibility(View.VISIBLE);
                        sayHiText.setOnClickListener(this);
                    }
                }
                SeatGiftInfo giftB = roomOwnerInfo.getGift();
                if (giftB != null && !TextUtils.isEmpty(giftB.getImage_small_url())) {
                    imagePresenter.displayImage(giftB.getImage_small_url(), flowerSentView);
                }
            }
            // The host's surface is created for every video-type room; attachVideoSurface adds it
            // to the frame once the first frame arrives.
            videoSurface = createSurfaceView(roomOwnerInfo.getUser_id());
            if (liveType > ROOM_TYPE_VIDEO) {
                flowerSentView.setVisibility(View.VISIBLE);
            }
        } else {
            videoViewFrame.setVisibility(View.GONE);
            flowerSentView.setVisibility(View.GONE);
            voiceControlView.setVisibility(View.GONE);
            redFlowerText.setVisibility(View.VISIBLE);
        }
        // The flower count is shown for room types up to video and for game rooms, taken from the
        // owner's flower_num.
        if (liveType <= ROOM_TYPE_VIDEO || liveType == ROOM_TYPE_GAME) {
            redFlowerText.setVisibility(View.VISIBLE);
            redFlowerText.setText("" + roomInfo.getRoom_owner().getFlower_num());
        }
        TextView nameText = (TextView) findViewById(R.id.tv_user_name);
        if (!TextUtils.isEmpty(roomOwnerInfo.getNickname())) {
            nameText.setText("" + roomOwnerInfo.getNickname());
        }
        fansLayout.setOnClickListener(this);
        if (applyUpText != null) {
            applyUpText.setOnClickListener(this);
        }
        videoViewFrame.setOnClickListener(this);
        flowerSentView.setOnClickListener(this);
        addFollowView.setOnClickListener(this);
        // Called last, after all listeners are attached.
        onExtraSetup();
    }

    public void openInvitedUpList() {
        // Opens the invite list with search on, passing the room id, the host flag, the host id
        // and the room's bean setting.
        LiveRoomForm liveRoomForm = new LiveRoomForm();
        liveRoomForm.id = roomPresenter.getRoomId();
        liveRoomForm.isHost = roomPresenter.isHostUser();
        liveRoomForm.user_id = roomPresenter.getHostUserId();
        liveRoomForm.use_ormosia = roomInfo.getUse_ormosia();
        liveRoomForm.showInvitedUpSearch = true;
        goTo(InvitedUpUserActivity.class, liveRoomForm);
    }

    @Override
    public List<RoomSeatData> getRoomSeats() {
        return seatDataList;
    }

    @Override
    public void showRoomUsers(List<LiveRoomUserB> onlineUserList, boolean isFetch) {
        MLog.e("XX", "虹娘房:onlineUserList:" + onlineUserList.size() + "," + isFetch);
        // The host is removed from the online list before the top menu shows it. The loop stops
        // right after the removal, so the iterator is never advanced over the changed list.
        for (LiveRoomUserB u : onlineUserList) {
            if (u.getId() == roomPresenter.getHostUserId()) {
                onlineUserList.remove(u);
                break;
            }
        }
        topMenu.setUsers(onlineUserList);
        // After a fetch, a non-host viewer broadcasts their own info with update_online_users.
        if (!roomPresenter.isHostUser()) {
            if (isFetch) {
                LiveMessage m = new LiveMessage("update_online_users");
                m.setUser_info(selfBasicInfo);
                roomPresenter.sendLiveMessage(m);
            }
        }
    }

    private void showVipEnterBanner(UserBasicInfo info) {
        // Same slide as the angel banner (250 ms in, 2000 ms hold, 250 ms out) with the entrant's
        // nickname. The stub is inflated once, and the shared bannerAnimator2 is cancelled first
        // if running.
        if (vipEnterLayout == null) {
            vipEnterLayout = (LinearLayout) vipEnterStub.inflate();
        }
        TextView nicknameText = (TextView) vipEnterLayout.findViewById(R.id.txt_enter_room);
        if (nicknameText != null && !BaseUtils.isEmpty(info.getNickname())) {
            nicknameText.setText(info.getNickname() + "  进入房间");
        }
        if (bannerAnimator2 != null && bannerAnimator2.isRunning()) {
            bannerAnimator2.cancel();
            bannerAnimator2 = null;
            hideView(vipEnterLayout);
        }
        bannerAnimator2 = new AnimatorSet();
        ObjectAnimator outAnim;
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(vipEnterLayout, "translationX", 1100, 0);
        inAnim.setDuration(250);

        outAnim = ObjectAnimator.ofFloat(vipEnterLayout, "translationX", 0, -1100);
        outAnim.setDuration(250);
        outAnim.setStartDelay(2000);
        // 动画集合
        bannerAnimator2.play(inAnim).before(outAnim);
        bannerAnimator2.setInterpolator(new LinearInterpolator());
        bannerAnimator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideView(vipEnterLayout);
                bannerAnimator2 = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        bannerAnimator2.start();
        showView(vipEnterLayout);
    }

    @Override
    public void onExitRoom() {
        // The chat lines are saved to RoomMessageController before the room is closed, then the
        // base back action runs.
        if (topicAdapter != null) {
            if (topicAdapter.getMessages() != null) {
                RoomMessageController.getInstance().saveMessages(topicAdapter.getMessages());
            }
        }
        closeRoom();
        super.onBackPressed();
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        MLog.e("XX", "生网:onJoinChannelSuccess,channel:" + channel + ",elapsed:" + elapsed);
        // roomRunning is set on the calling thread right after the post, so repeated join
        // callbacks build the owner view only once until something clears the flag.
        if (roomRunning) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshRoomOwnerView();
            }
        });
        roomRunning = true;
    }

    @Override
    public void onUserEnableLocalVideo(final int uid, final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Camera on maps to 1 and camera off to 0. refreshSeatView shows the status text
                // only for 0.
                refreshSeatView(uid, enabled ? 1 : 0);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_threepeople;
    }

    @Override
    protected void joinAgoraRoom() {
        // The owner and the host id are recorded before the base join, so presenter host checks
        // and refreshRoomOwnerView have them.
        roomOwnerInfo = roomInfo.getRoom_owner();
        roomPresenter.setHostUserId(roomOwnerInfo.getUser_id());
        super.joinAgoraRoom();
    }

    @Override
    public void showAngelBirthday(AngleBirthdayP result) {
        if (result == null) {
            return;
        }
        // Broadcasts the angel notice with the server time as send_timer, so receivers can order
        // it against other messages.
        final LiveMessage m = new LiveMessage("angel_notice");
        m.setAngel_type(result.getAngel_type());
        m.setGift(result.getAngel_user());
        m.send_timer = result.getService_time();
        roomPresenter.sendLiveMessage(m);
    }

    @Override
    protected void bindViews() {
        // Binds this layout's views after the base views, and loads the three game-emoji image
        // arrays used by playCustomEmoji.
        super.bindViews();
        jellyAnimation = AnimationUtils.loadAnimation(this, R.anim.jelly_effect);
        emojiGifView = (GifImageView) findViewById(R.id.gif_emoji);
        emojiGifView.setVisibility(View.VISIBLE);
        addFollowView = (ImageView) findViewById(R.id.img_add_follow);
        redFlowerText = (TextView) findViewById(R.id.txt_red_flower);
        fansLayout = findViewById(R.id.rl_fans);
        fanAvatar1 = (CircleImageView) findViewById(R.id.img_fans_1);
        fanAvatar2 = (CircleImageView) findViewById(R.id.img_fans_2);
        fanAvatar3 = (CircleImageView) findViewById(R.id.img_fans_3);
        activityBannerStub = (ViewStub) findViewById(R.id.stub_activity);
        videoViewFrame = (FrameLayout) findViewById(R.id.frame_video_view);
        voiceControlView = (ImageView) findViewById(R.id.img_voice_control);
        activeUsersView = findViewById(R.id.tv_active_users);
        needToKnowStub = (ViewStub) findViewById(R.id.stub_need_to_know);
        vipEnterStub = (ViewStub) findViewById(R.id.stub_vip_enter_banner);
        sayHiText = (TextView) findViewById(R.id.txt_say_hi);
        lianmaiNumsText = (TextView) findViewById(R.id.txt_lianmai_nums);
        fanAvatars = new ImageView[]{fanAvatar1, fanAvatar2, fanAvatar3};
        hostStatusText = (TextView) findViewById(R.id.txt_host_status);
        newMessageText = (TextView) findViewById(R.id.txt_sliding_topic);
        bindLoverLayout = (LinearLayout) findViewById(R.id.ll_bind_lover);
        applyUpText = (TextView) findViewById(R.id.img_lianmai);
        roomBottomView = findViewById(R.id.rl_room_bottom);
        topMenuView = findViewById(R.id.rl_top_menu);
        liveAreaRecycler = (RecyclerView) findViewById(R.id.recy_live_area);
        moraImages = BaseUtils.getIntArray(R.array.arrays_mora);
        diceImages = BaseUtils.getIntArray(R.array.arrays_dice);
        coinImages = BaseUtils.getIntArray(R.array.arrays_conis);
        giftImageView = (ImageView) findViewById(R.id.img_giftview);
        giftGroupView = (ViewGroup) findViewById(R.id.giftgroupview);
        liveNumText = (TextView) findViewById(R.id.tv_live_num);
    }

    @Override
    protected void initRoomState() {
        super.initRoomState();

        // 麦位数据
        if (seatDataList == null) {
            seatDataList = new ArrayList<>();
        }
        // The fan row is hidden when the owner has no flower-rank users; otherwise up to three
        // avatars are shown.
        List<FlowerRankUserB> fans = roomInfo.getRoom_owner().getFlower_rank_users();
        if (fans == null) {
            fansLayout.setVisibility(View.GONE);
        } else if (fans.size() <= 0) {
            fansLayout.setVisibility(View.GONE);
        } else {
            onFlowerRankUpdated(fans);
        }

        // Builds the top menu on the host info already taken from the room owner in joinAgoraRoom.
        topMenu = new LiveRoomTopMenu(this, topMenuView, roomPresenter);
        topMenu.setListener(this);
        topMenu.setRoomId(roomInfo.getId());
        topMenu.setRoomType(roomInfo.getLive_type());
        topMenu.bindHostInfo(roomOwnerInfo);
        topMenu.setListener(this);

        // Without seats in the room info, setup stops here, so the seat grid, the fans list and
        // the online count are not set up.
        if (roomInfo.getRoom_seats() == null) {
            return;
        }
        if (seatGridAdapter == null) {
            seatGridAdapter = new ThreeRoomAreaGridAdapter(this, roomPresenter, roomInfo.getLive_type());
            // Game rooms use 3 columns, match and party rooms 2, and others 1. Change animations
            // are turned off so that payload rebinds, such as the surface payload, redraw the row
            // without a cross-fade.
            if (liveType == ROOM_TYPE_GAME) {
                liveAreaRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            } else if (liveType == ROOM_TYPE_MATCH || liveType == ROOM_TYPE_PARTY) {
                liveAreaRecycler.setLayoutManager(new GridLayoutManager(this, 2));
            } else {
                liveAreaRecycler.setLayoutManager(new GridLayoutManager(this, 1));
            }
            //禁止recyclerView 内Item刷新动画
            ((DefaultItemAnimator) liveAreaRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        initSeats();
        liveAreaRecycler.setAdapter(seatGridAdapter);

        fansRecycler = (RecyclerView) findViewById(R.id.recy_fans);
        if (liveType == ROOM_TYPE_PARTY) {
            fansRecycler.setVisibility(View.INVISIBLE);
        }
        if (rankAdapter == null) {
            rankAdapter = new LiveRankAdapter(this) {
                @Override
                public void onUserClick(int userId) {
                    roomPresenter.loadUserCard(userId);
                }
            };
            LinearLayoutManager fanLayoutManager = new LinearLayoutManager(this);
            fanLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            fansRecycler.setLayoutManager(fanLayoutManager);
        }
        fansRecycler.setAdapter(rankAdapter);
        // The online count starts from the room info's user_num.
        rankMode = roomInfo.getUser_num();
        refreshLiveNum();
    }

    private void initSeats() {
        // Null seat entries are skipped, so seat indices count only the non-null entries. An
        // occupied seat gets a video surface, and the current user's own seat turns on the emoji
        // button and the apply state.
        for (UserBasicInfo userBasicInfo : roomInfo.getRoom_seats()) {
            if (userBasicInfo != null) {
                RoomSeatData data = new RoomSeatData();
                data.setUserInfo(userBasicInfo);
                if (userBasicInfo.getUser_id() > 0) {
                    if (userBasicInfo.getUser_id() == (currentUser.getId())) {
                        emojiButton.setVisibility(View.VISIBLE);
                        setApplyUpState(true);
                    }
                    data.setSurfaceView(createSurfaceView(userBasicInfo.getUser_id()));
                }
                seatDataList.add(data);
            }
        }
        // The presenter and the adapter receive the same list instance, so later edits to
        // seatDataList reach both.
        if (seatDataList != null && seatGridAdapter != null) {
            roomPresenter.setSeatList(seatDataList);
            seatGridAdapter.setSeats(seatDataList);
        }
    }

    @Override
    protected void onFlowerRankUpdated(final List<FlowerRankUserB> fans) {
        if (fans == null) {
            return;
        }
        // All three avatars are hidden first, then entry i fills slot i for the first three
        // entries. An entry with an empty URL leaves its slot hidden and is not moved into a later
        // slot.
        for (ImageView fansImageView : fanAvatars) {
            fansImageView.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < fans.size(); ++i) {
            if (i >= fanAvatars.length) {
                break;
            }
            if (TextUtils.isEmpty(fans.get(i).getAvatar_small_url())) {
                continue;
            } else {
                if (fansLayout.getVisibility() == View.GONE) {
                    fansLayout.setVisibility(View.VISIBLE);
                }
                fanAvatars[i].setVisibility(View.VISIBLE);
                imagePresenter.displayImage(fans.get(i).getAvatar_small_url(), fanAvatars[i]);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestDataFinish();
    }

    @Override
    protected void leaveRoom() {
        // Both banner animators are cancelled after the base leave, so no slide keeps running once
        // the channel is left.
        super.leaveRoom();

        if (bannerAnimator2 != null && bannerAnimator2.isRunning()) {
            bannerAnimator2.cancel();
            bannerAnimator2 = null;
        }
        if (bannerAnimator != null && bannerAnimator.isRunning()) {
            bannerAnimator.cancel();
            bannerAnimator = null;
        }
    }

    @Override
    protected void handleLiveMessage(LiveMessage handledMessage) {
        // The base class handles the message first, then the actions handled here.
        super.handleLiveMessage(handledMessage);
        handleLiveAction(handledMessage);
    }

    @Override
    public void showUserInfo(final UserBasicInfo roomOwner) {
        startRequestData();
        roomPresenter.loadUserCard(roomOwner.getUser_id());
    }

    @Override
    public void showLiveRank(final LiveRankP result) {
        // Party rooms skip this; otherwise the ranking is broadcast to the room as
        // update_online_users, read by handleLiveAction.
        if (result != null && liveType != ROOM_TYPE_PARTY) {
            final LiveMessage m = new LiveMessage("update_online_users");
            m.setUser_id(currentUser.getId());
            GiftNotifyB billBoard = new GiftNotifyB();
            billBoard.setCurrent_live_user_rank(result.getUsers());
            m.setGift(billBoard);
            roomPresenter.sendLiveMessage(m);
        }
    }

    @Override
    public void showNotice3(final String originUserId, final String msg) {
        if (liveType == ROOM_TYPE_MATCH) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only notices from this room's chat room count. msg is the departing user's id.
                // An id already in leftUserIds is consumed and the count is left alone; any other
                // id lowers the count and is removed from the top menu. The loop stops after a
                // removal.
                if (originUserId.equals(roomPresenter.getChatRoomId())) {
                    boolean isNeedRemove = true;
                    if (ThreePeopleRoomActivity.this.leftUserIds != null) {
                        if (leftUserIds.size() > 0) {
                            for (Integer id : leftUserIds) {
                                if ((String.valueOf(id)).equals(msg)) {
                                    isNeedRemove = false;
                                    ThreePeopleRoomActivity.this.leftUserIds.remove(id);
                                    break;
                                }
                            }
                        }
                    }
                    if (isNeedRemove == false) {
                        return;
                    }
                    rankMode--;//房间人员减一
                    refreshLiveNum();
                    topMenu.removeUser(msg);
                }
            }
        });
    }

    @Override
    protected void onHostFlowerNum(int flowerNum) {
        if (redFlowerText != null) {
            String flowerText = redFlowerText.getText().toString();
            // The flower count only grows. For example, with the text "12", a value of 10 keeps 12
            // and 15 shows 15. Empty text takes the value as it is, and text that does not parse
            // stays.
            if (TextUtils.isEmpty(flowerText) && flowerText.equals("")) {
                redFlowerText.setText("" + flowerNum);
            } else {
                try {
                    if (flowerNum > Integer.parseInt(flowerText)) {
                        redFlowerText.setText("" + flowerNum);
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    @Override
    public void onMinimize() {
        onBackPressed();
    }

    @Override
    public void onUserKick(int userId) {
        roomPresenter.kickOutUser(userId);
    }

    public void showLoading() {
        // A seated user first broadcasts their own seat_down, then leaves and closes the screen.
        if (roomPresenter.isCurrentUserOnSeat()) {
            final LiveMessage m = new LiveMessage("seat_down");
            m.setUser_id(roomPresenter.getCurrentUser().getId());
            roomPresenter.sendLiveMessage(m);
        }
        leaveRoom();
        finish();
    }

    @SingleClick
    @Override
    public void onClick(final View view) {
        int viewId = view.getId();
        if (viewId == R.id.frame_video_view) {
            //查看主播信息
            roomPresenter.loadUserCard(roomOwnerInfo.getUser_id());
        } else if (view.getId() == R.id.img_voice_control) {
            // The tag holds the host's current mic state as a Boolean, set in refreshRoomOwnerView
            // and setMicrophoneState, and the request asks for the opposite state.
            boolean originalState = (Boolean) voiceControlView.getTag();
            if (originalState) {
                roomPresenter.toggleMicrophone(false, roomOwnerInfo.getId(), roomInfo.getId(), voiceControlView);
            } else {
                roomPresenter.toggleMicrophone(true, roomOwnerInfo.getId(), roomInfo.getId(), voiceControlView);
            }
        } else if (viewId == R.id.img_send_flower) {
            long cur = System.currentTimeMillis();
            // A tap within 2500 ms of the previous one sends nothing, and every tap resets the
            // timestamp, so repeated fast taps keep being ignored. One of the owner's gift is sent
            // to the owner.
            if ((cur - lastFlowerClickTime) > 2500) {
                if (roomOwnerInfo.getGift() != null) {
                    roomPresenter.sendGift(roomOwnerInfo.getGift().getId(), 1,
                            String.valueOf(roomOwnerInfo.getUser_id()));
                }
            }
            lastFlowerClickTime = cur;
        } else if (viewId == R.id.img_lianmai) {
            // In party and match rooms a non-host applies for a seat directly, or is told they
            // already hold one. The host, and any user in other room types, sees the applicant
            // list.
            if (liveType == ROOM_TYPE_PARTY || liveType == ROOM_TYPE_MATCH) {
                if (!roomPresenter.isHostUser()) {
                    if (!roomPresenter.isCurrentUserOnSeat()) {
                        roomPresenter.applyForSeat(0);
                    } else {
                        showToast("你已经在麦位上了！");
                    }
                    return;
                }
            }

            // Opening the list clears the applicant badge.
            if (lianmaiNumsText != null && lianmaiNumsText.getVisibility() == View.VISIBLE) {
                lianmaiNumsText.setText("");
                lianmaiNumsText.setVisibility(View.INVISIBLE);
            }

            roomPresenter.requestApplyUpList(new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    handleApplyList((ApplyUpUserP) object);
                }

                public void handleApplyList(ApplyUpUserP result) {
                    // Game rooms show the seven-seat dialog, match and party rooms the apply
                    // dialog in the room's mode, and others the hold-seat popup anchored on the
                    // tapped view, whose invite button opens the invite list. Each dialog is
                    // created once and reused.
                    if (liveType == ROOM_TYPE_GAME) {
                        if (sevenApplyDialog == null) {
                            sevenApplyDialog = new SevenApplyUpUserDialog(ThreePeopleRoomActivity.this,
                                    roomPresenter, roomPresenter.isHostUser());
                        }
                        sevenApplyDialog.setUsers(result.getUsers());
                    } else if (liveType == ROOM_TYPE_MATCH || liveType == ROOM_TYPE_PARTY) {
                        if (applyUpDialog == null) {
                            applyUpDialog = new ApplyUpUserDialog(ThreePeopleRoomActivity.this,
                                    roomPresenter,
                                    roomPresenter.isHostUser());
                        }
                        applyUpDialog.setMode(liveType);
                        applyUpDialog.showApplyList(result);
                    } else {
                        if (holdSeatController == null) {
                            holdSeatController = new HoldSeatListController(ThreePeopleRoomActivity.this, roomPresenter) {
                                @Override
                                protected void onInviteClick() {
                                    openInvitedUpList();
                                }
                            };
                        }
                        holdSeatController.setUsers(result.getUsers());
                        holdSeatController.show(view);
                    }
                }
            });
        } else if (viewId == R.id.img_add_follow) {
            //關注
            roomPresenter.submitWithCode("" + roomPresenter.getHostUserId(), new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    handleResult((GeneralResultP) object);
                }

                public void handleResult(GeneralResultP result) {
                    // The follow button is hidden once a result arrives, whatever the result
                    // holds.
                    addFollowView.setVisibility(View.GONE);
                }
            });
        } else if (viewId == R.id.rl_fans) {
            roomPresenter.showRedRankDialog(roomPresenter.getHostUserId(), roomInfo.getRoom_owner().getNickname());
        } else if (viewId == R.id.ll_bind_lover) {//绑定恋人界面
            // Hands every seat's user info, the bind rule, the room id, the host and the room type
            // to the bind screen.
            List<UserBasicInfo> userList = new ArrayList<>();
            for (RoomSeatData seatData : seatDataList) {
                userList.add(seatData.getUserInfo());
            }
            SeatInfoForm form = new SeatInfoForm();
            form.setSeatUsers(userList);
            form.setBindCondition(roomInfo.getBind_condition());
            form.setRoomId(roomInfo.getId());
            form.setHostInfo(roomOwner);
            form.setLiveType(liveType);
            goTo(BindLoverActivity.class, form);
        } else if (viewId == R.id.tv_active_users) {
            roomPresenter.getAppController().setTempData("param", roomInfo);
            goTo(ActiveUserActvity.class);
        } else if (viewId == R.id.txt_say_hi) {
            roomPresenter.sendRingMessage(roomOwner.getUser_id());
        } else if (viewId == R.id.tv_live_num) {
            // Without a group a toast is shown; otherwise the group's member list opens.
            if (groupId == 0) {
                showToast("当前没有群聊!");
            } else {
                LiveRoomForm form = new LiveRoomForm();
                form.id = roomPresenter.getRoomId();
                form.isHost = roomPresenter.isHostUser();
                form.group_id = groupId;
                form.isGroupList = true;
                goTo(InvitedUpUserActivity.class, form);
            }
        }
    }

    @Override
    public void showError(String errorText) {
        showToast(errorText);
        // Any error also hides the say-hi button.
        sayHiText.setVisibility(View.GONE);
    }

    @Override
    public void onHostInfoClick() {

    }

    @Override
    public void showUserInfoWithType(UserBasicInfo userB, int userType) {

    }

    @Override
    public void onSwitchRoomType(int roomType) {
        // The requested type is not used; the presenter is asked to switch to the lounge room.
        roomPresenter.cutLoungeRoom();
    }

    @Override
    public void onUserClick(UserBasicInfo userBasicInfo) {
        showUserInfo(userBasicInfo);
    }

    @Override
    public void showUserWithData(Object data, final UserSimpleP userSimpleP) {

    }

    @Override
    public void showDialog(String dialogType, String message) {

    }

    public void showSeatMicState(int position, boolean isOn) {

    }

    @Override
    public void showCheckSeatInfo(CheckSeatInfoP result) {
    }


    private void initGiftPositions() {
        // Measures the gift flight targets once. Each target is the top-left of a 300 dp square
        // centred on the view. For example, with 150 dp = 450 px, a seat at (0, 400) that is 360 x
        // 400 gives (-270, 150). Every seat must be laid out as a child at its index. The
        // fans-list point is taken in window coordinates while the others are screen coordinates.
        int halfSize = BaseUtils.dp2px(this, 150.0F);
        // 麦位
        for (int i = 0; i < seatGridAdapter.getItemCount(); ++i) {
            GiftPositionB positionB = new GiftPositionB();
            View view = liveAreaRecycler.getChildAt(i);
            int loc[] = new int[2];
            view.getLocationOnScreen(loc);
            positionB.x = loc[0] + (view.getWidth() / 2 - halfSize);
            positionB.y = loc[1] + (view.getHeight() / 2 - halfSize);
            positionB.index = i;
            giftPositions.add(positionB);
        }
        // 房主1位
        GiftPositionB positionB1 = new GiftPositionB();
        int loc[] = new int[2];
        videoViewFrame.getLocationOnScreen(loc);
        positionB1.x = loc[0] + (videoViewFrame.getWidth() / 2 - halfSize);
        positionB1.y = loc[1] + (videoViewFrame.getHeight() / 2 - halfSize);
        giftPositions.add(positionB1);
        // 礼物图片位置
        GiftPositionB positionB2 = new GiftPositionB();
        int loc1[] = new int[2];
        giftImageView.getLocationOnScreen(loc1);
        positionB2.x = loc1[0];
        positionB2.y = loc1[1];
        giftPositions.add(positionB2);

        // 粉丝列表
        GiftPositionB positionB0 = new GiftPositionB();
        int loc0[] = new int[2];
        fansRecycler.getLocationInWindow(loc0);
        positionB0.x = loc0[0] + (fansRecycler.getWidth() / 2 - halfSize);
        positionB0.y = loc0[1] + (fansRecycler.getHeight() / 2 - halfSize);
        giftPositions.add(positionB0);
        giftPositionsReady = true;
        giftPositionArray = new GiftPositionB[giftPositions.size()];
        giftPositions.toArray(giftPositionArray);
    }

    @Override
    protected void showGiftAnimation(GiftNotifyB giftNotice) {
        // Gifts with render type 2 get no flight here.
        if (giftNotice.getRender_type() == 2) {
            return;
        }
        if (!TextUtils.isEmpty(giftNotice.getImage_url())) {
            giftImageView.setVisibility(View.INVISIBLE);
            imagePresenter.displayImage(giftNotice.getImage_url(), giftImageView);
        } else if (!TextUtils.isEmpty(giftNotice.getImage_small_url())) {
            giftImageView.setVisibility(View.INVISIBLE);
            imagePresenter.displayImage(giftNotice.getImage_small_url(), giftImageView);
        }
        if (!giftPositionsReady) {
            initGiftPositions();
        }
        //1.获取送礼者的位置
        int startPosition = giftPositionArray.length - 1;
        int mSender = getRoomPresenter().getSeatIndexByUser(giftNotice.getSender_id());
        if (mSender != -1) {
            startPosition = mSender;
        } else {
            //房主送礼物
            if (giftNotice.getSender_id() == roomOwner.getUser_id()) {
                startPosition = giftPositionArray.length - 3;
            }
        }
        // The receiver's seat index comes from user_id parsed as an Integer; it is -1 when that
        // user holds no seat.
        int endPosition = getRoomPresenter().getSeatIndexByUser(Integer.valueOf(giftNotice.getUser_id()));
        //2.获取收礼者位置[单个收礼or群发]
        try{
            // A single receiver flies to their seat, or to the host slot when the receiver is the
            // host; anyone else gets no flight. A null receiver list throws at this size check and
            // is caught below.
            if (giftNotice.getReceiver_ids().size() == 1) {//单个收礼
                int seatUserId = Integer.parseInt(giftNotice.getUser_id());
                if (getRoomPresenter().isUserOnSeat(seatUserId)) {
                    GiftAnimationUtil.startAnimation(giftImageView, startPosition, endPosition, giftPositionArray);
                } else {
                    //房主
                    if (seatUserId == roomOwner.getUser_id()) {
                        endPosition = giftPositionArray.length - 3;
                        GiftAnimationUtil.startAnimation(giftImageView, startPosition, endPosition,
                                giftPositionArray);
                    }
                }
            } else {
                if (giftNotice.getReceiver_ids() == null || giftNotice.getReceiver_ids().size() <= 0) {
                } else {
                    // Each receiver who holds a seat, and the host, adds a target, and the gift
                    // flies along all of them in order.
                    List<Integer> pathIndex = new ArrayList<Integer>();
                    for (Integer userId : giftNotice.getReceiver_ids()) {
                        if (getRoomPresenter().isUserOnSeat(userId)) {
                            pathIndex.add(getRoomPresenter().getSeatIndexByUser(userId));
                        }
                        if (userId == roomOwner.getUser_id()) {
                            pathIndex.add(giftPositionArray.length - 3);
                        }
                    }
                    GiftAnimationUtil.startMultiAnimation(pathIndex, giftGroupView, giftImageView,
                            startPosition, endPosition, giftPositionArray);
                }
            }
            giftPlaying = false;
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Hook run at the end of refreshRoomOwnerView; empty here.
     */
    protected void onExtraSetup() {

    }
}
