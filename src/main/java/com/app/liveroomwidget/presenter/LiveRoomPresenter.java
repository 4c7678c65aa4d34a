/*
 * Runs a live-room screen. It holds the room's state (room id, host id, chat-room id, notify
 * channel, seat list, cached gift lists and several flags) and turns UI actions into
 * LiveController or UserControllerImpl requests, whose results come back through
 * RequestDataCallback. Most successful room actions then build a LiveMessage and hand it to
 * sendLiveMessage. That method stamps room data on it and sends it either to the Hyphenate chat
 * room or to the RTM channel, chosen by the message's g_notify_channel. A failed send is retried
 * once on the other channel, limited by the shared retryCount. Incoming messages from both
 * channels reach the view through listeners built lazily by getChannelListener and
 * registerMessageListener. setRoomInfo has to run before RTM messages arrive or chat, emoji and
 * gift messages are sent, because those paths dereference roomInfo.
 */
package com.app.liveroomwidget.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.agoralib.ChannelListener;
import com.app.agoralib.IRTMJoinListener;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.LiveRoomForm;
import com.app.hx.main.EMClientController;
import com.app.hx.main.EMmsgListener;
import com.app.iview.IView;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.iview.ILiveRoomView;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.DrawOrmosiaP;
import com.app.liveroomwidget.model.EmojiP;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.model.LiveRankP;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.model.LiveRoomUserP;
import com.app.liveroomwidget.model.LiveSeatInfo;
import com.app.liveroomwidget.model.RandomReportP;
import com.app.liveroomwidget.model.RedFlowerP;
import com.app.liveroomwidget.model.RoomActivitysP;
import com.app.liveroomwidget.model.RoomExitP;
import com.app.liveroomwidget.userController.LiveController;
import com.app.liveroomwidget.views.RedRankDialog;
import com.app.model.BaseConst;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.RoomUserCardP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UpSeatOrmosiaP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * 直播间 presenter
 */
public class LiveRoomPresenter extends BasePresenter {
    public boolean isActive;
    public String statistics;
    /**
     * Screen this presenter reports to. Every request result, toast, dialog trigger and incoming
     * live message ends up in one of its methods.
     */
    private ILiveRoomView view;
    /**
     * Current room data. onChannelMessage reads its channel name to filter incoming RTM traffic,
     * sendLiveMessage copies its medal and angel fields into chat, emoji and gift messages, and
     * confirmInviteUpSeat reads its room owner.
     */
    protected LiveRoomInfoP roomInfo;
    private Context context;
    /**
     * Latest successful result of a change-room request or of its confirmation, kept for
     * getLastRoomInfo.
     */
    private LiveRoomInfoP lastRoomInfo;
    private UserControllerImpl userController;
    /**
     * Hyphenate chat room that sendEmChatMessage addresses. It stays empty until setChatRoomId is
     * called.
     */
    private String chatRoomId = "";
    /**
     * Type-1 gift list cached by loadGiftList. Both gift-send paths write the returned ormosia
     * balance into it, so it must be loaded before a gift is sent.
     */
    private GiftInfoP giftInfo = null;
    /**
     * Type-3 gift list cached by loadGiftList; it can also be replaced through setBagGiftInfo.
     */
    private GiftInfoP bagGiftInfo = null;
    private int roomId;
    /**
     * Host's user id. isHostUser compares it with the current user, and getLastSeatUserId skips
     * the seat this user holds.
     */
    private int hostUserId;
    /**
     * Current user taken from the user controller. Its id fills in for a missing user id in
     * getSeatIdByUser and is stamped on cancel and confirm messages.
     */
    private UserSimpleP currentUser;
    /**
     * Gate for the Hyphenate path: while this is false, sendLiveMessage drops every message routed
     * to emchat. Its setter is synchronized, like sendLiveMessage.
     */
    private boolean isEmChatJoined = false;
    /**
     * Room-wide default channel copied from room info. sendLiveMessage uses it when a message
     * carries no channel of its own, and falls back to agora_rtm when this is empty.
     */
    private String notifyChannel = "";
    /**
     * Set by switchMicMute after a successful call to the inverse of the flag that was passed in.
     */
    private boolean isMicMuted;
    /**
     * Created on the first showRedRankDialog and reused after that. sendRedFlower only forwards
     * results and refreshes while it exists.
     */
    private RedRankDialog redRankDialog;
    /**
     * Seat list given through setSeatList. confirmInviteUpSeat scans this list, not the view's
     * seats, so it must be set before an invite is confirmed.
     */
    private List<RoomSeatData> seatList;
    /**
     * User id that markApplied sends to joinGroupChat; it has to be set before markApplied is
     * called.
     */
    private int pendingUserId;
    /**
     * Room mode number. It goes into invites and seat checks, picks the cut type in the lounge
     * switch (3 gives 4, anything else gives 3), and with value 5 it lets the rank dialog enter
     * host mode.
     */
    private int liveType;
    private int roomType;
    /**
     * Seat used by getSeatIdOrDefault whenever a caller passes seat id 0.
     */
    private int defaultSeatId;
    private boolean isSeatLocked = false;
    private boolean screenShotEnabled;
    private LiveController liveController;
    /**
     * Counts cross-channel resends. sendLiveMessage resets it to 0, and each failure handler
     * resends only while it is below 1. A message is therefore tried on its first channel and at
     * most once on the other, and a second failure ends there.
     */
    private int retryCount;
    /**
     * 环信消息监听器
     */
    private EMmsgListener messageListener;
    /**
     * RTM channel callbacks, built on demand by getChannelListener and dropped by clearListeners.
     */
    private ChannelListener channelListener;
    /**
     * RTM join callbacks, built on demand by getRtmJoinListener and dropped by clearListeners.
     */
    private IRTMJoinListener rtmJoinListener;

    /**
     * Takes the user-controller and LiveController singletons. The current user comes from the
     * user controller and replaces the empty UserSimpleP created one line earlier.
     */
    public LiveRoomPresenter(Context context, ILiveRoomView view) {
        this.context = context;
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
        this.currentUser = new UserSimpleP();
        this.currentUser = userController.getCurrentUser();
        this.liveController = LiveController.getInstance2();
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public GiftInfoP getBagGiftInfo() {
        return bagGiftInfo;
    }

    public void setBagGiftInfo(GiftInfoP bagGiftInfo) {
        this.bagGiftInfo = bagGiftInfo;
    }

    public void setSeatList(List<RoomSeatData> seatList) {
        this.seatList = seatList;
    }

    public void setPendingUserId(int pendingUserId) {
        this.pendingUserId = pendingUserId;
    }

    public boolean isSeatLocked() {
        return isSeatLocked;
    }

    public void setSeatLocked(boolean seatLocked) {
        isSeatLocked = seatLocked;
    }

    public void setScreenShotEnabled(boolean screenShotEnabled) {
        this.screenShotEnabled = screenShotEnabled;
    }

    public boolean isEmChatJoined() {
        return isEmChatJoined;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public LiveRoomInfoP getRoomInfo() {
        return roomInfo;
    }

    /**
     * Stores the room data but copies its notify channel only when that value is non-empty. An
     * empty or null value keeps whatever channel was set before. The argument must not be null.
     */
    public void setRoomInfo(LiveRoomInfoP roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo.getG_notify_channel() != null && !TextUtils.isEmpty(roomInfo.getG_notify_channel())) {
            this.notifyChannel = roomInfo.getG_notify_channel();
        }
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setHostUserId(int hostUserId) {
        this.hostUserId = hostUserId;
    }

    public GiftInfoP getGiftInfo() {
        return giftInfo;
    }

    public boolean isMicMuted() {
        return isMicMuted;
    }

    public void setMicMuted(boolean micMuted) {
        isMicMuted = micMuted;
    }

    public int getHostUserId() {
        return hostUserId;
    }

    public void setDefaultSeatId(int defaultSeatId) {
        this.defaultSeatId = defaultSeatId;
    }

    public UserSimpleP getCurrentUser() {
        return currentUser;
    }

    /**
     * Synchronized, so it runs under the same lock as sendLiveMessage and a flag change never
     * lands while a message is being routed.
     */
    public synchronized void setEmChatJoined(boolean emChatJoined) {
        isEmChatJoined = emChatJoined;
    }

    /**
     * True when the stored host id equals the current user's id. currentUser must be non-null.
     */
    public boolean isHostUser() {
        return hostUserId == currentUser.getId();
    }

    public LiveController getLiveController() {
        return liveController;
    }

    public UserSimpleP getSelfProfile() {
        return this.currentUser;
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * Creates the RTM channel listener on first call and returns the same instance after that,
     * until clearListeners drops it.
     */
    public ChannelListener getChannelListener() {
        if (channelListener == null) {
            channelListener = new ChannelListener() {
                // Runs after this client's own RTM message was sent, and shows that message in the
                // local view. Messages whose execute_command is above 0 are treated as commands
                // and are not shown, and an empty payload is ignored.
                @Override
                public void onSendSuccess(String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    if (MLog.debug) {
                        // In debug builds the confirmation toast is posted through the current
                        // activity's runOnUiThread, so it does not depend on the thread the
                        // callback arrives on.
                        RuntimeData.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.showToast("RTM发送成功！");
                            }
                        });
                    }
                    // The payload is the Gson JSON written by sendRtmMessage, read back here with
                    // fastjson into the same LiveMessage type.
                    LiveMessage message = JSON.parseObject(msg, LiveMessage.class);
                    if (message.getExecute_command() > 0) {
                        return;
                    }
                    view.showLiveMessage(message);
                }

                // Shows messages only from the room's own channel, and skips empty bodies.
                // roomInfo must already be set, because its channel name is read on every message.
                @Override
                public void onChannelMessage(String msg, String channelId) {
                    if (!channelId.equals(roomInfo.getChannel_name()) || msg.equals("")) {
                        return;
                    }
                    view.showLiveMessage(JSON.parseObject(msg, LiveMessage.class));
                }

                // msg is the JSON text that failed over RTM. It is parsed back into a LiveMessage
                // so the Hyphenate path can send the same content. The counter is raised after the
                // resend call.
                @Override
                public void onSendFailed(String msg, int state) {
                    // RTM发送失败时转环信通道重发一次
                    if (retryCount >= 1) {
                        return;
                    }
                    sendEmChatMessage(JSON.parseObject(msg, LiveMessage.class));
                    retryCount++;
                    MLog.d(BaseConst.DEBUG_TAG, "RTM消息发送失败了，转环信通道！！！");
                }
            };
        }
        return channelListener;
    }

    /**
     * Builds the join listener once. A successful join asks the view to refresh the room; a
     * failure only shows a toast and changes no state here.
     */
    public IRTMJoinListener getRtmJoinListener() {
        if (rtmJoinListener == null) {
            rtmJoinListener = new IRTMJoinListener() {
                @Override
                public void onJoinSuccess() {
                    view.refreshRoom();
                }

                @Override
                public void onJoinFailed(int state) {
                    view.showToast("房间数据异常，请退出重试！");
                }
            };
        }
        return rtmJoinListener;
    }

    /**
     * Builds the Hyphenate listener once, but every call passes that same instance to
     * EMClientController.addMessageListener again.
     */
    public void registerMessageListener() {
        if (messageListener == null) {
            messageListener = new EMmsgListener() {
                // Receives batches from Hyphenate. Messages of other chat types, such as single
                // chats, are ignored here.
                @Override
                public void onMessageReceived(List<EMMessage> list) throws HyphenateException {

                    // Every message of each delivered batch is handled in order, and only
                    // chat-room messages are shown.
                    for (EMMessage message : list) {
                        if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
                            // The payload is read from the live_message attribute, where
                            // sendEmChatMessage puts the JSON. The text body only holds the fixed
                            // word live_message.
                            String msg = message.getStringAttribute("live_message");
                            if (TextUtils.isEmpty(msg) && msg.equals("")) {
                                continue;
                            }
                            LiveMessage liveMessage = JSON.parseObject(msg, LiveMessage.class);
                            view.showLiveMessage(liveMessage);
                        }
                    }

                }

                // Only logs the destroyed room id; no state or view is changed.
                @Override
                public void onChatRoomDestroyed(String s, String s2) {
                    MLog.d(BaseConst.DEBUG_TAG, "onChatRoomDestroyed()" + s);
                }

                // Passes the chat-room id and the joining user's name to view.showDialog.
                @Override
                public void onMemberJoined(String chatRoomId, String userName) {
                    MLog.d(BaseConst.DEBUG_TAG, "onMemberJoined:" + chatRoomId + "__" + userName);
                    view.showDialog(chatRoomId, userName);
                }

                // Logs the third argument, then passes the first and third arguments to
                // view.showNotice3.
                @Override
                public void onMemberExited(String s, String s2, String p) {
                    MLog.d(BaseConst.DEBUG_TAG, "onMemberExited:" + p);
                    view.showNotice3(s, p);
                }
            };
        }
        EMClientController.getInstance().addMessageListener(messageListener);
    }

    /**
     * Sends chat text to the server first. Only when the server accepts it is the server's notify
     * channel applied, the message broadcast and the caller's callback run. A rejection that
     * carries a reason becomes a toast, and the callback is not called. A null message does
     * nothing.
     */
    public void sendTopicMessage(final LiveMessage message, final RequestDataCallback<SimpleResultP> callback) {
        if (message == null) {
            return;
        }
        liveController.sendRoomMessage(roomId, message.getTopic_msg().getContent(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP result) {
                // checkCallbackData comes from BasePresenter; the result is only examined when it
                // passes.
                if (checkCallbackData(result, false)) {
                    if (result != null) {
                        if (result.isErrorNone()) {
                            applyNotifyChannel(message, result.getG_notify_channel());
                            sendLiveMessage(message);
                            callback.dataCallback(result);
                        }
                        if (!result.isErrorNone() && !TextUtils.isEmpty(result.getError_reason())) {
                            view.showToast(result.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the code through liveController.followUser; an empty code sends nothing. The callback
     * runs only on success. Any non-empty error_reason is shown as a toast, whether the call
     * succeeded or not.
     */
    public void submitWithCode(String code, final RequestDataCallback<GeneralResultP> callback) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        liveController.followUser(code, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GeneralResultP) object);
            }

            public void onResult(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone() && callback != null) {
                        callback.dataCallback(result);
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * On success, isMicMuted becomes the opposite of isMute: calling with true leaves isMicMuted
     * false. Any error_reason goes to requestDataFail whether the call succeeded or not.
     */
    public void switchMicMute(final boolean isMute, String userId) {
        liveController.setRoomLock(isMute, roomId, userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GeneralResultP) object);
            }

            public void onResult(GeneralResultP generalResult) {
                if (checkCallbackData(generalResult, false)) {
                    if (generalResult.isErrorNone()) {
                        isMicMuted = !isMute;
                    }
                    if (generalResult != null && !TextUtils.isEmpty(generalResult.getError_reason())) {
                        view.requestDataFail(generalResult.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * On success the RoomExitP goes to view.showRoomExit. Otherwise only a non-empty error reason
     * is shown, as a toast.
     */
    public void exitRoom() {
        liveController.exitRoom(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((RoomExitP) object);
            }

            public void onResult(RoomExitP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showRoomExit(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Puts the server-given channel on the message, unless that channel is empty or service_push.
     * In those cases the message keeps its own channel, and sendLiveMessage fills it later if it
     * is still unset. A null message is ignored.
     */
    public void applyNotifyChannel(LiveMessage message, String channel) {
        if (message == null) {
            return;
        }
        if (!TextUtils.isEmpty(channel) && !channel.equals("")) {
            if (channel.equals("service_push")) {
                return;
            }
            message.setG_notify_channel(channel);
        }

    }

    /**
     * Builds a Hyphenate chat-room text message. Its body is the fixed word live_message, and its
     * live_message attribute carries the Gson JSON of the LiveMessage, which is what receivers
     * parse.
     */
    private void sendEmChatMessage(final LiveMessage message) {
        EMMessage emMessage = EMMessage.createTxtSendMessage("live_message", chatRoomId);
        emMessage.setChatType(EMMessage.ChatType.ChatRoom);
        emMessage.setAttribute("live_message", new Gson().toJson(message));
        emMessage.setMessageStatusCallback(new EMCallBack() {
            // Shows the sent message locally once Hyphenate confirms it, unless execute_command is
            // above 0, which marks a command that is not shown.
            @Override
            public void onSuccess() {
                if (MLog.debug) {
                    RuntimeData.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.showToast("环信消息发送成功!");
                        }
                    });
                }
                if (message.getExecute_command() > 0) {
                    return;
                }
                view.showLiveMessage(message);
            }

            // The counter is raised before the RTM resend here, the reverse of onSendFailed. In
            // both orders the guard stops a second fallback.
            @Override
            public void onError(int code, String error) {
                // 环信发送失败时转RTM通道重发一次
                if (retryCount >= 1) {
                    return;
                }
                retryCount++;
                sendRtmMessage(message);
                MLog.d(BaseConst.DEBUG_TAG, "环信消息发送失败了，转RTM通道！！！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // The status callback is attached before sendMessage, so it is already in place when the
        // send finishes.
        EMClient.getInstance().chatManager().sendMessage(emMessage);
    }

    /**
     * Sends one point-to-point RTM message to the user id given as a string, stamped with the
     * current room id. A null message is ignored.
     */
    public void sendRtmPointMessage(int uid, RTMPointMessage message) {
        if (message == null) {
            return;
        }
        message.setRoom_id(roomId);
        RTMAgoraHelper.getInstance().sendPeerMessage(String.valueOf(uid), new Gson().toJson(message));
    }

    /**
     * Every outgoing room event goes through this method. It fills a missing channel, resets the
     * fallback counter, stamps the room id, adds medal and angel data for chat, emoji and gift
     * actions, then sends to Hyphenate for emchat and to RTM for anything else. It is
     * synchronized, so two callers cannot interleave these steps on the shared counter.
     */
    public synchronized void sendLiveMessage(final LiveMessage message) {
        if (message == null) {
            return;
        }
        // Example: with notifyChannel set to emchat, a message whose channel was never set goes to
        // Hyphenate. With notifyChannel empty, the same message is given agora_rtm and goes over
        // RTM.
        if (message.getG_notify_channel() == null && TextUtils.isEmpty(message.getG_notify_channel())) {
            if (!TextUtils.isEmpty(notifyChannel) && !notifyChannel.equals("")) {
                message.setG_notify_channel(notifyChannel);
            } else {
                message.setG_notify_channel("agora_rtm");
            }
        }

        // Reset here so each new message gets its own single fallback, even if the last message
        // used its fallback up.
        retryCount = 0;
        message.setRoom_id(roomId);
        // getAction() is dereferenced, so every message passed in needs a non-null action.
        String action = message.getAction();
        if (action.equals("send_topic_message") || action.equals("send_emoji") || action.equals("send_gift")) {
            // roomInfo must be set for these three actions, since its medal and angel fields are
            // copied onto the message.
            message.setMedal_type(roomInfo.getMedal_type());
            message.setMedal_user_name(roomInfo.getMedal_user_name());
            message.setAngel_type(roomInfo.getAngel_type());
        }
        if (message.getG_notify_channel().equals("emchat")) {
            // An emchat-routed message is dropped while the chat room is not joined. Debug builds
            // show an error, and no RTM fallback is tried.
            if (!isEmChatJoined) {
                if (MLog.debug) {
                    view.requestDataFail("数据异常，请退出重新进入!");
                }
                return;
            }
            sendEmChatMessage(message);
        } else {
            sendRtmMessage(message);
        }


    }

    /**
     * Sends the Gson JSON of the message to the joined RTM channel. When the channel is not
     * joined, the message is dropped without trying Hyphenate and the counter is not touched.
     */
    private void sendRtmMessage(LiveMessage message) {
        if (!RTMAgoraHelper.getInstance().isChannelJoined()) {
            if (MLog.debug) {
                view.showToast("RTM频道加入失败！");
            }
            return;
        }
        String msg = new Gson().toJson(message);
        RTMAgoraHelper.getInstance().sendChannelMessage(msg);
    }

    /**
     * Only drops the three references, so the getters build new listeners next time. No unregister
     * call is made here.
     */
    public void clearListeners() {
        this.messageListener = null;
        this.channelListener = null;
        this.rtmJoinListener = null;
    }

    /**
     * Forwards non-null user info to the view; null is ignored.
     */
    public void updateUserInfo(UserBasicInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        view.showUserInfo(userInfo);
    }

    /**
     * Seat entries are matched on getUserInfo().getId(), the seat's own id, while user_id tells
     * who sits there. Every entry must have non-null user info.
     */
    public boolean isSeatAvailable(int seatId) {
        if (view.getRoomSeats() == null) {
            return true;
        }
        List<RoomSeatData> seats = view.getRoomSeats();
        boolean seatAvailable = true;
        for (int i = 0; i < seats.size(); i++) {
            UserBasicInfo userInfo = seats.get(i).getUserInfo();
            // The result is false only when a seat with this id has a user_id other than 0. A null
            // seat list, or an id that matches no seat, gives true.
            if (userInfo.getId() == seatId && userInfo.getUser_id() != 0) {
                seatAvailable = false;
            }
        }
        return seatAvailable;
    }

    /**
     * Only the last entry can match, because of the i == size - 1 test. It returns that seat's
     * user id when it is taken by someone other than the host, 0 otherwise, and -1 without a seat
     * list. Example: with three seats and user 42 on the third, the result is 42; with the third
     * seat empty it is 0, even if the others are filled.
     */
    public int getLastSeatUserId() {
        if (view.getRoomSeats() == null) {
            return -1;
        }
        List<RoomSeatData> seats = view.getRoomSeats();
        int lastUserId = 0;
        for (int i = 0; i < seats.size(); i++) {
            UserBasicInfo userInfo = seats.get(i).getUserInfo();
            if (userInfo.getUser_id() != hostUserId && userInfo.getUser_id() > 0 && i == seats.size() - 1) {
                lastUserId = userInfo.getUser_id();
                break;
            }
        }
        return lastUserId;
    }

    /**
     * True when any seat's user_id equals the current user's id. A null seat list gives false.
     */
    public boolean isCurrentUserOnSeat() {
        List<RoomSeatData> seats = view.getRoomSeats();
        if (seats == null) {
            return false;
        }
        boolean isOnSeat = false;
        seats = view.getRoomSeats();
        for (int i = 0; i < seats.size(); i++) {
            UserBasicInfo userInfo = seats.get(i).getUserInfo();
            if (userInfo.getUser_id() == currentUser.getId()) {
                isOnSeat = true;
                break;
            }
        }
        return isOnSeat;
    }

    /**
     * An id of 0 is rejected first, because it would otherwise match any seat whose user_id is 0,
     * which the other lookups treat as empty.
     */
    public boolean isUserOnSeat(int userId) {
        if (userId == 0) {
            return false;
        }
        if (view.getRoomSeats() == null) {
            return false;
        }
        List<RoomSeatData> seats = view.getRoomSeats();
        boolean isOnSeat = false;
        for (int i = 0; i < seats.size(); i++) {
            UserBasicInfo userInfo = seats.get(i).getUserInfo();
            if (userInfo.getUser_id() == userId) {
                isOnSeat = true;
                break;
            }
        }
        return isOnSeat;
    }

    /**
     * A userId of 0 or below stands for the current user. It returns the id of the first seat
     * holding that user, or -1 when no seat matches or there is no seat list. Example: user 7 on
     * the seat with id 12 gives 12.
     */
    public int getSeatIdByUser(int userId) {
        List<RoomSeatData> seats = view.getRoomSeats();
        if (seats == null) {
            return -1;
        }
        if (userId <= 0) {
            userId = currentUser.getId();
        }
        seats = view.getRoomSeats();
        int seatId = -1;
        for (int i = 0; i < seats.size(); i++) {
            UserBasicInfo userInfo = seats.get(i).getUserInfo();
            if (userInfo.getUser_id() == userId) {
                seatId = userInfo.getId();
                break;
            }
        }
        return seatId;
    }

    /**
     * Converts a seat id into its position in the view's list. Example: seat ids [3, 5, 8] and
     * seatId 5 give 1. The result is -1 when no seat matches or there is no list.
     */
    public int getSeatIndexById(int seatId) {
        List<RoomSeatData> seats = view.getRoomSeats();
        if (seats == null) {
            return -1;
        }
        seats = view.getRoomSeats();
        int seatIndex = -1;
        for (int i = 0; i < seats.size(); i++) {
            UserBasicInfo userInfo = seats.get(i).getUserInfo();
            if (userInfo.getId() == seatId) {
                seatIndex = i;
                break;
            }
        }
        return seatIndex;
    }

    /**
     * Position of the first seat holding userId, or -1. There is no guard for 0, so userId 0
     * returns the index of the first seat whose user_id is 0.
     */
    public int getSeatIndexByUser(int userId) {
        List<RoomSeatData> seats = view.getRoomSeats();
        if (seats == null) {
            return -1;
        }
        seats = view.getRoomSeats();
        int seatIndex = -1;
        for (int i = 0; i < seats.size(); i++) {
            UserBasicInfo userInfo = seats.get(i).getUserInfo();
            if (userInfo.getUser_id() == userId) {
                seatIndex = i;
                break;
            }
        }
        return seatIndex;
    }

    /**
     * Same lookup as getSeatIdByUser, but userId is used exactly as given, with no substitution
     * for 0 or below.
     */
    public int getUserSeatId(int userId) {
        List<RoomSeatData> seats = view.getRoomSeats();
        if (seats == null) {
            return -1;
        }
        seats = view.getRoomSeats();
        int seatId = -1;
        for (int i = 0; i < seats.size(); i++) {
            UserBasicInfo userInfo = seats.get(i).getUserInfo();
            if (userInfo.getUser_id() == userId) {
                seatId = userInfo.getId();
                break;
            }
        }
        return seatId;
    }

    /**
     * Returns the first occupied seat whose user's sex differs from the current user's, or 0 when
     * there is none. The view must supply a seat list here, because it is not checked for null.
     */
    public int getOppositeSexUserId() {
        int currentUserSex = currentUser.getSex();
        List<RoomSeatData> seats = view.getRoomSeats();
        int oppositeSexUserId = 0;
        for (int i = 0; i < seats.size(); i++) {
            UserBasicInfo userInfo = seats.get(i).getUserInfo();
            if (userInfo.getUser_id() > 0 && userInfo.getSex() != currentUserSex) {
                oppositeSexUserId = userInfo.getUser_id();
                break;
            }
        }
        return oppositeSexUserId;
    }

    /**
     * Prefers the user on the last seat, then the user on the first seat, and returns 0 when
     * neither is occupied. Example: seats [5, 0, 0] give 5, and seats [5, 0, 9] give 9. The list
     * must not be empty.
     */
    public int getFallbackUserId() {
        List<RoomSeatData> seats = view.getRoomSeats();
        if (seats == null) {
            return 0;
        }
        UserBasicInfo userInfo = seats.get(seats.size() - 1).getUserInfo();
        if (userInfo != null && userInfo.getUser_id() > 0) {
            return userInfo.getUser_id();
        }
        UserBasicInfo first = seats.get(0).getUserInfo();
        if (first != null && first.getUser_id() > 0) {
            return first.getUser_id();
        }
        return 0;
    }

    /**
     * Hands the apply-up list to the callback only on success. Failures are left to
     * checkCallbackData.
     */
    public void requestApplyUpList(final RequestDataCallback<ApplyUpUserP> callback) {
        liveController.getApplyUpUsers(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((ApplyUpUserP) object);
            }

            public void onResult(ApplyUpUserP applyUpUserP) {
                if (checkCallbackData(applyUpUserP, false)) {
                    if (applyUpUserP != null && applyUpUserP.isErrorNone()) {
                        callback.dataCallback(applyUpUserP);
                    }
                }
            }
        });
    }

    /**
     * After the server accepts a free invite, it broadcasts invited_up_for_seat to the room with
     * the seat id and is_free flag the server returned. Any error_reason goes to requestDataFail,
     * whether the call succeeded or not.
     */
    public void requestInviteUpSeat(int seatId, final int userId, int inviteMessage) {
        liveController.inviteUpSeatV2Free(roomId, userId, seatId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result != null) {
                        if (result.isErrorNone()) {
                            LiveMessage msg = new LiveMessage("invited_up_for_seat");
                            msg.setUser_id(userId);
                            msg.setIs_free(result.getIs_free());
                            msg.setRoom_seat_id(result.getRoom_seat_id());
                            msg.setCommon_message(result.getError_reason());
                            applyNotifyChannel(msg, result.getG_notify_channel());
                            sendLiveMessage(msg);
                        }
                        if (!TextUtils.isEmpty(result.getError_reason())) {
                            view.requestDataFail(result.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike requestInviteUpSeat, the invite goes as a peer message to the invited user alone, not
     * as a room broadcast. It carries the live type, the room owner and one occupied seat.
     */
    public void confirmInviteUpSeat(final int userId, final int seatId) {
        // 通过RTM 发送邀请上嘉宾消息
        liveController.inviteUpSeatV2(roomId, userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result != null) {
                        if (result.isErrorNone()) {
                            RTMPointMessage message = new RTMPointMessage("invited_up_for_seat");
                            message.setLive_type(liveType);
                            message.setUser_id(userId);
                            message.setRoom_owner(roomInfo.getRoom_owner());
                            message.setRoom_seat_id(result.getRoom_seat_id());
                            message.setCommon_message(result.getError_reason());
                            // Picks the first entry of seatList whose user_id is above 0 as
                            // room_seat. If no entry is occupied, room_seat stays unset.
                            for (int i = 0; i < seatList.size(); i++) {
                                // 每次都重新创建UserBasicInfo
                                UserBasicInfo seat = new UserBasicInfo();
                                if (seatList.get(i).getUserInfo().getUser_id() > 0) {
                                    seat = seatList.get(i).getUserInfo();
                                }
                                if (seat.getUser_id() > 0) {
                                    message.setRoom_seat(seat);
                                    break;
                                }
                            }
                            message.setRoom_id(roomId);
                            RTMAgoraHelper.getInstance().sendPeerMessage(userId + "", JSON.toJSONString(message));
                            // The success text goes through requestDataFail, the view's general
                            // message display.
                            view.requestDataFail("邀请成功！");
                        }
                        if (!result.isErrorNone() && !TextUtils.isEmpty(result.getError_reason())) {
                            view.requestDataFail(result.getError_reason());
                        }
                    }
                }

            }
        });
    }

    /**
     * The server gets the resolved seat, where 0 means defaultSeatId, and the target user only
     * when the host takes someone down, 0 otherwise. The broadcast then carries seatId as it was
     * passed. Example: seatId 0 with defaultSeatId 5 sends 5 to the server but room_seat_id 0 in
     * the message.
     */
    public void requestSeatDown(final int seatId, boolean isSeatDownByHost, final int userId, final int downByHost) {
        final int targetSeatId = getSeatIdOrDefault(seatId);
        liveController.downSeatV2(targetSeatId, isSeatDownByHost ? userId : 0, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((LiveSeatInfo) object);
            }

            public void onResult(LiveSeatInfo seatInfo) {
                if (checkCallbackData(seatInfo, false)) {
                    if (seatInfo != null) {
                        if (seatInfo.isErrorNone()) {
                            notifySeatDown(seatInfo, userId, seatId, downByHost);
                        }
                        if (!TextUtils.isEmpty(seatInfo.getError_reason())) {
                            view.requestDataFail(seatInfo.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /**
     * Broadcasts seat_down with the server's time as send_timer and the server's counts of male
     * and female applicants. When the server asks for an evaluation, the view is shown the current
     * user.
     */
    public void notifySeatDown(LiveSeatInfo seatInfo, int userId, int seatId, int downByHost) {
        LiveMessage liveMessage = new LiveMessage("seat_down");
        liveMessage.setUser_id(userId);
        liveMessage.setRoom_seat_id(seatId);
        liveMessage.setDown_by_host(downByHost);
        applyNotifyChannel(liveMessage, seatInfo.getG_notify_channel());
        liveMessage.send_timer = seatInfo.getService_time();
        liveMessage.setApply_up_male(seatInfo.getApply_up_male());
        liveMessage.setApply_up_female(seatInfo.getApply_up_female());
        sendLiveMessage(liveMessage);
        if (seatInfo.isIs_show_evaluate()) {
            view.showUserWithData(null, currentUser);
        }

    }

    /**
     * On error code -4 it tags the result with an error_url, which showOrmosiaDialog requires to
     * be non-empty, and opens the red-bean dialog. The plain error message is then suppressed,
     * since the dialog carries the reason.
     */
    public void applyForSeat(int seatId) {
        liveController.applyUpSeatV2(roomId, seatId, 0, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result != null) {
                        if (result.isErrorNone()) {
                            view.showSimpleResult(result);
                        } else if (result.getError_code() == -4) {
                            result.setError_url("applyForSeat");
                            showOrmosiaDialog(result);
                        }
                        if (!TextUtils.isEmpty(result.getError_reason()) && result.getError_code() != -4) {
                            view.requestDataFail(result.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /**
     * Example: 0 with defaultSeatId 5 gives 5, and 3 gives 3.
     */
    public int getSeatIdOrDefault(int targetSeatId) {
        int seatId = targetSeatId == 0 ? defaultSeatId : targetSeatId;
        return seatId;
    }

    /**
     * Routes any base-class error with a result into the membership dialog, using the server's
     * reason as its text.
     */
    @Override
    public void handleError(BaseProtocol result) {
        if (result == null) {
            return;
        }
        showVipDialog(result.getError_reason());
    }

    /**
     * The right button opens the VIP page through the function router. The left button does
     * nothing more than dismiss.
     */
    public void showVipDialog(String str) {
        DialogForm form = new DialogForm(context.getString(R.string.warm_prompt), str, context.getString(R.string.cancel), context.getString(R.string.join_membership));
        BaseDialog.getInstance().showDialog(context, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {
            }
        });
    }

    /**
     * Hands the server's pay URL to the view's pay dialog; a null result is ignored.
     */
    @Override
    public void handlePayRequired(BaseProtocol result) {
        if (result == null)
            return;
        view.showPayDialog(result.getPay_url());
    }

    /**
     * An empty message shows nothing. Otherwise the right button routes to the avatar upload
     * screen.
     */
    @Override
    public void showUploadHeadDialog(String msg) {
        if (msg.equals(""))
            return;
        DialogForm form = new DialogForm(context.getString(R.string.warm_prompt), msg, context.getString(R.string.cancel), context.getString(R.string.go_upload));
        BaseDialog.getInstance().showDialog(context, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                BaseControllerFactory.getFunctionRouter().gotoUploadHead();
            }

            @Override
            public void leftListener() {
            }
        });
    }

    /**
     * Needs a non-empty error_url, which callers set just before calling, and need_ormosia above
     * 0; otherwise nothing is shown. Example: need_ormosia 20 labels the left button with 20
     * followed by the red_bean text, and that button opens the products page.
     */
    @Override
    public void showOrmosiaDialog(BaseProtocol result) {
        if (result == null)
            return;
        if (result.getError_url().equals(""))
            return;
        if (result.getNeed_ormosia() > 0) {
            DialogForm form = new DialogForm(context.getString(R.string.warm_prompt), result.getError_reason(), result.getNeed_ormosia() + context.getString(R.string.red_bean), context.getString(R.string.join_membership));
            BaseDialog.getInstance().showDialog(context, form, new IBaseDialogListener() {
                @Override
                public void leftListener() {
                    getAppController().getFunctionRouter().openWeex("url://m/products/index");
                }

                @Override
                public void rightListener() {
                    getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
                }
            });
        }

    }

    /**
     * On success it broadcasts cancel_up_seat for the current user with the server's updated
     * applicant counts, then hides the loading indicator.
     */
    public void cancelUpSeat() {
        liveController.cancelApplyUpV2(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result != null) {
                        if (result.isErrorNone()) {
                            LiveMessage message = new LiveMessage("cancel_up_seat");
                            message.setUser_id(currentUser.getId());
                            message.setApply_up_male(result.getApply_up_male());
                            message.setApply_up_female(result.getApply_up_female());
                            applyNotifyChannel(message, result.getG_notify_channel());
                            sendLiveMessage(message);
                            view.hideLoading();
                        }
                        if (!TextUtils.isEmpty(result.getError_reason())) {
                            view.requestDataFail(result.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /**
     * When the host seats someone after taking a user down, seat id 0 is sent instead of
     * callSeatId. The broadcast uses the seat the server returns, and is skipped when room_seat is
     * missing. This handler does not call checkCallbackData.
     */
    public void agreeUpSeat(int userId, boolean isSeatDownByHost, final int callSeatId, int downByHost) {
        int seatId = isSeatDownByHost ? 0 : callSeatId;
        liveController.upSeatV2(userId, seatId, downByHost, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((LiveSeatInfo) object);
            }

            public void onResult(LiveSeatInfo seatInfo) {
                if (seatInfo != null) {
                    if (seatInfo.isErrorNone()) {
                        if (seatInfo.getRoom_seat() != null) {
                            LiveMessage message = new LiveMessage("agree_for_seat");
                            message.setDown_user_id(seatInfo.getDown_user_id());
                            message.setUser_id(seatInfo.getRoom_seat().getUser_id());
                            message.setUser_info(seatInfo.getRoom_seat());
                            message.setRoom_seat_id(seatInfo.getRoom_seat().getId());
                            message.send_timer = seatInfo.getService_time();
                            MLog.e("XX", "上卖:同意上卖卖位ID:" + seatInfo.getRoom_seat().getId());
                            applyNotifyChannel(message, seatInfo.getG_notify_channel());
                            sendLiveMessage(message);
                        }
                    } else {
                        if (seatInfo.getError_code() == -4) {
                            seatInfo.setError_url("agreenUpForSeat");
                            showOrmosiaDialog(seatInfo);
                        }
                    }
                    if (!TextUtils.isEmpty(seatInfo.getError_reason()) && seatInfo.getError_code() != -4) {
                        view.requestDataFail(seatInfo.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * On success it broadcasts a bare refuse_up_seat, with no user id and no server channel, and
     * shows the server's reason text.
     */
    public void refuseUpSeat() {
        liveController.refuseUpSeatV2(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP resultP) {
                if (checkCallbackData(resultP, false)) {
                    if (resultP.isErrorNone()) {
                        LiveMessage message = new LiveMessage("refuse_up_seat");
                        sendLiveMessage(message);
                        view.requestDataFail(resultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * On success it broadcasts kicked_out for the user, carrying the server's kick text as
     * common_message. Error reasons are shown in every case.
     */
    public void kickOutUser(final int userId) {
        liveController.kickUser(roomId, userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP resultP) {
                if (checkCallbackData(resultP, false)) {
                    if (resultP.isErrorNone()) {
                        LiveMessage message = new LiveMessage("kicked_out");
                        message.setUser_id(userId);
                        message.setCommon_message(resultP.getKick_user_message());
                        applyNotifyChannel(message, resultP.getG_notify_channel());
                        sendLiveMessage(message);
                    }
                    if (resultP != null && !TextUtils.isEmpty(resultP.getError_reason())) {
                        view.requestDataFail(resultP.getError_reason());
                    }
                }
            }
        });
    }

    public void setChatMuted(final boolean isMuted, final int userId) {
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GeneralResultP) object);
            }

            public void onResult(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        LiveMessage message = new LiveMessage("mute_chat");
                        // Mute and unmute share this callback. isMuted is the new can-chat value
                        // the callers pass, so mute_result is 1 for unmute and 0 for mute.
                        message.setMute_result(isMuted ? 1 : 0);
                        message.setUser_id(userId);
                        applyNotifyChannel(message, result.getG_notify_channel());
                        sendLiveMessage(message);
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        };
        // true calls openUserChat and false calls closeUserChat; both report through the same
        // callback built above.
        if (isMuted) {
            liveController.openUserChat(roomId, userId, callback);
        } else {
            liveController.closeUserChat(roomId, userId, callback);
        }
    }

    /**
     * The show flag is passed to view.showRoomUsers unchanged. The callback is optional and runs
     * on any success, even when the user list is null.
     */
    public void loadRoomUsers(final boolean show, final RequestDataCallback<LiveRoomUserP> callback) {

        liveController.getRoomUsers((LiveRoomUserP) null, roomId, (RequestDataCallback) new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((LiveRoomUserP) object);
            }

            public void onResult(LiveRoomUserP result) {
                if (checkCallbackData(result, false)) {
                    if (result != null && result.isErrorNone()) {
                        if (result.getUsers() != null) {
                            view.showRoomUsers(result.getUsers(), show);
                        }
                        if (callback != null) {
                            callback.dataCallback(result);
                        }
                    }
                }
            }
        });
    }

    /**
     * Type 1 is the list that gets cached in giftInfo.
     */
    public void loadNormalGiftList(RequestDataCallback<GiftInfoP> callback) {
        loadGiftList(1, callback);
    }

    /**
     * On success with a non-empty list, type 1 is cached in giftInfo and type 3 in bagGiftInfo,
     * while other types only reach the callback. An empty list calls nothing.
     */
    public void loadGiftList(final int type, final RequestDataCallback<GiftInfoP> callback) {
        GiftInfoP p = new GiftInfoP(1);
        p.setGift_type(type);
        liveController.saveGiftInfo(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GiftInfoP) object);
            }

            public void onResult(GiftInfoP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        if (result.getGifts() != null && result.getGifts().size() > 0) {
                            if (type == 1) {
                                giftInfo = result;
                            } else if (type == 3) {
                                bagGiftInfo = result;
                            }
                            if (callback != null) {
                                callback.dataCallback(result);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 送给麦上所有人：背包礼物（giftType 1）走背包接口，其他走礼物接口
     */
    public void sendGiftToAll(int giftType, int giftId, int giftCount, String receiverIds) {
        if (giftType == 1) {
            giveBackGift(0, giftId, giftCount, receiverIds);
        } else {
            sendGift(giftId, giftCount, receiverIds);
        }
    }

    /**
     * receiverIds travel in the channelId argument. On success it marks allSeat (0 for exactly one
     * receiver, 1 otherwise: [7] gives 0 and [7, 9] gives 1), broadcasts send_gift with the
     * sender's info, shows the gift and updates the cached balance.
     */
    public void giveBackGift(int gantUserId, int giftId, int giftCount, String channelId) {
        GivingBackP p = new GivingBackP(giftId, giftCount, channelId, 1);

        liveController.sendGivingBack(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GivingGiftP) object);
            }

            public void onResult(GivingGiftP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        if (result.getData() != null) {
                            if (result.getData().getReceiver_ids() != null) {
                                if (result.getData().getReceiver_ids().size() == 1) {
                                    result.getData().allSeat = 0;
                                } else {
                                    result.getData().allSeat = 1;
                                }
                            }
                            LiveMessage message = new LiveMessage("send_gift");
                            message.send_timer = result.getService_time();
                            message.setGift(result.getData());
                            applyNotifyChannel(message, result.getG_notify_channel());
                            message.setUser_info(view.getSelfBasicInfo());
                            sendLiveMessage(message);
                            view.showGivingGift(result);
                            // giftInfo must have been loaded before this line runs.
                            giftInfo.setOrmosia(result.getOrmosia());
                        }
                        // Runs on every success, even when the response carries no gift data.
                        liveController.sendGiftToMultiReceivers(result);
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Same flow as giveBackGift, but it goes through the regular gift request and includes the
     * room id.
     */
    public void sendGift(int giftId, int giftCount, String channelId) {
        GivingGiftP p = new GivingGiftP(giftId, giftCount, roomId, channelId, 1);

        liveController.sendGivingGift(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GivingGiftP) object);
            }

            public void onResult(GivingGiftP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        if (result.getData() != null) {
                            if (result.getData().getReceiver_ids() != null) {
                                if (result.getData().getReceiver_ids().size() == 1) {
                                    result.getData().allSeat = 0;
                                } else {
                                    result.getData().allSeat = 1;
                                }
                            }

                            LiveMessage message = new LiveMessage("send_gift");
                            message.setGift(result.getData());
                            message.send_timer = result.getService_time();
                            message.setUser_info(view.getSelfBasicInfo());
                            applyNotifyChannel(message, result.getG_notify_channel());
                            sendLiveMessage(message);
                            view.showGivingGift(result);
                            giftInfo.setOrmosia(result.getOrmosia());
                        }
                        liveController.sendGiftToMultiReceivers(result);
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Asks for share details for the room and hands them to the callback only on success.
     */
    public void loadShareDetails(final RequestDataCallback<ShareDetailsP> callback) {
        liveController.requestShareDetails(roomId, 1, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((ShareDetailsP) object);
            }

            public void onResult(ShareDetailsP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        callback.dataCallback(result);
                    }
                }
            }
        });
    }

    /**
     * Calls unfollowUser with the given id. The callback runs on success, and the error_reason is
     * shown only on that success path.
     */
    public void removeRoomNotice(String channelId, final RequestDataCallback<GeneralResultP> callback) {
        liveController.unfollowUser(channelId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GeneralResultP) object);
            }

            public void onResult(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        callback.dataCallback(result);
                        if (!TextUtils.isEmpty(result.getError_reason())) {
                            view.requestDataFail(result.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the emoji list with an empty argument and forwards only successful results.
     */
    public void loadEmojiList(final RequestDataCallback<EmojiP> callback) {
        liveController.getEmojiList("", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((EmojiP) object);
            }

            public void onResult(EmojiP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        callback.dataCallback(result);
                    }
                }
            }
        });
    }

    /**
     * Reports against the room and the given channel id, and forwards only successful results to
     * the callback.
     */
    public void loadRandomReport(String channelId, final RequestDataCallback<RandomReportP> callback) {
        liveController.reportPlay(roomId, channelId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((RandomReportP) object);
            }

            public void onResult(RandomReportP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        callback.dataCallback(result);
                    }
                }
            }
        });
    }

    /**
     * The view is called only when the server returns at least one activity.
     */
    public void loadRoomActivities() {
        liveController.getRoomActivities(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((RoomActivitysP) object);
            }

            public void onResult(RoomActivitysP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone() && result.getActivities() != null && result.getActivities().size() > 0) {
                        view.showRoomActivities(result);
                    }
                }
            }
        });

    }

    /**
     * Copies the follow flag and the can-chat flag from the response wrapper into other_user
     * before showing it. requestDataFinish runs in every case, even when the result is null.
     */
    public void loadUserCard(int userId) {
        view.startRequestData();
        liveController.getUserCard(roomId, userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((RoomUserCardP) object);
            }

            public void onResult(RoomUserCardP result) {
                if (result != null && result.isErrorNone()) {
                    result.getOther_user().setIs_follow(result.isIs_follow());
                    result.getOther_user().setOther_user_can_chat(result.isOther_user_can_chat());
                    view.showUserCard(result.getOther_user());
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Does nothing for the current user's own id. The loading state ends before the result is
     * checked.
     */
    public void loadUserSimple(int userId) {
        if (userId == currentUser.getId()) {
            return;
        }
        view.startRequestData();
        liveController.getMatchMakerUser("room", roomId, userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((UserSimpleP) object);
            }

            public void onResult(UserSimpleP result) {
                view.requestDataFinish();
                if (result != null && result.isErrorNone()) {
                    view.showUserSimple(result);
                }
            }
        });
    }

    /**
     * Only asks the view to open the gift panel for seatId.
     */
    public void updateSeatState(int seatId, boolean isOpen) {
        view.openGiftPanel(seatId);

    }

    /**
     * Host mode is switched on only for the host when liveType is 5 and roomType is 3, and it is
     * reset on every call because the dialog is reused.
     */
    public void showRedRankDialog(int drawStatus, String sort) {
        if (redRankDialog == null) {
            redRankDialog = new RedRankDialog(context, LiveRoomPresenter.this, isHostUser());
        }
        if (isHostUser() && liveType == 5 && roomType == 3) {
            redRankDialog.setHostMode(true);
        } else {
            redRankDialog.setHostMode(false);
        }
        redRankDialog.showRank(drawStatus, sort);
    }

    /**
     * Only a success with at least one user does anything. The callback runs only while the rank
     * dialog exists, and that dialog is then refreshed.
     */
    public void sendRedFlower(int seatId, RedFlowerP flowerP, final RequestDataCallback<RedFlowerP> callback) {
        liveController.getFlowerRank(roomId, seatId, flowerP, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((RedFlowerP) object);
            }

            public void onResult(RedFlowerP result) {
                if (checkCallbackData(result, false)) {
                    if (result != null && result.isErrorNone()) {
                        if (result.getUsers().size() > 0) {
                            if (redRankDialog != null && callback != null) {
                                callback.dataCallback(result);
                            }
                            if (redRankDialog != null) {
                                redRankDialog.refreshRank();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the evaluation; the result is only passed through checkCallbackData.
     */
    public void requestSeatUpdate(int userId, int sortBy) {
        liveController.evaluateMatchmaker(userId, sortBy, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP result) {
                checkCallbackData(result, false);
            }
        });
    }

    /**
     * Example: liveType 3 requests cut type 4, and any other type requests 3. When the server
     * names a user who has to confirm, the message targets that user and the initiator is told to
     * wait. The broadcast also carries the red-bean cost and the new live type.
     */
    public void cutLoungeRoom() {
        int cutType = (liveType == 3) ? 4 : 3;
        liveController.changeRoom(roomId, cutType, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((LiveRoomInfoP) object);
            }

            public void onResult(LiveRoomInfoP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        lastRoomInfo = result;
                        LiveMessage message = new LiveMessage("cut_LoungeRoom");
                        if (result.getConfirm_user_id() > 0) {
                            message.setUser_id(result.getConfirm_user_id());
                            if (!TextUtils.isEmpty(result.getError_reason())) {
                                message.setCommon_message(result.getError_reason());
                            }
                            view.showToast("男嘉宾同意后即可切换哦");
                        }
                        message.setNeed_ormosia(result.getNeed_ormosia());
                        message.setLive_type(result.getLive_type());
                        applyNotifyChannel(message, result.getG_notify_channel());
                        sendLiveMessage(message);
                    }
                    if (!result.isErrorNone() && !TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public LiveRoomInfoP getLastRoomInfo() {
        return lastRoomInfo;
    }

    /**
     * Uses the same cut-type choice as cutLoungeRoom, then broadcasts the confirmation for the
     * current user with the server's live type.
     */
    public void confirmCutLoungeRoom() {
        final int cutType = liveType == 3 ? 4 : 3;
        liveController.confirmChangeRoom(roomId, cutType, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((LiveRoomInfoP) object);
            }

            public void onResult(LiveRoomInfoP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        lastRoomInfo = result;
                        LiveMessage message = new LiveMessage("cut_LoungeRoom_confirm");
                        message.setUser_id(currentUser.getId());
                        message.setLive_type(result.getLive_type());
                        applyNotifyChannel(message, result.getG_notify_channel());
                        sendLiveMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Forwards any non-null result, error or not, without calling checkCallbackData.
     */
    public void loadUpSeatOrmosia(int callSeatId, final RequestDataCallback<UpSeatOrmosiaP> callback) {
        liveController.upSeatOrmosia(callSeatId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((UpSeatOrmosiaP) object);
            }

            public void onResult(UpSeatOrmosiaP result) {
                if (result != null) {
                    callback.dataCallback(result);
                }
            }
        });
    }

    /**
     * Calls reportOnline and, on success, shows the server's reason text as a toast.
     */
    public void closeRoomSeat() {
        liveController.reportOnline(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP resultP) {
                if (checkCallbackData(resultP, false)) {
                    if (resultP.isErrorNone()) {
                        view.showToast(resultP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Success is read from getError() == 0 rather than isErrorNone. It broadcasts open_microphone
     * or close_microphone with the server's user info, and loading ends before the check.
     */
    public void toggleMicrophone(final boolean isOpen, int userId, int seatId, final ImageView ivMicrophone) {
        view.startRequestData();
        liveController.setMicrophone(isOpen, userId, seatId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((UserBasicInfo) object);
            }

            public void onResult(UserBasicInfo result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        LiveMessage message;
                        if (isOpen) {
                            message = new LiveMessage("open_microphone");
                        } else {
                            message = new LiveMessage("close_microphone");
                        }
                        message.setUser_info(result);
                        applyNotifyChannel(message, result.getG_notify_channel());
                        sendLiveMessage(message);
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }

            }
        });
    }

    /**
     * The view is called only when the rank has at least one user.
     */
    public void loadRoomRank() {
        liveController.getCurrentLiveRank(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((LiveRankP) object);
            }

            public void onResult(LiveRankP data) {
                if (checkCallbackData(data, false)) {
                    if (data.isErrorNone()) {
                        if (data.getUsers() != null && data.getUsers().size() > 0) {
                            view.showLiveRank(data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only a positive unread total reaches view.setRoomStatus.
     */
    public void loadUnreadCount() {
        liveController.requestOrmosia(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((OrmosiaAndNumP) object);
            }

            public void onResult(OrmosiaAndNumP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        if (result.getTotal_unread_num() > 0) {
                            view.setRoomStatus(result.getTotal_unread_num());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the room status form; the response is received and not used.
     */
    public void submitRoomForm(LiveRoomForm form) {
        liveController.reportRoomStatus(form, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((SimpleResultP) object);
            }

            public void onResult(SimpleResultP result) {

            }
        });
    }

    /**
     * Sends the screenshot report with no callback, so its outcome never reaches the view.
     */
    public void sendRoomReport(int targetUserId, String reason, String desc) {
        liveController.uploadRoomScreenshot(roomId, targetUserId, reason, desc);
    }

    /**
     * Error -20 sends the host to onRoomExit with the live info, and sends other users to
     * onProtocolResult. Other errors are dropped, and a success goes to the callback.
     */
    public void checkSeatInfo(final RequestDataCallback<CheckSeatInfoP> callback) {
        liveController.checkRoomSeatUsers(roomId, liveType, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((CheckSeatInfoP) object);
            }

            public void onResult(CheckSeatInfoP result) {
                if (result != null) {
                    MLog.d(BaseConst.DEBUG_TAG,"checkSeatInfoListCallback:code="+result.getError_code());
                    if (!result.isErrorNone()) {

                        if (result.getError_code() == -20) {
                            if (isHostUser()) {
                                view.onRoomExit(result.getLive_info());

                            } else {
                                view.onProtocolResult((BaseProtocol) result);
                            }
                        }
                    } else {
                        callback.dataCallback(result);
                    }
                }
            }
        });
    }

    @Override
    public void showProtocolError(BaseProtocol appResult) {
        view.onProtocolResult(appResult);
    }

    /**
     * The roomId parameter shadows the field. The field (this.roomId) is sent first and the
     * parameter second. The reason text is shown whether the call succeeded or not.
     */
    public void loadAngleBirthday(int roomId, int seatId) {
        liveController.requestAngelBirthday(this.roomId, roomId, seatId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((AngleBirthdayP) object);
            }

            public void onResult(AngleBirthdayP result) {
                if(checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.showAngelBirthday(result);
                    }
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * Reports an empty text/plain message of type ring to one user. The chat it returns is passed
     * to the function router, and the reason is shown through showError.
     */
    public void sendRingMessage(int userId) {
        SendMessageP p = new SendMessageP();
        p.setUser_id(new int[]{userId});
        p.setContent_type("text/plain");
        p.setContent("");
        p.setMessage_type("ring");
        liveController.sendMessageReport(p, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((ReportMessageP) object);
            }

            public void onResult(ReportMessageP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        if (result.getChat() != null) {
                            BaseControllerFactory.getFunctionRouter().sendChatMessage(result.getChat());
                            view.showError(result.getError_reason());
                        }
                    }
                }
            }
        });
    }

    /**
     * The callback runs only on success, and any non-empty reason becomes a toast.
     */
    public void drawOrmosia(final RequestDataCallback<DrawOrmosiaP> callback) {
        liveController.drawOrmosia(roomId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((DrawOrmosiaP) object);
            }

            public void onResult(DrawOrmosiaP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        callback.dataCallback(result);
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The view parameter shadows the field, so the presenter's own view is reached as
     * LiveRoomPresenter.this.view. The argument must be a TextView, because it is cast to set its
     * text on success.
     */
    public void markApplied(final View view) {
        userController.joinGroupChat(pendingUserId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onResult((GeneralResultP) object);
            }

            public void onResult(GeneralResultP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        ((TextView) view).setText("已申请");
                    }
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        LiveRoomPresenter.this.view.requestDataFail(result.getError_reason());
                    }
                }
            }
        });
    }
}
