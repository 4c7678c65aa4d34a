/*
 * Runs a live room screen: it joins the RTC channel, the RTM channel and the IM chat room, then
 * turns local broadcasts and presenter callbacks into LiveMessage objects that handleLiveMessage
 * dispatches on the main thread. Setup runs in a fixed order: onCreateContent checks the room data
 * and permissions, then joinAgoraRoom calls enterRoom, registerLiveReceiver, saveRoomData,
 * initSelfInfo, bindViews, setListeners and initRoomState. Gift and notice animations are queued
 * in two LinkedLists that a background thread drains one at a time, using the giftPlaying flag to
 * wait while an animation runs. Teardown goes through leaveRoom and releaseResources, and the
 * leftRoom flag keeps onDestroy from repeating it. Subclasses supply the layout, seat views, gift
 * animation and flower-rank display.
 */
package com.app.liveroomwidget.base;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.factory.IAGEventHandler;
import com.app.floatView.FloatControl;
import com.app.form.DialogForm;
import com.app.form.FloatForm;
import com.app.form.HomeForm;
import com.app.form.LiveRoomForm;
import com.app.gift.GiftManager;
import com.app.hx.main.EMClientController;
import com.app.liveroomwidget.ActiveUserActvity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.ThreePeopleEndingActivity;
import com.app.liveroomwidget.adapter.LiveRankAdapter;
import com.app.liveroomwidget.adapter.ThreeRoomAreaGridAdapter;
import com.app.liveroomwidget.adapter.ThreeViewHolder;
import com.app.liveroomwidget.adapter.TopicMessageAdapter;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.dialog.BecomeAngleDialog;
import com.app.liveroomwidget.dialog.BecomeLoveDialog;
import com.app.liveroomwidget.form.FiledForm;
import com.app.liveroomwidget.form.RoomEndingForm;
import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.fragment.InputDialogFragment;
import com.app.liveroomwidget.iview.ILiveRoomView;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.EmojiP;
import com.app.liveroomwidget.model.EvaluationInfoP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.RandomReportP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.liveroomwidget.views.EditProfileDialog;
import com.app.liveroomwidget.views.EmojiController;
import com.app.liveroomwidget.views.EmojiCountDownTimer;
import com.app.liveroomwidget.views.EvaluationUserDialog;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.RoomMessageController;
import com.app.liveroomwidget.views.UserDetailsCardDialog;
import com.app.liveroomwidget.views.listener.EmojiSendListener;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.FlowerRankUserB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.SeatFlowerNumB;
import com.app.model.protocol.bean.SeatGiftInfo;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.utils.BaseConstants;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives RTC engine events through IAGEventHandler, chat input through TopMsgSendListener, and
 * presenter results through ILiveRoomView. seatDataList and seatGridAdapter are read in many
 * places but are not assigned in this class, so most code that touches them checks for null first.
 * The abstract methods at the end are the hooks a concrete room type must fill in.
 */
public abstract class BaseRoomActivity extends BaseActivity implements IAGEventHandler, InputDialogFragment.TopMsgSendListener, ILiveRoomView {
    //系统表情
    public static String MORA_TYPE = "mora";
    public static String DICE_TYPE = "dice";
    public static String FLIPCOIN_TYPE = "flipcoin";
    private final int defaultRoomType = 1;
    public final String tag = getClass().getSimpleName();
    /**
     * Static so that leaveCurrentRoom and switchCurrentRoomVideo can reach the open room without
     * an instance. It is weak so the static field does not keep a destroyed activity alive. It is
     * set in onCreateContent and cleared in releaseResources and leaveCurrentRoom.
     */
    public static WeakReference<BaseRoomActivity> liveRoomRef;
    /**
     * Created lazily by getRoomPresenter. Much of the code reads this field directly, so
     * getRoomPresenter must already have run; onCreateContent makes sure of that.
     */
    protected LiveRoomPresenter roomPresenter;
    public RecyclerView topicRecycler;
    protected ImageView emojiButton;
    protected ImageView giftButton;
    protected ImageView defaultGiftImage;
    protected ImageView hostDefaultImage;
    /**
     * Filled by showRoomActivities, which also passes the same value to the presenter as a pending
     * user id.
     */
    protected int groupId;
    protected InputDialogFragment inputDialog;
    protected LiveRoomInfoP roomInfo;
    protected UserBasicInfo selfBasicInfo;
    protected UserBasicInfo roomOwner;
    protected TopicMessageAdapter topicAdapter, backupTopicAdapter;
    protected ThreeRoomAreaGridAdapter seatGridAdapter;
    protected PopupRoomGift giftPanel;
    /**
     * Server send time of the last gift message that was accepted. A send_gift message whose
     * send_timer is not greater than this is dropped as a duplicate or as out of order.
     */
    private long lastSendTimer;
    /**
     * Compared against the ROOM_TYPE_* values below. Some checks use ordering, such as liveType >
     * ROOM_TYPE_VIDEO, so the relative order of those numbers matters.
     */
    protected int liveType;
    public int roomLabel;
    /**
     * Position i holds seat i. roomPresenter.getSeatIndexByUser returns an index into this list,
     * and the seat recheck callbacks assume it lines up with the server's room_seats list.
     */
    protected List<RoomSeatData> seatDataList;
    public int defaultCode = 12450;
    protected ImageView ormosiaIcon;
    private TextView ormosiaTipText;
    protected PopupWindow sharePopup;
    protected LiveBroadcastReceiver liveBroadcastReceiver;
    protected EmojiController emojiController;
    protected TextView inputText;
    protected ImagePresenter imagePresenter = new ImagePresenter(0);
    protected SparseArray<EmojiCountDownTimer> emojiTimers;
    /**
     * Passed to the function router's leaveRoom when the room is left.
     */
    protected boolean shouldNotifyLeave = true;
    //直播房间Type
    public int ROOM_TYPE_NORMAL = 1;
    public int ROOM_TYPE_VIDEO = 2;
    public int ROOM_TYPE_MATCH = 3;
    public int ROOM_TYPE_PARTY = 4;
    public int ROOM_TYPE_GAME = 5;
    /**
     * When this is greater than zero, joining the group chat shows a confirmation dialog first;
     * zero joins directly.
     */
    protected int applyGroupOrmosia = 0;
    protected UserSimpleP currentUser;
    protected TextView boyNumText, girlNumText;
    /**
     * Starts from roomInfo.isUser_chat() and is then switched by mute_chat messages for the
     * current user. sendTopicMessage refuses to send while it is false.
     */
    protected boolean canChat;
    /**
     * Starts true and is cleared when the connection state callback reports state 4. While it is
     * false, every state 3 callback may start a seat recheck, throttled by lastSeatCheckTime.
     */
    private boolean connected = true;
    /**
     * Time at which the last reconnect seat check got its response, not when it was sent. A new
     * check needs more than 5000 ms since then.
     */
    private long lastSeatCheckTime = 0;
    private int speakingSeatIndex = -1;
    /**
     * Throttle stamp for the seat checks started from volume callbacks. It works the same way as
     * lastSeatCheckTime, with the same 5000 ms gap.
     */
    private long lastVolumeCheckTime = 0;
    private ViewStub networkMaskStub;
    protected ImageView shareButton;
    protected TextView messageTipText;
    private ImageView inputMessageButton;
    private FrameLayout messageContainer;
    /**
     * Id of the quick-send gift shown at the bottom, taken from roomInfo.getBottom_gift(). Zero
     * means no such gift, and clicking defaultGiftImage then does nothing.
     */
    protected int bottomGiftId;
    protected TextView newMessageText;
    protected TextView loadingText;
    private Thread giftThread;
    /**
     * Set to true when an animation starts and cleared by the SVGA onFinished callback. The gift
     * thread also clears it on its own after 23 waits of 666 ms, about 15.3 seconds, so a lost
     * callback cannot stall the queue for good.
     */
    protected boolean giftPlaying = false;
    /**
     * Loop condition of the gift thread. releaseResources sets it to false before interrupting the
     * thread, so a loop that re-enters run exits at once.
     */
    protected boolean noticeThreadRunning = true;
    /**
     * Gifts waiting to be animated. The UI thread adds to it in handleLiveMessage and polls it
     * inside a posted runnable, while the gift thread only checks its size. startGiftThread
     * replaces it with a new empty list.
     */
    protected LinkedList<GiftNotifyB> giftQueue = null;
    /**
     * Notices that the gift thread plays ahead of any gift. Each one plays as an SVGA animation,
     * plus a car banner when it has notice content.
     */
    protected LinkedList<GiftNotifyB> noticeQueue = null;
    private LinearLayout networkMask;
    protected LinearLayout carBanner;
    protected ViewStub carBannerStub;
    protected TextView carBannerText;
    protected SVGAImageView giftSvgaView;
    protected ViewStub giftBannerStub;
    protected LinearLayout giftBanner;
    protected TextView bannerSenderName, bannerReceiverName, bannerGiftNameNums;
    protected ImageView bannerGiftImage;
    /**
     * The gift banner animation that is running now. showGiftBanner cancels it before starting the
     * next one, and its end listener sets it back to null.
     */
    protected AnimatorSet bannerAnimator = null;
    /**
     * Created in onCreateContent and set to null in releaseResources. After that, showLiveMessage
     * falls back to runOnUiThread, and showRoomExit builds a new handler if it needs one.
     */
    protected MyHandler handler = null;
    /**
     * Value of Message.what that MyHandler turns into a handleLiveMessage call.
     */
    public static final int MSG_LIVE_MESSAGE = 10001;
    protected int rankMode;
    protected LiveRankAdapter rankAdapter;
    protected ViewStub angleBannerStub;
    public EditProfileDialog editProfileDialog;
    private UserDetailsCardDialog userCardDialog;
    protected TextView joinGroupText, applyUpText;
    private EvaluationUserDialog evaluationDialog;
    /**
     * Time the gift panel was last opened. A reload of the gift list happens only when more than
     * 2000 ms have passed since then.
     */
    long lastGiftTime = 0;
    /**
     * Checks in onConnectionLost, onAudioVolumeIndication, onResume and the reconnect seat check
     * only run while this is true. leaveRoom sets it to false.
     */
    protected boolean roomRunning = false;

    @Override
    protected Presenter getPresenter() {
        // Gives the base activity the same room presenter that this class uses, so there is only
        // one instance.
        return getRoomPresenter();
    }

    protected LiveRoomPresenter getRoomPresenter() {
        // Passes this activity twice, once as the context and once as the ILiveRoomView that
        // receives results.
        if (roomPresenter == null)
            roomPresenter = new LiveRoomPresenter(this, this);
        return roomPresenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Registered before anything else so that RTC callbacks reach this activity from the
        // start. leaveRoom removes it again.
        AgoraHelper.getInstance().addEventHandler(this);
        RoomInfoFrom roomInfoFrom = (RoomInfoFrom) getParam();
        // Without room data there is nothing to join, so the screen closes right away and none of
        // the setup below runs.
        if (roomInfoFrom == null || roomInfoFrom.getRoomInfo() == null) {
            showToast("进入错误，未传入数据");
            finish();
            return;
        }
        roomInfo = roomInfoFrom.getRoomInfo();

        currentUser = BaseControllerFactory.getController().getCurrentUser();

        // This call creates roomPresenter. The next lines use the field directly, which only works
        // because of this call.
        getRoomPresenter().setRoomInfo(roomInfo);
        liveType = roomInfo.getLive_type();
        roomLabel = roomInfo.getLabel();

        //设置当前房间类型
        roomPresenter.setRoomType(roomLabel);

        // Published here so the static helpers can reach this room while it is open.
        liveRoomRef = new WeakReference<BaseRoomActivity>(this);

        // Created before any message can arrive, because showLiveMessage posts onto it.
        this.handler = new MyHandler(this);
        // The subclass layout must contain every view id that bindViews looks up later.
        setContentView(getLayoutId());
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Window window = getWindow();
        // Clearing the translucent flag and adding the draw-system-bars flag below lets
        // setStatusBarColor take effect. The layout flags let the content extend under the status
        // bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //需要设置这个flag contentView才能延伸到状态栏
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //需要设置这个flag才能设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            //设置状态栏背景色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreateContent(savedInstanceState);
        // Runtime permissions exist from API 23, which is the first level above 22. Earlier
        // versions join at once because the permissions were granted at install time.
        if (Build.VERSION.SDK_INT > 22) {
            //校验摄像头和RECORD_AUDIO权限
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                //设置申请权限监听
                setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    // Runs after the user grants both permissions, so the room is set up only once
                    // they are granted.
                    @Override
                    public void storageAccepted() {
                        //申请同意后执行
                        joinAgoraRoom();
                    }

                    // If the user refuses, nothing else happens: the room is never joined and the
                    // views are never bound.
                    @Override
                    public void storageRefuse() {
                    }
                });
                //申请权限
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 200);
            } else {
                //已有权限时直接执行
                joinAgoraRoom();
            }
        } else {
            joinAgoraRoom();
        }
    }

    /**
     * Turns off the base class's status bar tint, because onCreateContent already makes the status
     * bar transparent itself.
     */
    @Override
    public boolean isApplySystemBarTint() {
        return false;
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app process
     * arrive. onReceive handles live_room_dialog, match_maker_evaluation, notify_room_messageNums,
     * invited_up_for_seat, seat_down, live_room and send_gift, and does nothing for the other
     * registered actions.
     */
    private void registerLiveReceiver() {
        liveBroadcastReceiver = new LiveBroadcastReceiver();
        // Kept in a field so that releaseResources can unregister the receiver with the same
        // manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.back.fore");
        intentFilter.addAction("live_room");
        intentFilter.addAction("rtm_point_message");
        intentFilter.addAction("live_room_dialog");
        intentFilter.addAction("match_maker_evaluation");
        intentFilter.addAction("send_gift");
        intentFilter.addAction("notify_room_messageNums");
        intentFilter.addAction("seat_down");
        intentFilter.addAction("invited_up_for_seat");
        intentFilter.addAction("xcx_socket");
        //注册广播接收
        localBroadcastManager.registerReceiver(liveBroadcastReceiver, intentFilter);
    }

    /**
     * 获取RtcEngine
     *
     * @return
     */
    protected RtcEngine getEngine() {
        // Same result as getRtcEngine. Both read the shared engine from AgoraHelper.
        return AgoraHelper.getInstance().getRtcEngine();
    }

    /**
     * 接受上麦邀请处理
     *
     * @param message
     */
    protected void showSeatInvitation(final LiveMessage message) {
        // Skipped when the activity is closing, so no dialog is attached to a window that is going
        // away.
        if (!isFinishing()) {
            final int userId = message.getUser_id();
            final int seatId = message.getRoom_seat_id();
            final int is_free = message.getIs_free();
            BaseDialog dialog = BaseDialog.getInstance();
            DialogForm form;
            // A custom invitation text from the host takes the place of the default
            // room_owner_invite string.
            if (!TextUtils.isEmpty(message.getCommon_message())) {
                form = new DialogForm(getResString(R.string.txt_invitation), message.getCommon_message(),
                        getResString(R.string.cancel), is_free == 0 ? getString(R.string.seat) : "免费连麦", false);
            } else {
                form = new DialogForm(getResString(R.string.txt_invitation), getResString(R.string.room_owner_invite),
                        getResString(R.string.cancel), is_free == 0 ? getString(R.string.seat) : "免费连麦", false);
            }

            dialog.showDialog(this, form, new IBaseDialogListener() {
                @Override
                public void rightListener() {
                    //向服务端发送接受上麦消息
                    roomPresenter.agreeUpSeat(seatId, true, userId, 0);
                }

                @Override
                public void leftListener() {
                    roomPresenter.refuseUpSeat();
                }
            });
        }
    }

    /**
     * 保存当前房间数据
     */
    protected void saveRoomData() {
        // Must run before anything calls isHostUser, because it gives the presenter the host user
        // id that isHostUser depends on.
        roomOwner = roomInfo.getRoom_owner();
        //设置房主userId
        roomPresenter.setHostUserId(roomOwner.getUser_id());
        roomPresenter.setLiveType(roomInfo.getLive_type());
        roomPresenter.setRoomId(roomInfo.getId());

        // The profile editor is built only for the host. showUserSimple uses it without a null
        // check.
        if (roomPresenter.isHostUser()) {
            //当前房间信息编辑
            ViewGroup viewGroup = this.getRootView();
            editProfileDialog = new EditProfileDialog(this, viewGroup);
        }
    }

    /**
     * 获得权限后初始化房间
     */
    protected void joinAgoraRoom() {
        // The order matters. saveRoomData sets the host id before bindViews and initRoomState read
        // isHostUser. bindViews runs before setListeners, which attaches to the bound views.
        // initRoomState comes last because it fills those views and starts the gift thread.
        enterRoom();
        registerLiveReceiver();
        saveRoomData();
        initSelfInfo();
        bindViews();
        setListeners();
        initRoomState();
    }

    public RtcEngine getRtcEngine() {
        return AgoraHelper.getInstance().getRtcEngine();
    }

    public UserSimpleP getCurrentUser() {
        return currentUser;
    }

    /**
     * With an empty chat room id the screen closes. In a NORMAL room flagged isSameChatRoom, the
     * RTC channel is not joined again: the IM client is reset if busy and onSameChatRoomResume is
     * called instead. Every other case joins the RTC and RTM channels. joinChatRoom is always
     * called and checks the same flag itself.
     */
    public void enterRoom() {
        if (TextUtils.isEmpty(roomInfo.getChat_room_id()) || roomInfo.getChat_room_id().equals("")) {
            finish();
            return;
        }
        if (roomInfo.isSameChatRoom) {
            if (liveType == ROOM_TYPE_NORMAL) {
                if (EMClientController.getInstance().isBusy()) {
                    EMClientController.getInstance().reset();
                }
                onSameChatRoomResume();
            } else {
                joinAgoraChannel();
            }
        } else {
            joinAgoraChannel();
        }
        joinChatRoom(roomInfo.getChat_room_id());
    }

    private void joinAgoraChannel() {
        // Screenshots are enabled only when the room data allows them.
        if (roomInfo.can_screen_shot) {
            roomPresenter.setScreenShotEnabled(true);
        }
        if (!roomInfo.isSameChatRoom) {
            // The role is reset only when joining a new room. A returning room keeps the role it
            // had before.
            AgoraHelper.getInstance().setClientRole(2);
        }
        // MATCH (3) and PARTY (4) rooms join with video off. NORMAL (1), VIDEO (2) and GAME (5)
        // rooms join with video on.
        if (liveType != ROOM_TYPE_PARTY && liveType != ROOM_TYPE_MATCH) {
            AgoraHelper.getInstance().setVideoEnabled(true);
        } else {
            AgoraHelper.getInstance().setVideoEnabled(false);
        }
        AgoraHelper.getInstance().joinChannel(roomInfo.getLive_type(), roomInfo.getChannel_key(),
                roomInfo.getChannel_name(), currentUser.getId());
        // The RTM listeners are set before joining, so the first join and channel events already
        // reach the presenter.
        RTMAgoraHelper.getInstance().setJoinListener(roomPresenter.getRtmJoinListener());
        RTMAgoraHelper.getInstance().setChannelListener(roomPresenter.getChannelListener());
        RTMAgoraHelper.getInstance().joinChannel(roomInfo.getChannel_name());
    }

    /**
     * 消息接收广播处理
     */
    private class LiveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("live_room_dialog")) {
                // Only the host of a PARTY room acts on a connect request. It marks a request as
                // pending and shows the accept dialog.
                HomeForm form = (HomeForm) intent.getSerializableExtra("param");
                if (liveType == ROOM_TYPE_PARTY && roomPresenter.isHostUser()) {
                    final RTMPointMessage message = form.getMessage();
                    setConnectRequesting(true);
                    showConnectRequest(message);
                }
            } else if (action.equals("match_maker_evaluation")) {
                // Only box_type 1 is handled. The flat socket fields are copied into an
                // EvaluationInfoP and a UserBasicInfo for the dialog; the "" + concatenation turns
                // age into a string.
                WebSocketMsgForm socketMsgForm = intent.getParcelableExtra("parcel");
                if (socketMsgForm.getBox_type() == 1) {
                    EvaluationInfoP p = new EvaluationInfoP();
                    p.setTips(socketMsgForm.getContent());
                    p.setGift_id(socketMsgForm.getGift_id());
                    p.setGift_image_small_url(socketMsgForm.getGift_image_small_url());
                    p.setGift_num(socketMsgForm.getGift_num());
                    p.setGift_name(socketMsgForm.getGift_name());

                    UserBasicInfo userInfo = new UserBasicInfo();
                    userInfo.setNickname(socketMsgForm.getNickname());
                    userInfo.setUser_id(socketMsgForm.getUser_id());
                    userInfo.setCity_name(socketMsgForm.getCity_name());
                    userInfo.setAvatar_small_url(socketMsgForm.getAvatar_60x60_url());
                    userInfo.setProvince_name(socketMsgForm.getProvince_name());
                    userInfo.setAge("" + socketMsgForm.getAge());
                    userInfo.setAddress_name("" + socketMsgForm.getAddress_name());
                    showEvaluationDialog(p, userInfo);
                }
            } else if (action.equals("notify_room_messageNums")) {
                // Raises the message badge by one. An empty badge becomes "1" and "3" becomes "4".
                // Text that is not a number is left as it is, because NumberFormatException is
                // caught.
                if (messageTipText != null) {
                    messageTipText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(messageTipText.getText().toString())) {
                        messageTipText.setText("1");
                    } else {
                        try {
                            int num = Integer.parseInt(messageTipText.getText().toString()) + 1;
                            messageTipText.setText(String.valueOf(num));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (action.equals("invited_up_for_seat")) {
                // Wraps the invitation in a LiveMessage and sends it through the presenter. The
                // form's error reason becomes the common message that showSeatInvitation shows to
                // the invitee.
                FiledForm form = (FiledForm) intent.getSerializableExtra("param");
                if (form == null) return;
                LiveMessage message = new LiveMessage("invited_up_for_seat");
                message.setUser_id(form.getUserId());
                message.setRoom_seat_id(form.getRoomSeatId());
                message.setCommon_message(form.getErrorReason());
                message.setIs_free(form.getIsFree());
                roomPresenter.sendLiveMessage(message);
            } else if (action.equals("seat_down")) {
                FiledForm form = (FiledForm) intent.getSerializableExtra("param");
                if (form == null) return;
                // Passed straight to the presenter with the seat info, user, seat id and type from
                // the form.
                roomPresenter.notifySeatDown(form.getSeatInfo(), form.getUserId(), form.getRoomSeatId(), form.getType());
            } else if (action.equals("live_room") || action.equals("send_gift")) {
                // Socket pushes arrive here as a WebSocketMsgForm in the "parcel" extra.
                WebSocketMsgForm socketMsgForm = (WebSocketMsgForm) intent.getParcelableExtra("parcel");
                if (socketMsgForm == null) {
                    return;
                }
                // A push for another room is dropped only when it has no notify type. For example,
                // with room 5 open, a push for room 7 with an empty notify_type is dropped, but
                // one with any notify_type goes on.
                if (socketMsgForm.getRoom_id() != roomInfo.getId() && TextUtils.isEmpty(socketMsgForm.getNotify_type())) {
                    return;
                }
                //推送消息action
                String msgAction = socketMsgForm.getAction();
                if (msgAction == null || msgAction.equals("")) {
                    return;
                }
                LiveMessage message = null;
                if (msgAction.equals("exit_room")) {
                    message = new LiveMessage("exit_room");

                    // An exit without a user id cannot be matched to anyone, so it is ignored.
                    if (socketMsgForm.getUser_id() == 0) {
                        return;
                    }
                    message.setUser_id(socketMsgForm.getUser_id());
                    message.setUser_type(socketMsgForm.getUser_type());
                    if (socketMsgForm.getCurrent_live_user_rank() != null) {
                        message.setCurrent_live_user_rank(socketMsgForm.getCurrent_live_user_rank());
                    }
                } else if (msgAction.equals("enter_room")) {
                    // PARTY rooms do not show entry lines. The others add a line "<nickname>
                    // <enter_room_notify>" and take the send time from the server's service_time.
                    if (liveType == ROOM_TYPE_PARTY) {
                        return;
                    }
                    message = new LiveMessage("enter_room");
                    TopicMessage topicMessage = null;

                    UserBasicInfo userInfo = socketMsgForm.getUser_info();
                    if (userInfo == null) {
                        return;
                    }
                    topicMessage = new TopicMessage("");
                    topicMessage.setContent(userInfo.getNickname() + " " + BaseRoomActivity.this.getResString(R.string.enter_room_notify));
                    message.setTopic_msg(topicMessage);
                    message.setUser_info(userInfo);
                    message.setUser_num(socketMsgForm.getUser_num());
                    message.send_timer = socketMsgForm.service_time;
                } else if (msgAction.equals("send_topic_message")) {
                    if (liveType == ROOM_TYPE_PARTY) {
                        return;
                    }
                    // Both the content type and the content must be present. "personage" becomes a
                    // text chat line, "system_msg" becomes a system line, and any other type is
                    // dropped below.
                    if (TextUtils.isEmpty(socketMsgForm.getContent_type()) || TextUtils.isEmpty(socketMsgForm.getContent())) {
                        return;
                    }

                    message = new LiveMessage("send_topic_message");
                    message.setUser_info(socketMsgForm.getUser_info());
                    TopicMessage topic_msg = null;
                    if (TextUtils.isEmpty(socketMsgForm.getContent_type())) {
                        topic_msg = new TopicMessage("text_chat_msg");
                    } else if (socketMsgForm.getContent_type().equals("personage")) {
                        topic_msg = new TopicMessage("text_chat_msg");
                    } else if (socketMsgForm.getContent_type().equals("system_msg")) {
                        topic_msg = new TopicMessage("system_msg");
                    }
                    if (topic_msg == null) return;
                    if (socketMsgForm.getUser_info() != null) {
                        topic_msg.setBasicInfo(socketMsgForm.getUser_info());
                    }
                    topic_msg.setContent(socketMsgForm.getContent());

                    message.setTopic_msg(topic_msg);
                } else if (msgAction.equals("send_gift")) {
                    // A gift push without gift data is ignored. The sender info is attached when
                    // present so the chat line can show the sender.
                    GiftNotifyB gift = socketMsgForm.getGift();
                    if (gift == null) return;
                    message = new LiveMessage("send_gift");
                    message.setGift(gift);
                    if (socketMsgForm.getUser_info() != null) {
                        message.setUser_info(socketMsgForm.getUser_info());
                    }
                } else if (msgAction.equals("guest_evaluation")) {
                    //给嘉宾评价
                    EvaluationInfoP p = new EvaluationInfoP();
                    p.setTips(socketMsgForm.getContent());
                    p.setGift_id(socketMsgForm.getGift_id());
                    p.setGift_image_small_url(socketMsgForm.getGift_image_small_url());
                    p.setGift_num(socketMsgForm.getGift_num());
                    p.setGift_name(socketMsgForm.getGift_name());

                    UserBasicInfo userInfo = new UserBasicInfo();
                    userInfo.setNickname(socketMsgForm.getNickname());
                    userInfo.setUser_id(socketMsgForm.getUser_id());
                    userInfo.setCity_name(socketMsgForm.getCity_name());
                    userInfo.setAvatar_small_url(socketMsgForm.getAvatar_60x60_url());
                    userInfo.setProvince_name(socketMsgForm.getProvince_name());
                    userInfo.setAge("" + socketMsgForm.getAge());
                    userInfo.setAddress_name("" + socketMsgForm.getAddress_name());
                    showEvaluationDialog(p, userInfo);
                    return;
                } else {
                    if (msgAction.equals("user_online_confirm")) {
                        // The dialog opens on whichever activity is in front, which may not be
                        // this room. The left button exits the room and first closes that front
                        // activity if it is not a room. The right button closes the user's room
                        // seat.
                        BaseDialog.getInstance().showOnlineConfirmDialog(RuntimeData.getInstance().getCurrentActivity(),
                                socketMsgForm.getContent(), socketMsgForm.getRoom_id()
                                , socketMsgForm.getExpire_time(), roomPresenter.isHostUser(), new IBaseDialogListener() {
                                    @Override
                                    public void leftListener() {
                                        startRequestData();
                                        //当前页面不是直播间时，先关闭当前页面
                                        if (!(RuntimeData.getInstance().getCurrentActivity() instanceof BaseRoomActivity)) {
                                            RuntimeData.getInstance().getCurrentActivity().finish();
                                        }
                                        roomPresenter.exitRoom();
                                    }

                                    @Override
                                    public void rightListener() {
                                        if (roomPresenter != null) {
                                            roomPresenter.closeRoomSeat();
                                        }
                                    }
                                });
                        return;
                    } else if (msgAction.equals("room_screen_shot")) {
                        return;
                    } else if (msgAction.equals("ormosia_will_not_enough")) {
                        //即将用完欧帕币提示
                        String content = socketMsgForm.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            // Shown only when there is text. expire_time gives the seconds before
                            // the reminder hides.
                            showOrmosiaNotEnough(content, socketMsgForm.getExpire_time());
                        }
                        return;
                    } else if (msgAction.equals("vip_room_notice")) {
                        message = new LiveMessage("vip_room_notice");
                        message.setContent(socketMsgForm.getContent());
                        message.setExpire_time(socketMsgForm.getExpire_time());
                    } else if (msgAction.equals("apply_up_seat")) {
                        // The user id is copied only when user info came with the push. Male and
                        // female applicant counts go along for the host's counters.
                        message = new LiveMessage("apply_up_seat");
                        if (socketMsgForm.getUser_info() != null) {
                            message.setUser_id(socketMsgForm.getUser_id());
                        }
                        message.setUser_info(socketMsgForm.getUser_info());
                        message.setRoom_seat_id(socketMsgForm.getRoom_seat_id());
                        message.setApply_up_male(socketMsgForm.getApply_up_male());
                        message.setApply_up_female(socketMsgForm.getApply_up_female());
                    }
                }
                // Room id, seat id and send time from the push overwrite the message only when
                // positive. Messages flagged bc are sent to the whole room through the presenter,
                // with the global notify channel when there is one. Other messages are shown only
                // here, and showLiveMessage still drops them if the room id does not match.
                if (message != null) {
                    if (socketMsgForm.getRoom_id() > 0) {
                        message.setRoom_id(socketMsgForm.getRoom_id());
                    }
                    if (socketMsgForm.getRoom_seat_id() > 0) {
                        message.setRoom_seat_id(socketMsgForm.getRoom_seat_id());
                    }
                    if (socketMsgForm.service_time > 0) {
                        message.send_timer = socketMsgForm.service_time;
                    }
                    if (socketMsgForm.isBc()) {
                        if (socketMsgForm.getG_notify_channel() != null && !TextUtils.isEmpty(socketMsgForm.getG_notify_channel()))
                            roomPresenter.applyNotifyChannel(message, socketMsgForm.getG_notify_channel());
                        roomPresenter.sendLiveMessage(message);
                    } else {
                        showLiveMessage(message);
                    }
                }
            }
        }
    }

    /**
     * 接收房间消息，切换到主线程处理
     *
     * @param message
     */
    @Override
    public void showLiveMessage(final LiveMessage message) {
        if (message.getAction() == null) {
            return;
        }
        //房间消息校验，直播房间重连导致旧房间消息进来
        if (message.getRoom_id() != roomInfo.getId()) {
            return;
        }
        // After releaseResources has cleared the handler, runOnUiThread still delivers the
        // message.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleLiveMessage(message);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleLiveMessage(message);
                }
            });
        }

    }

    /**
     * 消息处理
     *
     * @param message
     */
    protected void handleLiveMessage(final LiveMessage message) {
        // Room ids are checked again because messages posted before a room switch may run after
        // it. Every branch below runs on the main thread.
        String action = message.getAction();
        if (action.equals("") || message.getRoom_id() != roomInfo.getId()) {
            return;
        }
        MLog.d("receiveLiveChannelMessage()", "msg:" + JSON.toJSONString(message));
        // Any message arriving proves the link is working again, so the network mask is hidden.
        if (networkMask != null && networkMask.getVisibility() == View.VISIBLE) {
            networkMask.setVisibility(View.GONE);
        }
        if (action.equals("end_of_live")) {
            // Only viewers react here. The host reaches the ending screen through showRoomExit.
            // The exit model is stored under "infoP" before goToEnding, and the ending screen is
            // started before the room is left and the screen closed.
            if (!roomPresenter.isHostUser()) {
                if (message.getExitLiveRoomModel() != null) {
                    BaseControllerFactory.getAppController().setTempData("infoP", message.getExitLiveRoomModel());
                }
                goToEnding();
                leaveRoom();
                finish();
            }
        } else if (action.equals("send_gift")) {
            GiftNotifyB gift = message.getGift();
            if (gift == null) {
                return;
            }
            //消息到达时间小于上一个消息
            if (message.send_timer <= lastSendTimer) {
                return;
            }
            if (giftQueue == null) {
                giftQueue = new LinkedList<GiftNotifyB>();
            }
            // A gift to several receivers is always queued. A gift to one receiver is queued if
            // that receiver is the host or holds a seat; otherwise it is queued only when
            // render_type is 2, which is played as SVGA.
            if (gift.getReceiver_ids() != null) {
                if (gift.getReceiver_ids().size() > 1) {
                    giftQueue.add(gift);
                } else {
                    int receiverId = gift.getReceiver_ids().get(0);
                    if (receiverId == roomPresenter.getHostUserId() || roomPresenter.isUserOnSeat(receiverId)) {
                        giftQueue.add(gift);
                    } else {
                        if (gift.getRender_type() == 2) {
                            giftQueue.add(gift);
                        }
                    }
                }
            } else {
                //兼容处理
                List<Integer> list = new ArrayList<Integer>();
                // For older messages without receiver_ids, user_id holds the receivers: "3,8"
                // becomes [3, 8] and "5" becomes [5]. The parsed list is stored back on the gift
                // before it is queued.
                if (!TextUtils.isEmpty(gift.getUser_id()) && gift.getUser_id().contains(",")) {
                    String[] s = gift.getUser_id().split(",");
                    for (String string : s) {
                        list.add(Integer.parseInt(string));
                    }
                } else {
                    list.add(Integer.parseInt(gift.getUser_id()));
                }
                if (list.size() > 0) {
                    gift.setReceiver_ids(list);
                    giftQueue.add(gift);
                }
            }
            // PARTY rooms have no chat list, so only the banner is shown there.
            if (liveType != ROOM_TYPE_PARTY) {
                addGiftMessage(message);
            }
            showGiftBanner(gift);
            // Runs for gifts the current user sent in a MATCH room, and for every gift in a PARTY
            // room. Each receiver other than the host who holds a seat and has relative state 2
            // gets that state copied onto their seat, and the seat view is refreshed.
            if ((gift.getSender_id() == currentUser.getId() && liveType == ROOM_TYPE_MATCH)
                    || liveType == ROOM_TYPE_PARTY) {
                if (gift.getMulti_receiver() != null) {
                    for (SeatFlowerNumB seatFlowerNumB : gift.getMulti_receiver()) {
                        if (seatFlowerNumB.getId() == roomPresenter.getHostUserId()) {
                            continue;
                        }
                        if (roomPresenter.isUserOnSeat(seatFlowerNumB.getId())
                                && seatFlowerNumB.getUser_friend_relative() == 2) {
                            int index = roomPresenter.getSeatIndexByUser(seatFlowerNumB.getId());
                            RoomSeatData data = seatDataList.get(index);
                            if (data != null) {
                                data.getUserInfo().setUser_friend_relative(2);
                                seatDataList.set(index, data);
                                seatGridAdapter.updateSeat(index, data);
                            }
                        }
                    }
                }
            }

            // Rank lists and flower counts for the receivers are updated only when the server sent
            // a rank list.
            if (gift.getRank_list() != null) {
                refreshRankInfo(gift);
            }
            lastSendTimer = message.send_timer;
        } else if (action.equals("invited_up_for_seat")) {
            // Only the invited user acts on this, and only when not the host and the seat id is
            // valid.
            if (message.getUser_id() == roomPresenter.getCurrentUser().getId() && !roomPresenter.isHostUser()) {
                if (message.getRoom_seat_id() > 0) {
                    showSeatInvitation(message);
                }
            }
        } else if (action.equals("refuse_up_seat")) {
            // Only the host is told that the invitation was refused.
            if (roomPresenter.isHostUser()) {
                showToast(getString(R.string.can_not_connect_now));
            }
        } else if (action.equals("mute_chat")) {
            if (message.getUser_id() == roomPresenter.getCurrentUser().getId()) {
                // A mute_result of 0 mutes the user: the input is disabled, its icon is swapped
                // and canChat is cleared. Any other value undoes all of this.
                if (message.getMute_result() == 0) {

                    inputText.setText(R.string.under_forbidden);
                    inputText.setEnabled(false);
                    inputMessageButton.setImageResource(R.drawable.img_close_input);
                    inputMessageButton.setEnabled(false);
                    showToast(getString(R.string.forbiddened_by_host));
                    canChat = false;
                } else {
                    inputText.setText("");
                    inputText.setEnabled(true);
                    inputMessageButton.setImageResource(R.drawable.img_send_topic);
                    inputMessageButton.setEnabled(true);
                    canChat = true;
                }
            }
        } else if (action.equals("room_notice")) {
            if (isFinishing()) {
                return;
            }
            // The notice fields are copied back into a WebSocketMsgForm, the same type that pushes
            // use, and shown by the function router's showNotice with false.
            WebSocketMsgForm form = new WebSocketMsgForm();

            form.setAction(message.getAction());
            form.setRoom_id(message.getRoom_id());
            form.setChannel_name(message.getChannel_name());
            form.setExpire_time(message.getExpire_time());
            form.setContent(message.getContent());
            form.setGift_image_small_url(message.getGift_image_small_url());
            form.setGift_name(message.getGift_name());
            form.setClient_url(message.getClient_url());
            form.setNotify_type(message.getNotify_type());
            form.setBtn_text(message.getBtn_text());
            BaseControllerFactory.getFunctionRouter().showNotice(form, false);
        } else if (action.equals("collect_money_notify")) {
            // In PARTY rooms only the host sees collection banners.
            if (liveType == ROOM_TYPE_PARTY && roomPresenter.isHostUser()) {
                GiftNotifyB gift = message.getGift();
                if (gift == null) {
                    return;
                }
                showGiftBanner(gift);
            }
        } else if (message.getAction().equals("send_topic_message")) {
            // PARTY rooms ignore topic messages here too, matching the receiver's filter.
            if (liveType == ROOM_TYPE_PARTY) {
                return;
            }
            handleTopicMessage(message);
        } else if (message.getAction().equals("bind_lover_success")) {
            if (BaseUtils.isNull(message.getModel())) {
                return;
            }
            // bind_type 1 opens the dialog in mode 1; any other value opens mode 2.
            final BecomeLoveDialog loveDialog = new BecomeLoveDialog(this,
                    message.getModel().getBind_type() == 1 ? 1 : 2,
                    message.getModel().getUser(),
                    message.getModel().getCoupler());
            loveDialog.show();

            // The handler closes the dialog after 5000 ms if it is still showing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loveDialog.isShowing()) {
                        loveDialog.dismiss();
                    }
                }
            }, 5000);

        } else if (message.getAction().equals("guard_notice")) {
            if (TextUtils.isEmpty(message.getContent()) || message.getContent().equals("")) {
                return;
            }
            // When the medal is the current user's own, it is stored on roomInfo so that the next
            // enter_room message sent by sendEnterRoom carries it.
            if (message.getUser_id() == currentUser.getId()) {
                if (!TextUtils.isEmpty(message.getMedal_user_name())) {
                    roomInfo.setMedal_user_name(message.getMedal_user_name());
                }
                roomInfo.setMedal_type(message.getMedal_type());
            }
            // The dialog needs both avatars, so it is skipped when either one is missing.
            if (!TextUtils.isEmpty(message.getReceiver_avatar_url()) && !TextUtils.isEmpty(message.getSender_avatar_url())) {
                BecomeAngleDialog angleDialog = new BecomeAngleDialog(this);
                angleDialog.setData(message.getSender_avatar_url(), message.getReceiver_avatar_url(), message.getContent());
                angleDialog.show();
            }
        } else if (action.equals("angel_notice")) {
            GiftNotifyB gift = message.getGift();
            if (gift == null) {
                return;
            }
            // Updates roomInfo with the current user's new angel level so the next enter_room
            // message carries it.
            if (gift.getSender_id() == currentUser.getId()) {
                //更新赠送礼物天使等级
                roomInfo.setAngel_type(message.getAngel_type());
            }
            // Gifts with a positive show_rank go to the front of giftQueue, so they play before
            // the gifts already waiting. Nothing is queued while giftQueue is still null.
            if (gift.getShow_rank() > 0) {
                if (giftQueue != null) {
                    if (giftQueue.size() == 0) {
                        giftQueue.add(gift);
                    } else {
                        giftQueue.add(0, gift);
                    }
                }
            }
        } else if (action.equals("vip_room_notice")) {
            //vip电梯房播报消息
            handleVipNotice(message);
        }

    }

    /**
     * Hook for subclasses. The base class ignores VIP notices.
     */
    protected void handleVipNotice(LiveMessage message) {
    }

    /**
     * 刷新排行信息
     *
     * @param giftNotifyB
     */
    private void refreshRankInfo(GiftNotifyB giftNotifyB) {
        if (giftNotifyB == null) return;
        List<SeatFlowerNumB> seatFlowerNumBs = giftNotifyB.getMulti_seats_flower_num();
        // Not null here, because the only caller checks getRank_list() first.
        HashMap<Integer, List<FlowerRankUserB>> rankListHashMap = giftNotifyB.getRank_list();

        List<Integer> receiver_ids = giftNotifyB.getReceiver_ids();
        // Without receiver ids there is no one to update.
        if (receiver_ids == null) {
            return;
        }
        for (final int userId : receiver_ids) {
            final List<FlowerRankUserB> rankListHashMapList = rankListHashMap.get(userId);
            //主持人刷新
            if (userId == roomPresenter.getHostUserId()) {
                if (liveType > ROOM_TYPE_VIDEO) {
                    onFlowerRankUpdated(rankListHashMapList);
                }
                if (liveType != ROOM_TYPE_PARTY && liveType != ROOM_TYPE_MATCH) {
                    updateHostFlowerNum(userId, seatFlowerNumBs);
                }
            }
            //联麦用户刷新
            else if (roomPresenter.isUserOnSeat(userId)) {
                final int seatIndex = roomPresenter.getSeatIndexByUser(userId);
                // The index comes from the presenter's seat map and is read directly from
                // seatDataList, so the two must stay in step.
                final RoomSeatData data = seatDataList.get(seatIndex);
                final UserBasicInfo userInfo = data.getUserInfo();
                if (userInfo != null) {
                    if (liveType > ROOM_TYPE_VIDEO) {
                        userInfo.setFlower_rank_users(rankListHashMapList);
                    }
                    if (seatFlowerNumBs != null) {
                        if (liveType != ROOM_TYPE_PARTY && liveType != ROOM_TYPE_MATCH) {
                            for (int j = 0; j < seatFlowerNumBs.size(); j++) {
                                SeatFlowerNumB seatFlowerNumB = seatFlowerNumBs.get(j);
                                // Picks the first entry whose positive id matches this seat's user
                                // and stops there.
                                if (seatFlowerNumB.getId() > 0 && seatFlowerNumB.getId() == userInfo.getUser_id()) {
                                    userInfo.setFlower_num(seatFlowerNumB.getFlower_num());
                                    break;
                                }
                            }
                        }
                    }
                    // The updated user info is put back into the seat data before the adapter
                    // redraws that seat.
                    if (seatGridAdapter != null) {
                        data.setUserInfo(userInfo);
                        seatGridAdapter.updateSeat(seatIndex, data);
                    }
                }

            }
        }

    }

    /**
     * 主持人排行刷新
     */
    protected abstract void onFlowerRankUpdated(List<FlowerRankUserB> rankListHashMapList);

    /**
     * The base class does nothing with the room user list.
     */
    @Override
    public void showRoomUsers(List<LiveRoomUserB> mLiveRoomUserBList, boolean messageList) {
    }

    /**
     * 刷新主持人点赞数信息
     */
    private void updateHostFlowerNum(int userId, List<SeatFlowerNumB> seatFlowerNumBs) {
        if (seatFlowerNumBs == null) return;
        for (int i = 0; i < seatFlowerNumBs.size(); i++) {
            SeatFlowerNumB seatFlowerNumB = seatFlowerNumBs.get(i);
            if (seatFlowerNumB.getId() > 0 && seatFlowerNumB.getFlower_num() > 0) {
                if (seatFlowerNumB.getId() == userId) {
                    SeatFlowerNumB flowerNumB = seatFlowerNumBs.get(i);
                    if (flowerNumB != null) {
                        onHostFlowerNum(flowerNumB.getFlower_num());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public UserBasicInfo getSelfBasicInfo() {
        return selfBasicInfo;
    }

    /**
     * Hook for subclasses that show the host's flower count.
     */
    protected void onHostFlowerNum(int flowerNum) {
    }

    @Override
    protected void onDestroy() {
        if (giftPanel != null && giftPanel.isShowing()) {
            giftPanel.dismiss();
        }
        if (!leftRoom) {
            leaveRoom();
        }
        super.onDestroy();
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        MLog.e("XX", "BaseRoomActivity:onRejoinChannelSuccess" + channel + "," + uid);
    }

    /**
     * For the current user, the engine role is set to broadcaster, beauty is turned on and local
     * video is unmuted and enabled before the view is built. The view is drawn above other
     * surfaces with a transparent format, then bound to the local or remote video stream.
     */
    protected SurfaceView createSurfaceView(int userId) {
        //本地用户自己设置为BROADCASTER主播
        if (userId == currentUser.getId()) {
            getRtcEngine().setClientRole(1);

            AgoraHelper.getInstance().setBeautyEnabled(true);
            AgoraHelper.getInstance().muteLocalVideo(false);
            AgoraHelper.getInstance().getRtcEngine().enableLocalVideo(true);
        }
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        final VideoCanvas canvas = new VideoCanvas(surfaceView, 1, userId);
        // Both Z-order calls keep this surface on top of the room layout and of other video
        // surfaces.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        if (userId == currentUser.getId()) {
            getEngine().setupLocalVideo(canvas);
        } else {
            getEngine().setupRemoteVideo(canvas);
        }
        return surfaceView;
    }

    @Override
    public void onConnectionStateChanged(final int state, final int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MLog.d(BaseConst.DEBUG_TAG, "onConnectionStateChanged():" + state);
                if (state == 4) {
                    connected = false;
                }
                if (state == 3) {
                    if (networkMask != null && networkMask.getVisibility() == View.VISIBLE) {
                        networkMask.setVisibility(View.GONE);
                    }
                    if (!connected && roomRunning && System.currentTimeMillis() - lastSeatCheckTime > 5000) {
                        MLog.d(BaseConst.DEBUG_TAG, "checkSeatInfoListCallback()");
                        roomPresenter.checkSeatInfo(new RequestDataCallback<CheckSeatInfoP>() {
                            @Override
                            public void dataCallback(CheckSeatInfoP object) {
                                onSeatInfoLoaded(object);
                            }

                            // Walks the server seats by index. A seat whose server user is not
                            // seated locally is rebuilt: with a video surface when the user id is
                            // positive, or empty when it is 0. When a seat the current user held
                            // is now empty on the server, local video is reset first. For example,
                            // server seat 2 holding user 55, who is not seated locally, becomes a
                            // new seat with a surface for 55.
                            public void onSeatInfoLoaded(CheckSeatInfoP p) {
                                lastSeatCheckTime = System.currentTimeMillis();
                                if (p == null || !p.isErrorNone()) {
                                    return;
                                } else if (p.getRoom_seats() == null) {
                                    return;
                                }
                                for (int i = 0; i < p.getRoom_seats().size(); i++) {
                                    UserBasicInfo seatUser = p.getRoom_seats().get(i);
                                    // Assumes seatDataList has at least as many entries as the
                                    // server list.
                                    UserBasicInfo userInfo = seatDataList.get(i).getUserInfo();
                                    if (!roomPresenter.isUserOnSeat(seatUser.getUser_id())) {
                                        if (seatUser.getUser_id() == 0 && userInfo.getUser_id() == currentUser.getId()) {
                                            AgoraHelper.getInstance().resetVideo();
                                        }
                                        RoomSeatData roomSeatData = new RoomSeatData();
                                        if (seatUser.getUser_id() > 0) {
                                            roomSeatData.setSurfaceView(createSurfaceView(seatUser.getUser_id()));
                                        } else {
                                            roomSeatData.setSurfaceView(null);
                                        }
                                        roomSeatData.setUserInfo(seatUser);
                                        if (seatDataList != null && seatGridAdapter != null) {
                                            seatDataList.set(i, roomSeatData);
                                            seatGridAdapter.updateSeat(i, roomSeatData);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        MLog.e("XX", getLocalClassName() + ":onLeaveChannel");
    }

    /**
     * 本地视频首帧；房间类型在子类里把自己的画面放上去
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
    }

    /**
     * 远端视频状态变化（1 为正在播放）；房间类型在子类里把这个用户的画面放上去
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state) {
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
    }

    /**
     * 远端用户开关了摄像头（切到后台时会关）；房间类型在子类里显示或隐藏“暂时离开”
     */
    @Override
    public void onUserEnableLocalVideo(int uid, boolean enabled) {
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MLog.e(BaseConst.DEBUG_TAG, "onUserJoined():uid=" + uid);
                getRtcEngine().muteRemoteVideoStream(uid, false);
                getRtcEngine().muteRemoteAudioStream(uid, false);
            }
        });
    }

    @Override
    public void onConnectionLost() {
        if (!roomRunning) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (networkMask == null) {
                    // The stub is inflated only the first time the connection is lost and reused
                    // after that.
                    networkMask = (LinearLayout) networkMaskStub.inflate();
                }
                networkMask.setFocusable(true);
                // The empty click listener makes the mask take every tap, so the room behind it
                // cannot be used while it is shown. onBackPressed also ignores Back while it is
                // visible.
                networkMask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                networkMask.setVisibility(View.VISIBLE);

                TextView tryText = (TextView) networkMask.findViewById(R.id.txt_click_try);
                tryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry text opens the system wireless settings rather than
                        // reconnecting by itself.
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });
            }
        });
    }

    @Override
    public void onUserOffline(final int userId, final int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the host reports a user who went offline with reason 0, sending the room
                // id, that user's id and the live type.
                if (reason == 0 &&
                        roomPresenter != null && roomPresenter.isHostUser()) {
                    LiveRoomForm form = new LiveRoomForm();
                    form.id = roomInfo.getId();
                    form.user_id = userId;
                    form.live_type = liveType;
                    roomPresenter.submitRoomForm(form);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the network mask is shown, and closes the profile editor first if
        // it is open. Otherwise a confirmation dialog appears, and confirming calls exitRoom; the
        // result comes back through showRoomExit.
        if (networkMask != null && networkMask.getVisibility() == View.VISIBLE) {
            return;
        }
        if (editProfileDialog != null && editProfileDialog.isShowing()) {
            editProfileDialog.dismiss();
            return;
        }
        //退出直播房间
        if (roomPresenter.isHostUser()) {
            // The host and viewers get different prompt text. The host's DialogForm also passes
            // false as its fifth argument.
            BaseDialog.getInstance().showDialog(this, new DialogForm(getString(R.string.warm_prompt), getString(R.string.confirm_exit),
                    getResString(R.string.cancel), getString(R.string.confirm), false),
                    new IBaseDialogListener() {
                        @Override
                        public void rightListener() {
                            startRequestData();
                            roomPresenter.exitRoom();
                        }

                        @Override
                        public void leftListener() {
                        }
                    });
        } else {
            BaseDialog.getInstance().showDialog(this, new DialogForm(getString(R.string.warm_prompt), "请确认是否退出房间",
                    getResString(R.string.cancel), getString(R.string.confirm)),
                    new IBaseDialogListener() {
                        @Override
                        public void rightListener() {
                            startRequestData();
                            roomPresenter.exitRoom();

                        }

                        @Override
                        public void leftListener() {
                        }
                    });
        }
    }

    @Override
    public void onAudioVolumeIndication(final IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        if (isFinishing() || seatDataList == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!roomRunning || seatDataList == null || seatGridAdapter == null) {
                    return;
                }

                // The speakingSeatIndex field is reset here; each check below scans into its own
                // local index.
                speakingSeatIndex = -1;
                // A speaker triggers a seat check only when the volume is non-zero, the uid is not
                // 0 or the host, the user holds no seat locally, and more than 5000 ms have passed
                // since the last check's response.
                for (final IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                    //说话的用户不在麦上时校验麦位信息
                    if (speaker.volume != 0 && speaker.uid != 0
                            && speaker.uid != roomPresenter.getHostUserId() && !roomPresenter.isUserOnSeat(speaker.uid)
                            && System.currentTimeMillis() - lastVolumeCheckTime > 5000) {
                        roomPresenter.checkSeatInfo(new RequestDataCallback<CheckSeatInfoP>() {
                            @Override
                            public void dataCallback(CheckSeatInfoP object) {
                                onSeatInfoLoaded(object);
                            }

                            // Looks for the speaker in the server's seat list. If the speaker is
                            // found, their audio and video are unmuted and that seat index is
                            // rebuilt with a new surface. If not, their audio and video are muted,
                            // since they speak without a seat. For example, speaker 77 at server
                            // index 3 replaces seatDataList entry 3.
                            public void onSeatInfoLoaded(CheckSeatInfoP p) {
                                lastVolumeCheckTime = System.currentTimeMillis();
                                if (p == null || !p.isErrorNone()) {
                                    return;
                                } else if (p.getRoom_seats() == null) {
                                    return;
                                }
                                List<UserBasicInfo> seatUsers = p.getRoom_seats();
                                int speakingSeatIndex = -1;

                                for (int i = 0; i < seatUsers.size(); i++) {
                                    UserBasicInfo seatUser = seatUsers.get(i);
                                    if (seatUser.getUser_id() == speaker.uid) {
                                        speakingSeatIndex = i;
                                        break;
                                    }
                                }
                                if (speakingSeatIndex > -1) {

                                    final UserBasicInfo seatUser = seatUsers.get(speakingSeatIndex);
                                    RoomSeatData roomSeatData = new RoomSeatData();
                                    roomSeatData.setUserInfo(seatUser);
                                    getRtcEngine().muteRemoteAudioStream(speaker.uid, false);
                                    getRtcEngine().muteRemoteVideoStream(speaker.uid, false);
                                    roomSeatData.setSurfaceView(createSurfaceView(seatUser.getUser_id()));
                                    if (seatGridAdapter != null) {
                                        seatDataList.set(speakingSeatIndex, roomSeatData);
                                        seatGridAdapter.updateSeat(speakingSeatIndex, roomSeatData);
                                    }

                                } else {
                                    getRtcEngine().muteRemoteAudioStream(speaker.uid, true);
                                    getRtcEngine().muteRemoteVideoStream(speaker.uid, true);
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * 初始化控件
     */
    protected void bindViews() {
        // Every id looked up here must exist in the subclass layout. Stubs are kept as ViewStubs
        // and inflated only when first needed.
        carBannerStub = (ViewStub) findViewById(R.id.stub_car);

        giftButton = (ImageView) findViewById(R.id.img_gift);
        inputText = (TextView) findViewById(R.id.textView_input);
        emojiButton = (ImageView) findViewById(R.id.img_emoji);
        topicRecycler = (RecyclerView) findViewById(R.id.recy_topic);

        giftBannerStub = (ViewStub) findViewById(R.id.stub_gift_banner);
        giftSvgaView = (SVGAImageView) findViewById(R.id.svga_view);

        shareButton = (ImageView) findViewById(R.id.img_share_room);
        inputMessageButton = (ImageView) findViewById(R.id.img_input_message);
        messageContainer = (FrameLayout) findViewById(R.id.fl_hx_message);
        messageTipText = (TextView) findViewById(R.id.tv_message_tip);
        networkMaskStub = (ViewStub) findViewById(R.id.stub_network_mask);
        angleBannerStub = (ViewStub) findViewById(R.id.stub_angle_enter_banner);

        // One loop means onFinished fires after a single play, which clears giftPlaying for the
        // gift thread.
        giftSvgaView.setLoops(1);
        boyNumText = ((TextView) findViewById(R.id.txt_boy_num));
        girlNumText = ((TextView) findViewById(R.id.txt_girl_num));
        // Only the host sees the male and female applicant counters, filled from roomInfo.
        if (roomPresenter.isHostUser() && (boyNumText != null && girlNumText != null)) {
            boyNumText.setVisibility(View.VISIBLE);
            girlNumText.setVisibility(View.VISIBLE);
            boyNumText.setText(roomInfo.getApply_up_male());
            girlNumText.setText(roomInfo.getApply_up_female());
        }
        ormosiaTipText = (TextView) findViewById(R.id.txt_20_ormosia);

        hostDefaultImage = (ImageView) findViewById(R.id.img_host_defalut);
        defaultGiftImage = (ImageView) findViewById(R.id.img_defalut_gift);

        loadingText = (TextView) findViewById(R.id.txt_loading);
        joinGroupText = (TextView) findViewById(R.id.txt_join_group);
    }

    /**
     * 设置礼物SVGA动画和控件事件监听
     */
    protected void setListeners() {
        // onFinished lets the gift thread play the next animation. It also hides the car banner,
        // which plays alongside notice animations.
        giftSvgaView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                giftPlaying = false;
                if (carBanner != null && carBanner.getVisibility() == View.VISIBLE) {
                    hideCarBanner();
                }
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The first tap loads the share details and builds the popup once. Later taps show
                // the popup built then. A failed load leaves it null, so the next tap tries again.
                if (sharePopup == null) {
                    roomPresenter.loadShareDetails(new RequestDataCallback<ShareDetailsP>() {
                        @Override
                        public void dataCallback(ShareDetailsP object) {
                            onShareDetailsLoaded(object);
                        }

                        public void onShareDetailsLoaded(ShareDetailsP p) {
                            if (p == null || !p.isErrorNone()) {
                                return;
                            }
                            sharePopup = UmengShareManager.getInstance().createSharePopup(BaseRoomActivity.this, p);
                            sharePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        }
                    });
                } else {
                    sharePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftPanel(0);
            }
        });

        inputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogFragment.show throws if the fragment is already added, so a second show is
                // attempted only when the dialog is fully gone.
                if (!inputDialog.isAdded() && !inputDialog.isVisible()
                        && !inputDialog.isRemoving()) {
                    inputDialog.show(getSupportFragmentManager(), "");
                }
            }
        });

        inputMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to inputText so that both controls use the same guard against showing
                // the dialog twice.
                inputText.performClick();
            }
        });

        messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getFunctionRouter().roomToMessagePage();
            }
        });

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The emoji panel is built only after the list loads successfully. A failed load
                // leaves emojiController null, so the next tap tries again.
                if (emojiController == null) {
                    roomPresenter.loadEmojiList(new RequestDataCallback<EmojiP>() {
                        @Override
                        public void dataCallback(EmojiP object) {
                            onEmojiListLoaded(object);
                        }

                        public void onEmojiListLoaded(EmojiP p) {
                            if (!p.isErrorNone() || p.getEmoticon_images() == null) {
                                return;
                            }
                            emojiController = new EmojiController(BaseRoomActivity.this, p.getEmoticon_images(), emojiSendListener);
                            emojiController.show(view);
                        }
                    });
                } else {
                    emojiController.show(view);
                }
            }
        });

        topicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                //到达底部时
                if (recyclerView != null) {
                    // When scrolling stops at the bottom, the unread badge is cleared because the
                    // user has now seen the newest lines.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        if (newMessageText != null && newMessageText.getVisibility() == View.VISIBLE) {
                            newMessageText.setVisibility(View.INVISIBLE);
                            newMessageText.setText("");
                            unreadMessageCount = 0;
                        }
                    }
                }
            }
        });

        newMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicRecycler != null) {
                    // Jumps to the last chat line and resets the unread counter.
                    topicRecycler.scrollToPosition(topicAdapter.getItemCount() - 1);
                }
                newMessageText.setVisibility(View.INVISIBLE);
                newMessageText.setText("");

                unreadMessageCount = 0;
            }
        });

        defaultGiftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends one bottomGiftId gift. In MATCH rooms the host sends to the opposite-sex
                // seated user, and a viewer sends to the fallback user or else the host. In GAME
                // rooms a viewer sends to the host, and the host sends to the first occupied seat.
                // Other room types send nothing.
                if (bottomGiftId == 0) {
                    return;
                }
                if (liveType == ROOM_TYPE_MATCH) {
                    if (roomPresenter.isHostUser()) {
                        if (roomPresenter.getOppositeSexUserId() > 0) {
                            int userId = roomPresenter.getOppositeSexUserId();
                            roomPresenter.sendGift(bottomGiftId, 1, String.valueOf(userId));
                        } else {
                            showToast("没有找到赠送对象哦!");
                        }
                    } else {

                        int userId = roomPresenter.getFallbackUserId() > 0 ?
                                roomPresenter.getFallbackUserId() : roomPresenter.getHostUserId();
                        roomPresenter.sendGift(bottomGiftId, 1, String.valueOf(userId));
                    }
                } else if (liveType == ROOM_TYPE_GAME) {
                    if (!roomPresenter.isHostUser()) {
                        roomPresenter.sendGift(bottomGiftId, 1, String.valueOf(roomPresenter.getHostUserId()));
                    } else {
                        if (seatDataList == null) {
                            return;
                        }
                        boolean hasExist = false;
                        // Stops at the first seat with a positive user id; for example, seats [0,
                        // 0, 41] send to user 41.
                        for (int i = 0; i < seatDataList.size(); i++) {
                            UserBasicInfo seatUserInfo = seatDataList.get(i).getUserInfo();
                            if (seatUserInfo.getUser_id() > 0) {
                                roomPresenter.sendGift(bottomGiftId, 1, String.valueOf(seatUserInfo.getUser_id()));
                                hasExist = true;
                                break;
                            }
                        }
                        if (!hasExist) {
                            showToast("没有找到赠送对象哦!");
                        }
                    }
                }
            }
        });
    }

    protected void hideCarBanner() {
        // Slides the banner left by one screen width over 200 ms and sets it to GONE when the
        // slide ends.
        ObjectAnimator out = ObjectAnimator.ofFloat(carBanner, "translationX", 0, -Util.getScreenWidth(this));
        out.setDuration(200);
        out.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (carBanner != null) {
                    carBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        out.start();
    }

    /**
     * 打开礼物面板
     *
     * @param type
     */
    public void showGiftPanel(int type) {

        // Works as a toggle: calling it while the panel is showing only closes it.
        if (giftPanel != null && giftPanel.isShowing()) {
            giftPanel.dismiss();
            return;
        }
        if (giftPanel == null) {
            giftPanel = new PopupRoomGift(this, new SendGiftListener() {
                @Override
                public void onSendGift(int giftId, int giftNum, boolean selectAll) {
                    // Sending needs at least one selected receiver. giftType is 1 for bag gifts
                    // and 0 for bought ones, and selectAll sends to every receiver through
                    // sendGiftToAll.
                    if (TextUtils.isEmpty(giftPanel.getSelectedGiftIds())) {
                        requestDataFail(getString(R.string.txt_seletor_gift));
                        return;
                    }
                    int giftType = giftPanel.isBagGift() ? 1 : 0;
                    if (selectAll) {
                        roomPresenter.sendGiftToAll(giftType, giftId, giftNum, giftPanel.getSelectedGiftIds());
                    } else {
                        roomPresenter.sendGift(giftId, giftNum, giftPanel.getSelectedGiftIds());
                    }
                }
            });

        }
        // Shows the gift list the presenter already has, before any reload.
        if (roomPresenter.getGiftInfo() != null) {
            giftPanel.setGiftInfo(roomPresenter.getGiftInfo(), 1);
        }

        List<UserBasicInfo> userInfos = new ArrayList<UserBasicInfo>();
        if (seatDataList != null) {
            // Receivers are the seated users other than the current user. A viewer who is not the
            // owner also gets the room owner at the front. For example, a viewer (id 30) with
            // seats holding 12, 30 and 0 gets [owner, 12].
            for (RoomSeatData data : seatDataList) {
                UserBasicInfo userInfo = data.getUserInfo();
                if (userInfo != null && userInfo.getUser_id() > 0 &&
                        userInfo.getUser_id() != roomPresenter.getCurrentUser().getId()) {
                    userInfos.add(data.getUserInfo());
                }
            }
        }
        if (currentUser.getId() != roomOwner.getUser_id()) {
            if (userInfos.size() == 0) {
                userInfos.add(roomOwner);
            } else {
                userInfos.add(0, roomOwner);
            }
        }
        giftPanel.setReceivers(userInfos, type);

        long time = System.currentTimeMillis();
        // The list is reloaded only if more than 2000 ms have passed since the last open.
        // lastGiftTime is set on every open, so quick reopens keep skipping the reload.
        if (time - lastGiftTime > 2000) {
            roomPresenter.loadNormalGiftList(new RequestDataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP object) {
                    onGiftInfoLoaded(object);
                }

                public void onGiftInfoLoaded(GiftInfoP p) {
                    if (p == null || !p.isErrorNone()) {
                        return;
                    }
                    // When the reload arrives, the panel gets the fresh gift list and the user's
                    // balance.
                    if (roomPresenter.getGiftInfo() != null) {
                        giftPanel.setGiftInfo(roomPresenter.getGiftInfo(), 1);
                    }
                    giftPanel.setOrmosia(roomPresenter.getGiftInfo().getOrmosia());
                }

            });
        }
        giftPanel.show(giftButton, true);

        lastGiftTime = time;
    }

    /**
     * 设置开始直播状态和发送通知等
     */
    protected void initRoomState() {
        if (roomInfo == null) {
            return;
        }
        // Started first so that gifts arriving during the rest of setup have a queue to go into.
        startGiftThread();
        roomPresenter.setSeatLocked(roomInfo.isLock());
        canChat = roomInfo.isUser_chat();
        if (this.roomOwner != null) {
            // Shows the owner's avatar, preferring the full url over the 100x100 one, with a
            // loading text while the room connects.
            if (hostDefaultImage != null) {
                if (!TextUtils.isEmpty(this.roomOwner.getAvatar_url())) {
                    imagePresenter.displayImage(roomOwner.getAvatar_url(), hostDefaultImage);
                } else if (!TextUtils.isEmpty(roomOwner.getAvatar_100x100_url())) {
                    imagePresenter.displayImage(roomOwner.getAvatar_100x100_url(), hostDefaultImage);
                }
                loadingText.setVisibility(View.VISIBLE);
            }
        }
        UserControllerImpl.getInstance().getCurrentUser().setCurrent_room_id(roomInfo.getId());
        // Only the host and seated users can send emojis, and only they have the room id stored on
        // their user object.
        if (roomPresenter.isHostUser() || roomPresenter.isCurrentUserOnSeat()) {
            emojiButton.setVisibility(View.VISIBLE);
            UserControllerImpl.getInstance().getCurrentUser().setRoom_id(roomInfo.getId());
        }
        if (topicAdapter == null) {
            topicAdapter = new TopicMessageAdapter(this, roomPresenter) {
                @Override
                protected void onUserClick(UserBasicInfo userInfo) {
                    // The chat line's user may carry its id in id or in user_id, and id is tried
                    // first.
                    if (userInfo.getId() > 0) {
                        roomPresenter.loadUserCard(userInfo.getId());
                    } else if (userInfo.getUser_id() > 0) {
                        roomPresenter.loadUserCard(userInfo.getUser_id());
                    }
                }
            };
        }

        // A NORMAL room that is being returned to restores the chat lines saved in
        // RoomMessageController. Otherwise the room notice, if any, becomes the first system line,
        // except in PARTY rooms.
        if (roomInfo.isSameChatRoom && liveType == ROOM_TYPE_NORMAL) {
            List<TopicMessage> topicMessageList = RoomMessageController.getInstance().getMessages();
            if (topicMessageList != null) {
                topicAdapter.replaceMessages(topicMessageList);
            }
        } else if (!TextUtils.isEmpty(roomInfo.getRoom_notice()) && roomInfo.getLive_type() != ROOM_TYPE_PARTY) {
            TopicMessage notice = new TopicMessage("system_msg");
            notice.setContent(getResString(R.string.txt_room_notice) + " : " + roomInfo.getRoom_notice());
            topicAdapter.addMessage(notice);
        }
        topicRecycler.setLayoutManager(new LinearLayoutManager(this));
        topicRecycler.setAdapter(topicAdapter);
        // Scrolls so the newest restored or notice line is visible.
        if (topicAdapter.getItemCount() > 0) {
            topicRecycler.smoothScrollToPosition(topicAdapter.getItemCount() - 1);
        }
        if (inputDialog == null) {
            // Created once and reused. The input click handler depends on it being set.
            inputDialog = new InputDialogFragment();
            inputDialog.setSendListener(this);
        }

        //浮层服务
        if (liveType == ROOM_TYPE_NORMAL) {
            //浮层服务设置
            FloatForm floatForm = new FloatForm();
            floatForm.setRoom_id(roomInfo.getId());
            floatForm.setAvatar_url(roomOwner.getAvatar_small_url());
            FloatControl.getInstance().setFloatForm(floatForm);
        }
        if (ormosiaTipText != null) {
            // MATCH and PARTY hosts see "相亲列表" with the tip hidden. Viewers see "申请相亲", with the
            // tip shown only when sex is 1. Every other room type shows "免费相亲" with the tip
            // hidden.
            if (liveType == ROOM_TYPE_MATCH || liveType == ROOM_TYPE_PARTY) {
                if (roomPresenter.isHostUser()) {
                    ormosiaTipText.setVisibility(View.INVISIBLE);
                    applyUpText.setText("相亲列表");
                } else {
                    applyUpText.setText("申请相亲");
                    if (currentUser.getSex() == 1) {
                        ormosiaTipText.setVisibility(View.VISIBLE);
                    } else {
                        ormosiaTipText.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                applyUpText.setText("免费相亲");
                ormosiaTipText.setVisibility(View.INVISIBLE);
            }
        }
        //房间底部赠送礼物
        if (roomInfo.getBottom_gift() != null) {
            SeatGiftInfo bottomGift = roomInfo.getBottom_gift();
            // Stored so the defaultGiftImage click can send it.
            bottomGiftId = bottomGift.getId();
            if (!TextUtils.isEmpty(bottomGift.getImage_small_url())) {
                imagePresenter.displayImage(bottomGift.getImage_small_url(), defaultGiftImage);
            }
        }

        // Loaded with no callback; showGiftPanel later reads the list through
        // roomPresenter.getGiftInfo().
        roomPresenter.loadNormalGiftList((RequestDataCallback<GiftInfoP>) null);
        //获取个人欧帕币接口
        roomPresenter.loadUnreadCount();
        // PARTY rooms load neither the room activities nor the rank list.
        if (liveType != ROOM_TYPE_PARTY) {
            //获取房间活动列表
            roomPresenter.loadRoomActivities();
            //获取榜单
            roomPresenter.loadRoomRank();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rank list is reloaded on every return to the screen while the room runs.
        if (roomRunning) {
            roomPresenter.loadRoomRank();
        }
    }

    private void startGiftThread() {
        // Each call starts with new empty queues, dropping anything waiting. A thread is started
        // only when none is alive.
        giftQueue = new LinkedList<GiftNotifyB>();
        noticeQueue = new LinkedList<GiftNotifyB>();
        if (giftThread == null || !giftThread.isAlive()) {
            giftThread = new Thread() {
                @Override
                public void run() {
                    int waitSeconds = 0;
                    try {
                        while (noticeThreadRunning) {
                            //播放动画时
                            if (giftPlaying) {
                                Thread.sleep(666);
                                if (++waitSeconds > 22) {
                                    giftPlaying = false;
                                    waitSeconds = 0;
                                }
                                continue;
                            }

                            //通知,公告播出处理
                            if (noticeQueue != null && noticeQueue.size() > 0) {
                                final GiftNotifyB notice = noticeQueue.removeFirst();

                                if (notice == null) {
                                    // A null entry ends the thread through the return.
                                    return;
                                }

                                giftPlaying = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playSvgaGift(notice);
                                        if (TextUtils.isEmpty(notice.getNotice_content())) {
                                            return;
                                        }
                                        playCarBanner(notice.getNotice_content());
                                    }
                                });
                            } else {
                                //礼物处理
                                if (giftQueue == null) {
                                    giftQueue = new LinkedList<GiftNotifyB>();
                                }
                                if (giftQueue.size() > 0) {
                                    // The gift is polled and giftPlaying is set on the UI thread.
                                    // The 2200 ms sleep after posting gives every gift at least
                                    // that long and lets the runnable set the flag before the next
                                    // check.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final GiftNotifyB gift = giftQueue.pollFirst();
                                            if (gift != null) {
                                                giftPlaying = true;
                                                if (gift.getRender_type() == 2) {
                                                    playSvgaGift(gift);
                                                } else {
                                                    showGiftAnimation(gift);
                                                }
                                            }
                                        }
                                    });
                                    Thread.sleep(2200);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An interrupt from releaseResources ends up here. Since
                        // noticeThreadRunning is false by then, the re-entered run exits its loop
                        // at once; other errors restart the loop after 200 ms.
                        SystemClock.sleep(200);
                        this.run();
                        return;
                    }
                }
            };
            giftThread.start();
        }
    }

    /**
     * 播放礼物svga礼物动画
     *
     * @param gift
     */
    protected void playSvgaGift(GiftNotifyB gift) {
        if (BaseUtils.isNull(gift)) {
            return;
        }

        // The SVGA file has named slots. sender_avatar and receiver_avatar take image urls, and
        // multi-receiver gifts use the all-seat avatar. The nickname slots take text, and
        // sender_receiver is "A给B送Gift"; for example "Ann给Bo送Rose".
        HashMap<String, String> imageMap = new HashMap<>();
        imageMap.put("sender_avatar", gift.getSender_avatar_small_url());

        if (gift.getReceiver_ids() != null) {
            if (gift.getReceiver_ids().size() > 1) {
                imageMap.put("receiver_avatar", GiftManager.ALL_SEAT_AVATAR);
            } else {
                imageMap.put("receiver_avatar", gift.getUser_avatar_small_url());
            }
        } else {
            imageMap.put("receiver_avatar", gift.getUser_avatar_small_url());
        }

        HashMap<String, String> nickNameMap = new HashMap<>();
        nickNameMap.put("receiver_nickname", gift.getUser_nickname());
        nickNameMap.put("sender_nickname", gift.getSender_nickname());
        nickNameMap.put("sender_receiver", gift.getSender_nickname() + "给" + gift.getUser_nickname() + "送" + (gift.getName()));
        //SVGA动画播放
        MLog.e("XX", "播放SVGA礼物：" + gift.getName() + "," + gift.getId());
        // Plays once in giftSvgaView with the gift's music url. The onFinished callback from
        // setListeners then clears giftPlaying.
        GiftManager.getInstance().playSvga(giftSvgaView, gift.getSvga_image_name(),
                gift.getSvga_image_url(), imageMap, nickNameMap, true, gift.getMusic_url());
    }

    /**
     * 播放头车动画
     */
    protected void playCarBanner(String text) {
        // The stub is inflated on first use. The text is HTML, parsed in compact mode on API 24
        // and later.
        if (carBanner == null) {
            carBanner = (LinearLayout) carBannerStub.inflate();
            carBannerText = (TextView) carBanner.findViewById(R.id.txt_car_banner);
        }
        if (Build.VERSION.SDK_INT >= 24) {
            carBannerText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            carBannerText.setText(Html.fromHtml(text));
        }
        // Slides in from the right edge over 500 ms, then pulses alpha 1 to 0.5 to 1 over 2000 ms.
        // The banner stays until the SVGA onFinished callback hides it.
        ObjectAnimator in = ObjectAnimator.ofFloat(carBanner, "translationX", Util.getScreenWidth(this), 0);
        in.setDuration(500);
        in.setInterpolator(new LinearInterpolator());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(carBanner, "alpha", 1.0f, 0.5f, 1.0f);
        alpha.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alpha).after(in);
        animatorSet.start();
    }

    /**
     * 显示礼物横幅
     *
     * @param gift
     */
    void showGiftBanner(GiftNotifyB gift) {
        // Inflated on first use and its child views are kept in fields for later banners.
        if (gift == null) {
            return;
        }
        if (giftBanner == null) {
            giftBanner = (LinearLayout) giftBannerStub.inflate();
            bannerSenderName = (TextView) giftBanner.findViewById(R.id.txt_sender_name);
            bannerReceiverName = (TextView) giftBanner.findViewById(R.id.txt_receiver_name);
            bannerGiftNameNums = (TextView) giftBanner.findViewById(R.id.txt_gift_name_nums);
            bannerGiftImage = (ImageView) giftBanner.findViewById(R.id.img_gift_url);
        }

        // Sender names longer than four characters are cut only in MATCH rooms: "Abcdefg" becomes
        // "Abcd..". Receiver names are cut the same way in every room type.
        if (gift.getSender_nickname().length() > 4) {
            if (liveType == ROOM_TYPE_MATCH) {
                String subName = gift.getSender_nickname().substring(0, 4) + "..";
                bannerSenderName.setText(subName.substring(0, 4) + "..");
            } else {
                bannerSenderName.setText(gift.getSender_nickname());
            }
        } else {
            bannerSenderName.setText(gift.getSender_nickname());
        }
        if (gift.getReceiver_ids() != null) {
            if (gift.getReceiver_ids().size() == 1) {
                if (gift.getUser_nickname().length() > 4) {
                    String subName = gift.getUser_nickname().substring(0, 4) + "..";
                    bannerReceiverName.setText(subName.substring(0, 4) + "..");
                } else {
                    bannerReceiverName.setText(gift.getUser_nickname());
                }
                if (!TextUtils.isEmpty(gift.getImage_url())) {
                    imagePresenter.displayImage(gift.getImage_url(), bannerGiftImage);
                }
            } else {
                // A gift to several receivers shows "全麦" and the whole-seat image instead of one
                // name and the gift image.
                bannerReceiverName.setText("全麦");
                bannerGiftImage.setImageResource(R.drawable.whole_seat_gift);
            }
        } else {
            if (gift.getUser_nickname().length() > 4) {
                String subName = gift.getUser_nickname().substring(0, 4) + "..";
                bannerReceiverName.setText(subName.substring(0, 4) + "..");
            } else {
                bannerReceiverName.setText(gift.getUser_nickname());
            }
            if (!TextUtils.isEmpty(gift.getImage_url())) {
                imagePresenter.displayImage(gift.getImage_url(), bannerGiftImage);
            }
        }

        bannerGiftNameNums.setText(gift.getName());
        TextView numText = (TextView) giftBanner.findViewById(R.id.txt_gift_nums);
        if (numText != null) {
            numText.setText("x" + gift.getNum());
        }
        // Cancelling the running animation fires its end listener, which hides the banner. That is
        // why the banner is made visible again after the new animation starts.
        if (bannerAnimator != null && bannerAnimator.isRunning()) {
            bannerAnimator.cancel();
            bannerAnimator = null;
        }
        startBannerAnimation(giftBanner);
        giftBanner.setVisibility(View.VISIBLE);
    }

    /**
     * 显示礼物横幅动画
     *
     * @param target
     */
    protected void startBannerAnimation(final View target) {
        // Slides in from +1100 px over 200 ms, holds for 3600 ms, then slides out to -1100 px over
        // 200 ms, about 4000 ms in total. The banner is set to GONE at the end.
        bannerAnimator = new AnimatorSet();
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(target,
                View.TRANSLATION_X, 1100, 0);
        animatorIn.setDuration(200);

        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(target, View.TRANSLATION_X,
                0, -1100);
        animatorOut.setDuration(200);
        animatorOut.setStartDelay(3600);

        bannerAnimator.play(animatorIn).before(animatorOut);
        bannerAnimator.setInterpolator(new LinearInterpolator());
        bannerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(View.GONE);
                bannerAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        bannerAnimator.start();
    }

    /**
     * 初始化当前用户的基本信息
     */
    protected void initSelfInfo() {
        // Copies the presenter's current user into the UserBasicInfo that goes with every outgoing
        // message. An existing instance is reused, so it is updated in place.
        if (roomPresenter.getCurrentUser() == null) {
            return;
        }
        if (selfBasicInfo == null) {
            selfBasicInfo = new UserBasicInfo();
        }
        UserSimpleP userInfo = roomPresenter.getCurrentUser();
        selfBasicInfo.setAge(userInfo.getAge());
        selfBasicInfo.setCity_name("" + userInfo.getAddress_name());
        selfBasicInfo.setAvatar_small_url("" + userInfo.getAvatar_small_url());
        selfBasicInfo.setHeight(userInfo.getHeight());
        selfBasicInfo.setNickname("" + userInfo.getNickname());
        selfBasicInfo.setUser_id(userInfo.getId());
        selfBasicInfo.setEmchat_id(userInfo.getEmchat_id());
        selfBasicInfo.setCharm_level(userInfo.getCharm_level());
        selfBasicInfo.setWealth_level(userInfo.getWealth_level());
        selfBasicInfo.setWealth_level_image(userInfo.getWealth_level_image_url());
        selfBasicInfo.setCharm_level_image(userInfo.getCharm_level_image_url());
        selfBasicInfo.setVip_status(userInfo.getVip_status());
        selfBasicInfo.setAvatar_60x60_url(userInfo.getAvatar_60x60_url());
    }

    /**
     * Number of chat lines that arrived while the list was scrolled up. It is shown in
     * newMessageText and reset when the user reaches the bottom.
     */
    private int unreadMessageCount = 0;
    protected LocalBroadcastManager localBroadcastManager;
    /**
     * Set by leaveRoom so that onDestroy does not leave the room a second time.
     */
    private boolean leftRoom = false;

    @Override
    public void sendTopicMessage(String text, String matchInviteText, final RequestDataCallback<SimpleResultP> callback) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!canChat) {
            showToast(getString(R.string.txt_no_can_chat));
            return;
        }
        LiveMessage message = new LiveMessage("send_topic_message");
        TopicMessage topicMessage = new TopicMessage("text_chat_msg");
        if (!matchInviteText.equals("") && matchInviteText.startsWith("@")) {
            topicMessage.setMsg_prompt(matchInviteText);
        }
        topicMessage.setContent(text);

        message.setTopic_msg(topicMessage);
        message.setUser_info(selfBasicInfo);
        roomPresenter.sendTopicMessage(message, callback);
    }

    /**
     * 加入聊天室
     *
     * @param roomId
     */
    protected void joinChatRoom(final String roomId) {

        // A room being returned to is already in the chat room, so nothing is joined again.
        if (!roomInfo.isSameChatRoom) {
            //加入聊天室
            EMClient.getInstance().chatroomManager().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {

                @Override
                public void onSuccess(EMChatRoom emChatRoom) {
                    handleRoomJoined(emChatRoom);
                }

                public void handleRoomJoined(EMChatRoom emChatRoom) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (MLog.isDebug) {
                                showToast("加入聊天室成功!");
                            }
                        }
                    });

                    //加入环信聊天室后将会话消息标记为已读
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(roomId, EMConversation.EMConversationType.ChatRoom);
                    if (conversation != null) {
                        if (conversation.getAllMsgCount() > 0) {
                            conversation.markAllMessagesAsRead();
                        }
                    }
                }

                @Override
                public void onError(final int i, final String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MLog.d(BaseConst.DEBUG_TAG, "环信:加入聊天室 " + roomId + " 失败:" + s);
                        }
                    });
                    // Retries while the counter is below 3, giving up to four attempts in all. The
                    // counter is raised after the retry starts, which works because joinChatRoom
                    // returns at once.
                    if (joinRetryCount < 3) {
                        joinChatRoom(roomId);
                        joinRetryCount++;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //加入房间失败后不再重试
                                if (MLog.isDebug) {
                                    showToast("加入直播间失败，请退出重试!\nreson=" + s);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    protected int joinRetryCount = 0;
    protected boolean chatJoined = false;

    /**
     * 加入声网后显示声网界面
     */
    @Override
    public void refreshRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendEnterRoom();
            }
        });
    }

    void sendEnterRoom() {
        // The runtime data, message listener and chat room id are set before any enter message is
        // sent.
        BaseRuntimeData.getInstance().setCurrent_chat_room_id(roomInfo.getChat_room_id());
        BaseRuntimeData.getInstance().setCurrent_room_id(roomInfo.getId());
        roomPresenter.registerMessageListener();
        roomPresenter.setChatRoomId(roomInfo.getChat_room_id());
        roomPresenter.setEmChatJoined(true);

        // Skipped only for a NORMAL room being returned to, where the other users already saw this
        // user enter.
        if (liveType != ROOM_TYPE_NORMAL || !roomInfo.isSameChatRoom) {
            LiveMessage message = new LiveMessage("enter_room");
            TopicMessage topicMessage = new TopicMessage("");
            //判断用户是否有勋章
            if (roomInfo.getMedal_type() > 0) {
                message.setMedal_type(roomInfo.getMedal_type());
                if (!TextUtils.isEmpty(roomInfo.getMedal_user_name())
                        && !roomInfo.getMedal_user_name().equals("")) {
                    message.setMedal_user_name(roomInfo.getMedal_user_name());
                    //点亮勋章，提示消息
                    topicMessage.setContent(roomInfo.getMedal_user_name() + " " + BaseRoomActivity.this.getResString(R.string.enter_room_notify));
                }
            } else {
                if (!BaseUtils.isNull(selfBasicInfo) && !BaseUtils.isEmpty(selfBasicInfo.getNickname())) {
                    topicMessage.setContent(selfBasicInfo.getNickname() + " " + BaseRoomActivity.this.getResString(R.string.enter_room_notify));
                } else {
                    topicMessage.setContent(BaseRoomActivity.this.getResString(R.string.enter_room_notify));
                }
            }
            message.send_timer = roomInfo.getService_time();
            if (roomInfo.getAngel_type() > 0) {
                message.setAngel_type(roomInfo.getAngel_type());
            }
            message.setUser_info(selfBasicInfo);
            message.setUser_num(roomInfo.getUser_num());
            message.setTopic_msg(topicMessage);
            // Only viewers pass on the applicant counts from roomInfo.
            if (!roomPresenter.isHostUser()) {
                message.setApply_up_female(roomInfo.getApply_up_female());
                message.setApply_up_male(roomInfo.getApply_up_male());
            }

            // An entrance car gift rides along on the same message.
            if (roomInfo.getUser_car_gift() != null) {
                message.setGift(roomInfo.getUser_car_gift());
            }
            roomPresenter.applyNotifyChannel(message, roomInfo.getG_notify_channel());
            roomPresenter.sendLiveMessage(message);
            // A user who joined through an invitation also confirms the seat right after
            // announcing the entry.
            if (roomInfo.isInvitationBy()) {
                sendAgreeForSeat();
            }
        }
    }

    /**
     * 被邀请进入房间时发送同意上麦消息
     */
    protected void sendAgreeForSeat() {
        // Finds the current user's seat in roomInfo and sends it with relative state reset to 0.
        // If no seat matches, the message still goes out with only the send time and
        // execute_command 1.
        LiveMessage message = new LiveMessage("agree_for_seat");
        for (UserBasicInfo seatUser : roomInfo.getRoom_seats()) {
            if (seatUser.getUser_id() != selfBasicInfo.getUser_id()) {
                continue;
            }
            message.setUser_id(seatUser.getUser_id());
            message.setUser_info(seatUser);
            seatUser.setUser_friend_relative(0);
            message.setRoom_seat_id(seatUser.getId());
            break;
        }
        message.send_timer = roomInfo.getService_time();
        message.setExecute_command(1);
        roomPresenter.sendLiveMessage(message);
    }

    public void switchLocalVideo(int mode) {
        // Only the host or a seated user changes local video: mode 0 disables it and any other
        // value enables it.
        if (roomPresenter != null && (roomPresenter.isHostUser() || roomPresenter.isUserOnSeat(currentUser.getId()))) {
            if (mode == 0) {
                getRtcEngine().enableLocalVideo(false);
            } else {
                getRtcEngine().enableLocalVideo(true);
            }
        }
    }

    /**
     * 处理话题消息
     *
     * @param message
     */
    protected void handleTopicMessage(final LiveMessage message) {
        // Sender info is required. A seat application becomes a generated line; any other action
        // uses the topic from the message, stamped with the sender and medal before it is added.
        String action = message.getAction();
        UserBasicInfo userInfo = message.getUser_info();
        if (userInfo == null) {
            return;
        }
        if (action.equals("apply_up_seat")) {
            final TopicMessage topicMessage = new TopicMessage("connect_microphone_msg");
            topicMessage.setContent(getString(R.string.connect_micro_notify) + " " + userInfo.getNickname() + getString(R.string.apply_to_seat) + "_");
            addTopicMessage(topicMessage);
        } else {
            TopicMessage topicMessage = message.getTopic_msg();
            if (topicMessage == null) {
                return;
            }
            topicMessage.setBasicInfo(userInfo);

            copyMedalInfo(message, topicMessage);
            addTopicMessage(topicMessage);

        }
    }

    /**
     * 复制勋章和天使等级信息
     *
     * @param message
     */
    protected void copyMedalInfo(LiveMessage message, TopicMessage topicMessage) {
        //判断用户是否有勋章
        if (message.getMedal_type() > 0) {
            topicMessage.setMedal_type(message.getMedal_type());
            if (message.getMedal_user_name() != null && !TextUtils.isEmpty(message.getMedal_user_name())) {
                topicMessage.setMedal_user_name(message.getMedal_user_name());
            }
        }
        if (message.getAngel_type() > 0) {
            topicMessage.setAngel_type(message.getAngel_type());
        }
    }

    protected void addTopicMessage(final TopicMessage topicMessage) {
        if (topicMessage == null) {
            return;
        }
        //派对房间收不到主题消息
        if (liveType == ROOM_TYPE_PARTY) {
            return;
        }
        topicAdapter.addMessage(topicMessage);
        if (topicAdapter == null) {
            return;
        }
        if (topicRecycler == null) {
            return;
        }
        // At the bottom, the list follows the new line and clears the badge. When scrolled up, the
        // badge counts instead; for example, three lines arriving while scrolled up show "3条新信息".
        if (!topicRecycler.canScrollVertically(1)) {
            if (newMessageText != null && newMessageText.getVisibility() == View.VISIBLE) {
                newMessageText.setVisibility(View.INVISIBLE);
                newMessageText.setText("");
                unreadMessageCount = 0;
            }
            topicRecycler.scrollToPosition(topicAdapter.getItemCount() - 1);
        } else {
            if (newMessageText != null) {
                if (newMessageText.getVisibility() == View.INVISIBLE) {
                    newMessageText.setVisibility(View.VISIBLE);
                }
                unreadMessageCount++;
                newMessageText.setText(String.format("%d", unreadMessageCount) + "条新信息");
            }
        }
    }

    @Override
    public void showRoomActivities(final RoomActivitysP activitysP) {
        // The group id is also handed to the presenter as its pending user id.
        groupId = activitysP.getGroup_id();
        roomPresenter.setPendingUserId(groupId);
        applyGroupOrmosia = activitysP.getApply_group_ormosia();
        // Only MATCH rooms show the group button. Role 5 means already applied and role 4 can
        // join. Any other positive role shows already joined, and zero or less leaves the text
        // unchanged.
        if (liveType == ROOM_TYPE_MATCH && joinGroupText != null) {
            if (activitysP.isJoin_group()) {
                joinGroupText.setVisibility(View.VISIBLE);
                if (activitysP.getRole() > 0) {
                    if (activitysP.getRole() == 5) {
                        joinGroupText.setText("已申请");
                    } else if (activitysP.getRole() == 4) {
                        joinGroupText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // A paid application asks for confirmation first, and the button
                                // stops taking clicks once confirmed. A free one applies at once.
                                if (applyGroupOrmosia > 0) {
                                    BaseDialog.getInstance().showDialog(BaseRoomActivity.this, new DialogForm(getResString(R.string.txt_sweet_tip), activitysP.getApply_group_text()
                                            , getResString(R.string.cancel), getResString(R.string.confirm)
                                    ), new IBaseDialogListener() {
                                        @Override
                                        public void rightListener() {
                                            //加入群聊
                                            roomPresenter.markApplied(view);
                                            joinGroupText.setClickable(false);
                                        }

                                        @Override
                                        public void leftListener() {

                                        }
                                    });
                                } else {
                                    //加入群聊
                                    roomPresenter.markApplied(view);
                                }


                            }
                        });
                        joinGroupText.setText("加入群聊");
                    } else if (activitysP.getRole() > 0) {
                        joinGroupText.setText("已加入");
                    }
                }
            } else {
                joinGroupText.setVisibility(View.INVISIBLE);
            }
        }


    }

    /**
     * 离开当前直播房间
     */
    public static void leaveCurrentRoom() {
        // Leaves through the static reference and clears it so the same room is not left twice
        // this way.
        if (liveRoomRef != null && liveRoomRef.get() != null) {
            liveRoomRef.get().leaveRoom();
            liveRoomRef = null;
        }
    }

    /**
     * 切换当前房间的本地视频
     */
    public static void switchCurrentRoomVideo(int opt) {
        // Does nothing when no room is open.
        if (liveRoomRef != null && liveRoomRef.get() != null) {
            liveRoomRef.get().switchLocalVideo(opt);
        }
    }

    /**
     * 跳转直播结束
     */
    protected void goToEnding() {
        // Passes the room id, type, occupied seats, owner, host flag, seated flag and statistics
        // to the ending screen, then sets roomEnded.
        RoomEndingForm form = new RoomEndingForm();
        form.setRoomId(roomPresenter.getRoomId());
        form.setLiveType(roomInfo.getLive_type());
        if (seatDataList != null && seatDataList.size() > 0) {
            List<UserBasicInfo> userInfoList = new ArrayList<UserBasicInfo>();
            for (int i = 0; i < seatDataList.size(); i++) {
                UserBasicInfo seatUser = seatDataList.get(i).getUserInfo();
                if (seatUser.getUser_id() > 0) {
                    userInfoList.add(seatUser);
                }
            }
            form.setSeatUsers(userInfoList);
        }
        form.setRoomOwner(roomInfo.getRoom_owner());
        form.isHost = roomPresenter.isHostUser();
        form.isActive = roomPresenter.isCurrentUserOnSeat();
        form.statistics = roomPresenter.statistics;
        form.setRoomId(roomPresenter.getRoomId());
        goTo(ThreePeopleEndingActivity.class, form);
        roomEnded = true;
    }

    protected boolean roomEnded;

    protected void releaseResources() {
        // The flag is set before the interrupt, so the loop that re-enters run in the gift
        // thread's catch exits at once.
        noticeThreadRunning = false;
        if (giftThread != null && giftThread.isAlive()) {
            giftThread.interrupt();
            giftThread = null;
        }
        UmengShareManager.getInstance().release(this);
        liveRoomRef = null;
        if (giftSvgaView != null) {
            giftSvgaView.stopAnimation();
        }
        if (localBroadcastManager != null) {
            // Unregisters the same receiver instance from the same manager that registered it.
            localBroadcastManager.unregisterReceiver(liveBroadcastReceiver);
            localBroadcastManager = null;
        }
        if (handler != null) {
            // Drops pending posts, such as delayed dismissals. showLiveMessage falls back to
            // runOnUiThread afterwards.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (emojiTimers != null) {
            emojiTimers.clear();
            emojiTimers = null;
        }

        if (userCardDialog != null) {
            userCardDialog.resetDialog();
        }
    }

    /**
     * 离开当前房间
     */
    protected void leaveRoom() {
        // Set first so that a later onDestroy skips all of this.
        leftRoom = true;

        releaseResources();
        //清除聊天室消息
        RoomMessageController.getInstance().clear();
        // Removed so that RTC callbacks stop reaching an activity that is closing.
        AgoraHelper.getInstance().removeEventHandler(this);
        roomPresenter.setEmChatJoined(false);
        roomRunning = false;
        FloatControl.getInstance().setFloatForm(null);
        //离开房间释放自己本地视频
        if (liveType >= ROOM_TYPE_VIDEO) {
            if (AgoraHelper.getInstance().getClientRole() == 1) {
                getRtcEngine().setupLocalVideo(null);
            }
        }
        getRtcEngine().setupRemoteVideo(null);
        // shouldNotifyLeave tells the router whether to announce the exit.
        BaseControllerFactory.getFunctionRouter().leaveRoom(shouldNotifyLeave);
        roomPresenter.clearListeners();
    }

    /**
     * 添加礼物消息
     *
     * @param message
     */
    protected void addGiftMessage(final LiveMessage message) {
        // Builds one HTML chat line, with all user text escaped. For example, Ann sending Rose x3
        // to Bo gives a white "Ann", a yellow send_to, a white "Bo" and a yellow "Rosex3". Gifts
        // to several receivers show "全麦" instead of a name.
        GiftNotifyB gift = message.getGift();
        TopicMessage topicMessage = new TopicMessage("gift_msg");
        String senderNickName = "<font color='#ffffff'>" + htmlText(gift.getSender_nickname()) + " </font>" + "<font color='#FFEE6A'>" + getResString(R.string.txt_send_to) + "</font>";
        if (gift.getReceiver_ids() != null) {
            if (gift.getReceiver_ids().size() == 1) {
                senderNickName += " <font color='#FFFFFF'>" + htmlText(gift.getUser_nickname()) + "</font> ";
            } else {
                senderNickName += " <font color='#FFFFFF'>全麦</font>  ";
            }
        } else {
            senderNickName += " <font color='#FFFFFF'>" + htmlText(gift.getUser_nickname()) + "</font> ";
        }
        senderNickName += "<font color='#FFEE6A'>" + htmlText(gift.getName()) + "x" + gift.getNum() + "</font>";
        topicMessage.setGift_content(senderNickName);
        topicMessage.setGift_url(gift.getImage_small_url());
        // Without sender info, only the sender's avatar from the gift is attached.
        if (message.getUser_info() != null) {
            topicMessage.setBasicInfo(message.getUser_info());
        } else {
            UserBasicInfo userInfo = new UserBasicInfo();
            userInfo.setAvatar_small_url(gift.getSender_avatar_small_url());
            topicMessage.setBasicInfo(userInfo);
        }
        copyMedalInfo(message, topicMessage);
        addTopicMessage(topicMessage);
    }

    private static String htmlText(String text) {
        // String.valueOf turns a null name into the text "null", so the encoding never gets null.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * 发送表情消息
     *
     * @param emojiB
     */
    protected void sendEmoji(EmojiB emojiB) {
        LiveMessage message = new LiveMessage("send_emoji");
        // The face info carries the emoji and, for game emojis, the random number the server sent.
        message.setUser_id(roomPresenter.getCurrentUser().getId());
        message.setUser_info(selfBasicInfo);
        message.setFace_info(emojiB);
        roomPresenter.sendLiveMessage(message);
    }

    protected EmojiSendListener emojiSendListener = new EmojiSendListener() {
        @Override
        public void onSendEmoji(final EmojiB emojiB) {
            // Only one emoji may be in flight at a time. A failed random request clears the flag
            // here.
            if (emojiSending) {
                MLog.d("XX", "---正在显示表情---");
                return;
            }
            if (emojiB == null || emojiB.getId() == 0) {
                return;
            }
            // Only the host and seated users can send. Dice, mora and flip-coin first fetch a
            // server random number and send when it arrives; other emojis send at once. The panel
            // closes right after the request starts.
            if (roomPresenter.isHostUser() || roomPresenter.isCurrentUserOnSeat()) {
                if (emojiB.getCode().equals(DICE_TYPE) || emojiB.getCode().equals(MORA_TYPE) || emojiB.getCode().equals(FLIPCOIN_TYPE)) {
                    emojiSending = true;
                    roomPresenter.loadRandomReport(emojiB.getCode(), new RequestDataCallback<RandomReportP>() {
                        @Override
                        public void dataCallback(RandomReportP object) {
                            onRandomReport(object);
                        }

                        public void onRandomReport(RandomReportP p) {
                            if (p == null) {
                                emojiSending = false;
                                return;
                            } else if (p.isErrorNone()) {
                                emojiB.setRandom_number(p.getRandom());
                                sendEmoji(emojiB);
                            } else {
                                emojiSending = false;
                            }
                        }
                    });

                } else {
                    emojiSending = true;
                    sendEmoji(emojiB);
                }

                if (emojiController != null) {
                    emojiController.dismiss();
                }
            }

        }
    };

    @Override
    public void showRoomExit(final RoomExitP infoP) {
        // The host sends end_of_live with the exit model, then waits 500 ms before storing the
        // model, opening the ending screen and leaving, so leaveRoom runs after the send call. A
        // handler is created again if releaseResources already cleared it.
        if (roomPresenter.isHostUser()) {
            final LiveMessage message = new LiveMessage("end_of_live");
            message.setExitLiveRoomModel(infoP);
            roomPresenter.applyNotifyChannel(message, infoP.getG_notify_channel());
            roomPresenter.sendLiveMessage(message);
            if (BaseUtils.isNull(handler)) {
                handler = new MyHandler(this);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (message.getExitLiveRoomModel() != null) {
                        BaseControllerFactory.getAppController().setTempData("infoP", message.getExitLiveRoomModel());
                    }
                    goToEnding();
                    leaveRoom();
                    finish();
                }
            }, 500);
        } else {
            // A seated viewer first tells the room that the seat is free, then leaves. In PARTY
            // rooms a seated viewer also sees the ending screen; that seated check runs after
            // leaveRoom.
            if (roomPresenter.isCurrentUserOnSeat()) {
                LiveMessage message = new LiveMessage("seat_down");
                message.setUser_id(roomPresenter.getCurrentUser().getId());
                roomPresenter.applyNotifyChannel(message, infoP.getG_notify_channel());
                roomPresenter.sendLiveMessage(message);
            }
            leaveRoom();
            if (liveType == ROOM_TYPE_PARTY && roomPresenter.isCurrentUserOnSeat()) {
                BaseControllerFactory.getAppController().setTempData("infoP", infoP);
                goToEnding();
            }
            finish();
        }
    }

    @Override
    public void showApplyUpUsers(List<ApplyUpUserB> list) {
        // The base class only logs the applicant list.
        MLog.e("XX", "BaseRoomActivity:applyUpUserList");
    }

    /**
     * 点击用户头像显示名片信息
     */
    @Override
    public void showUserCard(final UserBasicInfo user) {
        if (user == null || isFinishing()) {
            return;
        }
        // The card dialog is built once and reused. Only the viewer role, the own id and the user
        // shown change on each call.
        if (userCardDialog == null) {
            userCardDialog = new UserDetailsCardDialog(this, roomPresenter) {
                @Override
                protected void reportUser(int user_id) {
                    if (user_id == roomPresenter.getHostUserId()) {
                        return;
                    }
                    roomPresenter.isUserOnSeat(user_id);
                }

                @Override
                protected void insertAtText(String topicPrompt) {
                    if (inputDialog != null) {
                        inputDialog.setAtText(topicPrompt);
                    }
                    inputText.performClick();
                }

                @Override
                protected void inviteToSeat(final int seatId) {
                    //7人真心话大冒险模式
                    if (roomPresenter.getRoomInfo().getLive_type() == ROOM_TYPE_GAME) {
                        // GAME rooms always invite with the first argument 1. Other rooms use -1
                        // when the user's sex is 0, and otherwise ask the host to choose between
                        // free (1) and paid (0).
                        roomPresenter.requestInviteUpSeat(1, seatId, 0);
                    } else {
                        if (user.getSex() == 0) {
                            //向服务端发送邀请上麦消息
                            roomPresenter.requestInviteUpSeat(-1, seatId, 0);
                        } else {
                            // 相亲房 向服务端发送邀请上麦消息
                            BaseDialog dialog = BaseDialog.getInstance();
                            dialog.showDialog(BaseRoomActivity.this, new DialogForm("邀请相亲", "本次邀请上麦是否需要对方付费" + BaseConstants.APPLY_UP_ORMOSIA_NUM + "红豆",
                                    "免费", "付费"), new IBaseDialogListener() {
                                @Override
                                public void leftListener() {
                                    roomPresenter.requestInviteUpSeat(1, seatId, 0);
                                }

                                @Override
                                public void rightListener() {
                                    roomPresenter.requestInviteUpSeat(0, seatId, 0);
                                }
                            });
                        }
                    }
                }

                @Override
                protected void seatDownUser(int seatId, int seat_state, boolean is_handle_vacate) {
                    roomPresenter.requestSeatDown(seatId, is_handle_vacate, seat_state, 0);
                }

                @Override
                protected void introduceObject(int targetId) {
                    // Opens ActiveUserActvity with isReport set for the target user.
                    FiledForm filedForm = new FiledForm();
                    filedForm.isReport = true;
                    filedForm.setUserId(targetId);
                    goTo(ActiveUserActvity.class, filedForm);
                }

                @Override
                protected void setFollowState(boolean followed) {

                }
            };
        }
        userCardDialog.setViewerRole(roomInfo.getLive_type());
        userCardDialog.setSelfUserId(currentUser.getId());
        userCardDialog.showUserCard(user, roomPresenter.isHostUser());
    }

    /**
     * 刷新编辑资料信息
     *
     * @param userInfo
     */
    @Override
    public void showUserSimple(UserSimpleP userInfo) {
        // Only the host has editProfileDialog, which saveRoomData creates.
        editProfileDialog.updateProfile(userInfo);
    }

    /**
     * 申请上麦失败
     */
    @Override
    public void hideLoading() {
        // A failed seat application puts the apply button back in its not-applied state.
        setApplyUpState(false);
    }

    /**
     * 申请上麦成功处理
     */
    @Override
    public void showSimpleResult(SimpleResultP baseProtocol) {

        // Tells the room that the current user applied, with only the nickname in the user info
        // and the updated male and female counts, then marks the button as applied.
        MLog.e("XX", "BaseRoomActivity:applyUpSuccess");
        LiveMessage message = new LiveMessage("apply_up_seat");
        message.setUser_id(selfBasicInfo.getUser_id());
        UserBasicInfo userInfo = new UserBasicInfo();
        userInfo.setNickname(selfBasicInfo.getNickname());
        message.setUser_info(userInfo);
        message.setRoom_seat_id(baseProtocol.getRoom_seat_id());
        message.setApply_up_female(baseProtocol.getApply_up_female());
        message.setApply_up_male(baseProtocol.getApply_up_male());

        setApplyUpState(true);
        roomPresenter.applyNotifyChannel(message, baseProtocol.getG_notify_channel());
        roomPresenter.sendLiveMessage(message);
    }

    public void setApplyUpState(boolean applyUp) {
        // Only MATCH and PARTY rooms have the apply button. Applied shows "已申请" in dark text on
        // the checked background; not applied shows "申请相亲" in white.
        if (liveType == ROOM_TYPE_MATCH || liveType == ROOM_TYPE_PARTY) {
            if (applyUp) {
                applyUpText.setText("已申请");
                applyUpText.setTextColor(0xFF4C3200);
                applyUpText.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_apply_up_check));
            } else {
                applyUpText.setText("申请相亲");
                applyUpText.setTextColor(0xffffffff);
                applyUpText.setBackground(ContextCompat.getDrawable(this, R.drawable.img_lianmai));
            }
        }
    }

    @Override
    public List<RoomSeatData> getRoomSeats() {
        return seatDataList;
    }

    /**
     * 余额不足提示
     *
     * @param url
     */
    @Override
    public void showPayDialog(final String url) {
        MLog.e("XX", "BaseRoomActivity:showPayDialog");
        BaseDialog.getInstance().showDialog(BaseRoomActivity.this, new DialogForm(getResString(R.string.warm_prompt), getString(R.string.txt_redbean_bugou)
                , getResString(R.string.cancel), getResString(R.string.confirm)
        ), new IBaseDialogListener() {
            @Override
            public void rightListener() {
                //跳转到weex页面进行充值操作
                if (!TextUtils.isEmpty(url)) {
                    roomPresenter.getAppController().getFunctionRouter().openWeex(url);
                } else {
                    roomPresenter.getAppController().getFunctionRouter().openWeex("url://m/products/index");
                }
            }

            @Override
            public void leftListener() {

            }
        });
    }

    @Override
    public void showGivingGift(GivingGiftP baseProtocol) {
        // Updates the balance shown in the gift panel, if the panel exists.
        if (giftPanel == null) {
            return;
        }
        giftPanel.setOrmosia(baseProtocol.getOrmosia());
    }

    protected void updateBoyGirlCount(String femaleNum, String maleNum) {
        // Only the host's counters are updated, and both views must exist.
        if (roomPresenter.isHostUser() && boyNumText != null) {
            if (girlNumText != null) {
                girlNumText.setText(femaleNum);
                boyNumText.setText(maleNum);
            }
        }
    }

    /**
     * 房间结束后跳转结束页
     *
     * @param infoP
     */
    @Override
    public void onRoomExit(RoomExitP infoP) {
        // Stores the exit data for the ending screen, then opens it, leaves the room and closes
        // this screen.
        if (infoP != null) {
            BaseControllerFactory.getAppController().setTempData("infoP", infoP);
            goToEnding();
            leaveRoom();
            finish();
        }
    }

    /**
     * 房间没能进来（如加入频道失败）：离开房间并关闭页面
     */
    @Override
    public void refreshErrorRoom() {
        // Leaves the room and closes the screen without an ending screen.
        leaveRoom();
        finish();
    }

    /**
     * 房间页不显示直播状态；房间结束由 end_of_live 和 onRoomExit 处理
     */
    @Override
    public void setLiveStatus(int liveStatus) {
    }

    @Override
    public void showToast2(String message) {
        showToast(message);
    }

    /**
     * 关闭房间（顶部菜单的关闭 / 退出）：离开时通知 IM 退出聊天室
     */
    protected void closeRoom() {
        // Only sets the flag; leaveRoom passes it on to the function router.
        shouldNotifyLeave = true;
    }

    @Override
    public void openGiftPanel(int type) {
        showGiftPanel(type);
    }

    @Override
    public void setRoomStatus(int count) {
        // Sets the message badge to the given count, replacing whatever was there.
        if (messageTipText != null) {
            messageTipText.setVisibility(View.VISIBLE);
            messageTipText.setText(String.valueOf(count));
        }
    }

    @Override
    public void onProtocolResult(final BaseProtocol baseProtocol) {
        if (baseProtocol == null) {
            return;
        }
        leaveRoom();
        if (!TextUtils.isEmpty(baseProtocol.getError_reason())) {
            showToast(baseProtocol.getError_reason());
        }
        finish();
    }

    private void showOrmosiaNotEnough(final String text, int seconds) {
        // The icon opens the recharge page. The reminder text appears only when it is currently
        // GONE, so repeated warnings while it shows are ignored. It hides after seconds * 1000 ms,
        // or 3000 ms when seconds is 0 or less; for example 5 gives 5000 ms.
        final TextView remindView = (TextView) findViewById(R.id.tv_ormosia_not_enough);
        if (ormosiaIcon != null) {
            ormosiaIcon.setVisibility(View.VISIBLE);
            ormosiaIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roomPresenter.getAppController().getFunctionRouter().openWeex("url://m/products/index");
                }
            });
        }
        if (remindView != null && remindView.getVisibility() == View.GONE) {
            remindView.setVisibility(View.VISIBLE);
            remindView.setText(text);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remindView.setVisibility(View.GONE);
                }
            }, seconds > 0 ? seconds * 1000 : 3000);
        }
    }

    private void showConnectRequest(final RTMPointMessage message) {
        // Skipped when seats are locked, when the request has no user, or when a room is not in
        // front. The requester's nickname is escaped and colored in the dialog text.
        if (roomPresenter.isSeatLocked()) {
            return;
        }
        UserBasicInfo userInfo = message.getUser_info();
        if (userInfo == null) {
            return;
        }
        if (!(RuntimeData.getInstance().getCurrentActivity() instanceof BaseRoomActivity)) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer()
                .append("<font color='#FF7458'>").append(htmlText(userInfo.getNickname()))
                .append("</font>").append("  ")
                .append(getString(R.string.applaying_connect));

        DialogForm dialogForm = new DialogForm(getString(R.string.agree_connect), ""
                , getString(R.string.wait_a_moment), getResString(R.string.connect));
        dialogForm.stringBuffer = stringBuffer;
        final BaseDialog baseDialog = BaseDialog.getInstance();
        baseDialog.showDialog(getActivity(), dialogForm, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                // Accepting clears the pending flag and agrees to the requested seat for that
                // user. Waiting changes nothing.
                setConnectRequesting(false);
                roomPresenter.agreeUpSeat(message.getRoom_seat_id(), false, message.getUser_id(), 0);
            }

            @Override
            public void leftListener() {

            }
        });
    }

    protected void showEvaluationDialog(EvaluationInfoP evaluationInfo, UserBasicInfo userInfo) {
        // The dialog is built once and refilled on each call with the user, the evaluation and the
        // host id.
        if (evaluationDialog == null) {
            evaluationDialog = new EvaluationUserDialog(this, roomPresenter);
        }

        evaluationDialog.setData(userInfo, evaluationInfo, roomPresenter.getHostUserId());
        evaluationDialog.show(getRootView());
    }

    //消息入口提示
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A positive count from the "data" extra shows the badge, and zero hides it. Other request
        // codes go to the base class.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            if (data != null) {
                int num = data.getIntExtra("data", 0);
                if (num > 0) {
                    messageTipText.setVisibility(View.VISIBLE);
                    messageTipText.setText(String.valueOf(num));
                } else {
                    messageTipText.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void requestDataFail(String message) {
        // Empty failure messages are not shown.
        if (!TextUtils.isEmpty(message))
            showToast(message);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Turns local video back on when returning to the screen; switchLocalVideo does this only
        // for the host or a seated user.
        switchLocalVideo(1);
    }

    protected boolean emojiSending = false;

    /**
     * Called on the UI thread by the gift thread for gifts whose render_type is not 2, with
     * giftPlaying already set.
     */
    protected abstract void showGiftAnimation(GiftNotifyB gift);

    /**
     * Set to true when a PARTY host receives a connect request, and to false when it is accepted.
     */
    protected abstract void setConnectRequesting(boolean requesting);

    /**
     * Layout passed to setContentView. It must contain the ids that bindViews looks up.
     */
    protected abstract int getLayoutId();

    protected abstract ThreeViewHolder createSeatViewHolder(int position);

    protected abstract void refreshSeatView(int position, int state);

    protected void onSameChatRoomResume() {
    }

    /**
     * Keeps only a weak reference to the activity and ignores messages once it is gone. Only
     * MSG_LIVE_MESSAGE messages with a LiveMessage object are handled; runnables posted to it
     * bypass handleMessage.
     */
    public class MyHandler extends Handler {
        WeakReference<Activity> activityRef;

        public MyHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null && msg.what == MSG_LIVE_MESSAGE && msg.obj != null) {
                LiveMessage message = (LiveMessage) msg.obj;
                BaseRoomActivity.this.handleLiveMessage(message);
            }
        }
    }

}
