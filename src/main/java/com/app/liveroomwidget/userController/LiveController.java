/*
 * Wraps the live-room HTTP endpoints in one controller. Most methods turn their arguments into
 * form pairs or a query string and pass them to HTTPCaller with a response class and a callback.
 * Creating a room, entering a room and seat-and-enter requests all use roomEnterCallback. It
 * checks the returned room, reads the shared BaseRuntimeData room and chat-room ids to decide
 * whether the user must first leave a room, and then opens the screen for the room's live type.
 * Leaving is asynchronous: a handler is set on AgoraHelper before the leave starts, and navigation
 * runs from that handler.
 */
package com.app.liveroomwidget.userController;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.BaseControllerFactory;
import com.app.controller.ControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.OssServiceControl;
import com.app.controller.impl.UserControllerImpl;
import com.app.factory.IAgLeavelHandler;
import com.app.floatView.FloatControl;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.form.LiveRoomForm;
import com.app.listener.IntroduceUserListener;
import com.app.liveroomwidget.OpenLiveActivity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.form.CreateRoomForm;
import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.listener.SendGiftMessageListener;
import com.app.liveroomwidget.model.AngleBirthdayP;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.ChatEvent;
import com.app.liveroomwidget.model.CheckSeatInfoP;
import com.app.liveroomwidget.model.CreateRoomListP;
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
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.liveroomwidget.roomType.SevenPeopleRoomActivity;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.roomType.VipRoomActivity;
import com.app.model.BaseConst;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GeneralOSSResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.RoomUserCardP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.StartMatchP;
import com.app.model.protocol.UpSeatOrmosiaP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.SeatFlowerNumB;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Extends UserControllerImpl, so inherited members such as getCurrentUser, sendMessageReport and
 * requestXDefault are used here without being declared in this class.
 */
public class LiveController extends UserControllerImpl {
    /**
     * Shared instance. getInstance2 creates it lazily, and because the field is public, whatever
     * is assigned here is what later getInstance2 calls return.
     */
    public static LiveController instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LiveController getInstance2() {
        if (instance == null) {
            instance = new LiveController();
        }
        return instance;
    }

    /**
     * Single-method callback used by sendLiveMessage. It is called only from the Hyphenate success
     * callback, so a failed send never reaches it.
     */
    public interface HxListener {
        void sendSuccess();
    }

    //创建房间
    public void createRoom(LiveRoomForm form, RequestDataCallback<LiveRoomInfoP> callback) {
        // Posts to /api/rooms with only the fields that are set. A blank title is left out.
        // use_ormosia and force_entrance are sent as the literal "1" whenever positive, while
        // live_type and label carry their actual values. Passing a non-null callback to
        // roomEnterCallback marks this as the creation path, so the caller receives the room
        // instead of being navigated to it.
        String url = RuntimeData.getInstance().getURL("/api/rooms");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(form.room_title)) {
            list.add(new NameValuePair("name", form.room_title));
        }
        if (form.live_type > 0) {
            list.add(new NameValuePair("live_type", String.valueOf(form.live_type)));
        }
        if (form.use_ormosia > 0) {
            list.add(new NameValuePair("use_ormosia", "1"));
        }
        if (form.force_entrance > 0) {
            list.add(new NameValuePair("force_entrance", "1"));
        }
        if (form.label > 0) {
            list.add(new NameValuePair("label", form.label + ""));
        }
        // roomEnterCallback runs while the arguments are evaluated, before the post starts. It
        // therefore captures the current activity and shows its progress indicator at once, and
        // that activity must be a CoreActivity or the cast inside fails.
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, list,
                roomEnterCallback(callback, form));
    }

    //进入房间
    public void enterRoom(LiveRoomForm form) {
        // Requests entry to a room and leaves navigation, confirmation dialogs and leaving any
        // current room to roomEnterCallback. A null form, or a current activity that is not a
        // CoreActivity, ends the call silently with no request. The CoreActivity check matters
        // because roomEnterCallback casts the current activity to that type.
        String url = RuntimeData.getInstance().getURL("/api/rooms/entrance");
        if (form == null) {
            return;
        }
        List<NameValuePair> list = new ArrayList<>();
        // When isChatPageBy is set, the room id is left out even if present, so the server must
        // find the room from user_id. An id of zero or less is also dropped.
        if (!form.isChatPageBy && form.id > 0) {
            list.add(new NameValuePair("id", String.valueOf(form.id)));
        }
        if (form.user_id > 0) {
            list.add(new NameValuePair("user_id", String.valueOf(form.user_id)));
        }
        if (!TextUtils.isEmpty(form.password)) {
            list.add(new NameValuePair("password", form.password));
        }
        if (form.force_entrance > 0) {
            list.add(new NameValuePair("force_entrance", "1"));
        }

        // Checked after the list is built but before any side effect, so no engine is created and
        // nothing is sent when the cast in roomEnterCallback would fail.
        if (!(RuntimeData.getInstance().getCurrentActivity() instanceof CoreActivity)) {
            return;
        }
        // Creates the RTC engine only when none exists yet. An engine already created is reused.
        if (AgoraHelper.getInstance().getRtcEngine() == null) {
            AgoraHelper.getInstance().initEngineFromUser();
        }
        // A null callback selects the entering branch of roomEnterCallback rather than the
        // creation branch.
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, list, roomEnterCallback(null, form));
    }

    //根据房间ID进入房间
    public void enterRoomById(final int room_id, RequestDataCallback<LiveRoomInfoP> callback) {
        // Plain entry request for a known room id. Unlike enterRoom it bypasses roomEnterCallback,
        // so there is no progress indicator, dialog, navigation or leave handling, and the caller
        // gets the raw response.
        String url = RuntimeData.getInstance().getURL("/api/rooms/entrance");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", room_id + ""));
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, list, callback);
    }

    //房间加锁或解锁
    public void setRoomLock(boolean isLocked, final int room_id, String psd, final RequestDataCallback<GeneralResultP> callback) {
        // isLocked describes the room's present state: true picks the unlock endpoint and false
        // the lock endpoint. The password is added only when psd is not the empty string, and psd
        // must not be null because equals is called on it.
        String url = isLocked ? RuntimeData.getInstance().getURL("/api/rooms/unlock")
                : RuntimeData.getInstance().getURL("/api/rooms/lock");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        if (!psd.equals("")) {
            list.add(new NameValuePair("password", psd));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    //退出房间
    public void exitRoom(int room_id, RequestDataCallback<RoomExitP> callback) {
        // Only posts the room id. This method does not touch AgoraHelper or the Hyphenate chat
        // room itself.
        String url = RuntimeData.getInstance().getURL("/api/rooms/exit");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        HTTPCaller.Instance().post(RoomExitP.class, url, list, callback);
    }

    //获取房间成员
    public void getRoomUsers(LiveRoomUserP p, int room_id, RequestDataCallback<LiveRoomUserP> callback) {
        // Overload without a search keyword. The empty string is skipped by the keyword check in
        // the overload below, so no keyword parameter is sent.
        getRoomUsers(p, room_id, "", callback);
    }

    //获取房间成员
    public void getRoomUsers(LiveRoomUserP p, int room_id, String keyword, RequestDataCallback<LiveRoomUserP> callback) {
        // Works out the next page from the previous response p. With current page 2 of 5 it asks
        // for page 3. A null p, or a last page such as 5 of 5, starts again at page 1.
        String url = RuntimeData.getInstance().getURL("/api/rooms/users");
        int page = 1;
        if (p != null && p.getCurrent_page() < p.getTotal_page()) {
            page = p.getCurrent_page() + 1;
        }
        // Member pages hold 8 entries. The keyword is encoded with Uri.encode, so spaces and
        // non-ASCII text stay valid in the query string.
        int per_page = 8;
        String temp = "?page=%d&per_page=%d&id=%d";
        temp = String.format(temp, page, per_page, room_id);
        if (!BaseUtils.isEmpty(keyword)) {
            temp += ("&keyword=" + Uri.encode(keyword));
        }
        url += temp;
        HTTPCaller.Instance().get(LiveRoomUserP.class, url, callback);
    }

    //开启直播
    public void openLiveRoom() {
        // Starts a broadcast from the user's own room. If the floating window is showing and its
        // room is the user's own (current room 7, own room 7), that room is re-entered through
        // enterRoom. Otherwise, for example with current room 0, the create-room options are
        // fetched and OpenLiveActivity opens with them. isHasRoom is cleared only by the re-entry
        // branch, so exactly one of the two paths runs.
        boolean isHasRoom = true;
        int current_room = BaseRuntimeData.getInstance().getCurrent_room_id();
        if (FloatControl.getInstance().isFloating()
                && current_room > 0
                && current_room == getCurrentUser().getRoom_id()) {
            isHasRoom = false;
            LiveRoomForm form = new LiveRoomForm();
            form.id = current_room;
            enterRoom(form);
        }
        if (isHasRoom) {
            getCreateRoomList(new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    CreateRoomListP p = (CreateRoomListP) object;
                    // A null or error response ends silently: no screen opens and no message is
                    // shown.
                    if (p == null || !p.isErrorNone()) {
                        return;
                    }
                    CreateRoomForm cform = new CreateRoomForm();
                    cform.setData(p);
                    ControllerFactory.getInstance().goTo(OpenLiveActivity.class, cform);
                }
            });
        }
    }

    //获取房间列表
    public void getCreateRoomList(final RequestDataCallback<CreateRoomListP> callback) {
        // Plain GET with no parameters. The result feeds the CreateRoomForm that openLiveRoom
        // passes to OpenLiveActivity.
        String url = RuntimeData.getInstance().getURL("/api/rooms/create_list");
        HTTPCaller.Instance().get(CreateRoomListP.class, url, callback);
    }

    /**
     * Sends a room control notice over the Hyphenate chat room. msg sits in the second argument of
     * createTxtSendMessage, which the Hyphenate SDK treats as the recipient, so callers pass the
     * chat-room id as msg. The text body is the fixed string live_message, and the LiveMessage
     * goes as Gson JSON in the attribute of the same name. An empty msg or a null liveMessage
     * sends nothing and never calls the listener.
     */
    public void sendLiveMessage(String msg, LiveMessage liveMessage, final HxListener listener) {
        if (msg.equals("") || liveMessage == null) {
            return;
        }

        // 使用环信发送消息
        EMMessage message = EMMessage.createTxtSendMessage("live_message", msg);
        // The ChatRoom type makes Hyphenate treat the recipient as a chat-room id rather than a
        // user id.
        message.setChatType(EMMessage.ChatType.ChatRoom);
        Gson gson = new Gson();
        message.setAttribute("live_message", gson.toJson(liveMessage));

        // The status callback is attached before sendMessage so the result of this send is
        // reported here. The listener is called without a null check on success, so callers must
        // pass a non-null listener.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                listener.sendSuccess();
                MLog.debug(BaseConst.DEBUG_TAG, "sendChannelMessage():onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                MLog.error(BaseConst.DEBUG_TAG, "环杏:" + i + ",消息发送失败:" + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * Shows a confirm dialog; its left button does nothing. With a form, the right button sets
     * force_entrance and exit_after_enter on that same form object and retries. The retry then
     * overrides the server check and makes roomEnterCallback leave the current room first. A
     * non-null entranceCallback retries through createRoom, otherwise enterRoom is used. Without a
     * form, the right button only runs exitListner when one is given.
     */
    public void showEnterConfirmDialog(Activity activity, String msg, final LiveRoomForm roomForm, final RequestDataCallback<LiveRoomInfoP> entranceCallback, final FloatExitRoomListner exitListner) {
        BaseDialog.getInstance().showDialog(activity, BaseUtils.buildDialogForm(activity, msg), new IBaseDialogListener() {
            @Override
            public void leftListener() {

            }

            @Override
            public void rightListener() {
                if (roomForm != null) {
                    roomForm.force_entrance = 1;
                    roomForm.exit_after_enter = true;
                    if (entranceCallback != null) {
                        createRoom(roomForm, entranceCallback);
                    } else {
                        enterRoom(roomForm);
                    }
                } else {
                    if (exitListner != null) {
                        exitListner.onExit();
                    }
                }
            }
        });
    }

    /**
     * Chooses the room screen from the live type: 3 opens ThreePeopleRoomActivity, 5 opens
     * SevenPeopleRoomActivity and 4 opens VipRoomActivity. Every other value, including 1, opens
     * NormalRoomActivity. The response is wrapped in a RoomInfoFrom and handed to goTo.
     */
    public void gotoRoomActivity(CoreActivity activity, LiveRoomInfoP p) {
        RoomInfoFrom roomInfoFrom = new RoomInfoFrom(p);
        Class<?> targetClass;
        switch (p.getLive_type()) {
            case 3:
                targetClass = ThreePeopleRoomActivity.class;
                break;
            case 5:
                targetClass = SevenPeopleRoomActivity.class;
                break;
            case 4:
                targetClass = VipRoomActivity.class;
                break;
            default:
                targetClass = NormalRoomActivity.class;
                break;
        }
        activity.goTo(targetClass, roomInfoFrom);
    }

    /**
     * Leaves the current audio room and opens the new room only once the leave reports back. The
     * handler is set before the leave starts so it is in place when onLeave fires. Inside a room
     * screen, the static BaseRoomActivity.leaveCurrentRoom is used and that screen finishes after
     * the new one starts. Elsewhere the function router leaves with true and the current page
     * stays open.
     */
    private void leaveThenGoToRoom(final CoreActivity activity, final LiveRoomInfoP p) {
        AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
            @Override
            public void onLeave() {
                gotoRoomActivity(activity, p);
                if (activity instanceof BaseRoomActivity) {
                    activity.finish();
                }
            }
        });
        if (activity instanceof BaseRoomActivity) {
            BaseRoomActivity.leaveCurrentRoom();
        } else {
            BaseControllerFactory.getFunctionRouter().leaveRoom(true);
        }
    }

    /**
     * Builds the chat-room notice sent before leaving the current room, or returns null when there
     * is no chat-room id. If the current room is the user's own room (both 12), the notice is
     * end_of_live. If the current room is a different positive id (current 12, own 30), it is
     * seat_down with the user's id. The room id stamped on a built notice is the current room, not
     * the user's own room.
     */
    private LiveMessage buildLiveMessage() {
        int room_id = getCurrentUser().getRoom_id();
        String hx_id = BaseRuntimeData.getInstance().getCurrent_chat_room_id();
        int current_room_id = BaseRuntimeData.getInstance().getCurrent_room_id();
        LiveMessage m = null;
        if (!hx_id.equals("")) {
            // 在房间里面还没下麦
            if (current_room_id == room_id) {
                m = new LiveMessage("end_of_live");
            } else if (current_room_id > 0 && current_room_id != room_id) {
                m = new LiveMessage("seat_down");
                m.setUser_id(getCurrentUser().getId());
            }
            m.setRoom_id(current_room_id);
        }
        return m;
    }

    /**
     * Builds the response handler shared by room creation, entry and seat-and-enter requests. The
     * activity is captured when the handler is built, not when the response arrives, and its
     * progress indicator is shown at once; every branch below hides it before acting. callback is
     * non-null only for room creation. form supplies the room id and the flags that decide
     * navigation and retries.
     */
    private RequestDataCallback<LiveRoomInfoP> roomEnterCallback(final RequestDataCallback<LiveRoomInfoP> callback,
                                                                 final LiveRoomForm form) {
        final CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        activity.showProgress("", true);
        return new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                // A null response only hides the progress indicator, with no toast and no
                // callback.
                LiveRoomInfoP p = (LiveRoomInfoP) object;
                if (p == null) {
                    activity.hideProgress();
                    return;
                }
                int code = p.getError_code();
                activity.hideProgress();
                // Success requires both the seats and the owner in the response. If either is
                // missing, a toast is shown and nothing else happens.
                if (p.isErrorNone()) {
                    // 接口返回0
                    if (p.getRoom_seats() == null || p.getRoom_owner() == null) {
                        activity.showToast("数据异常!");
                        return;
                    }
                    MLog.debug(BaseConst.DEBUG_TAG,
                            "initLiveRoomCallback():" + new Gson().toJson(p));

                    // These shared values describe the room and chat room the user is in right
                    // now. They are read once here and drive every leave decision below.
                    final int current_room_id = BaseRuntimeData.getInstance()
                            .getCurrent_room_id();
                    final String hx_id = BaseRuntimeData.getInstance()
                            .getCurrent_chat_room_id();
                    // 检测是否邀约上麦
                    for (UserBasicInfo info : p.getRoom_seats()) {
                        // Marks the response as an invitation when the current user already holds
                        // one of the returned seats. Null seat entries are skipped, and the loop
                        // stops at the first match.
                        if (info != null
                                && getCurrentUser() != null
                                && info.getUser_id() == getCurrentUser().getId()) {
                            p.setInvitationBy(true);
                            break;
                        }
                    }
                    // callback != null表示创建房间
                    if (callback != null) {
                        // 说明没下麦
                        if (current_room_id > 0 && !hx_id.equals("")) {
                            // Creating a room while still in one works in stages. The leave notice
                            // goes to the current chat room first. Only after Hyphenate confirms
                            // the send is the leave started, and the creation callback runs from
                            // the leave handler. The caller therefore sees the new room only after
                            // the old one has been left.
                            LiveMessage lm = buildLiveMessage();
                            if (lm != null) {
                                sendLiveMessage(hx_id, lm, new HxListener() {
                                    @Override
                                    public void sendSuccess() {
                                        // Set before leaveRoom(true) so the creation callback
                                        // fires once the channel has been left.
                                        AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                                            @Override
                                            public void onLeave() {
                                                callback.dataCallback(p);
                                            }
                                        });
                                        BaseControllerFactory.getFunctionRouter().leaveRoom(true);
                                    }
                                });
                            }
                        } else {
                            // Not in a room, or no chat-room id: the new room goes to the caller
                            // at once.
                            callback.dataCallback(p);
                        }
                        // The creation path never navigates; opening the room screen is left to
                        // the caller's callback.
                        return;
                    } else {
                        // 房间存在
                        if (current_room_id > 0) {
                            // 如果是强制进入房间将当前房间退出房间
                            if (form.exit_after_enter && current_room_id != form.id) {
                                // Example: the user is in room 12 and forces entry into room 30
                                // with exit_after_enter set. The leave notice goes to room 12's
                                // chat room, and once it is sent, leaveThenGoToRoom leaves 12 and
                                // opens 30.
                                LiveMessage lm = buildLiveMessage();
                                if (lm != null) {
                                    sendLiveMessage(hx_id, lm, new HxListener() {
                                        @Override
                                        public void sendSuccess() {
                                            leaveThenGoToRoom(activity, p);
                                        }
                                    });
                                }
                                return;
                            } else if (current_room_id == form.id) {
                                if (p.getLive_type() == 1) {
                                    p.isSameChatRoom = true;
                                    activity.goTo(NormalRoomActivity.class, new RoomInfoFrom(p));
                                }
                                return;
                            } else if (!(activity instanceof BaseRoomActivity)
                                    && form.isBybindLove) {
                                // Outside a room screen with isBybindLove set, the current room is
                                // left first. Afterwards a screen opens only for live type 3:
                                // ThreePeopleRoomActivity, with 67108864 as the third goTo
                                // argument. For other live types nothing opens after leaving.
                                AgoraHelper.getInstance().setLeaveHandler(new IAgLeavelHandler() {
                                    @Override
                                    public void onLeave() {
                                        if (p.getLive_type() == 3) {
                                            activity.goTo(ThreePeopleRoomActivity.class,
                                                    new RoomInfoFrom(p),
                                                    67108864);
                                        }
                                    }
                                });
                                BaseRoomActivity.leaveCurrentRoom();
                                return;
                            }
                            // Any other change of room leaves the current room and opens the new
                            // one from the leave handler.
                            leaveThenGoToRoom(activity, p);
                        } else {
                            // Not in any room: the screen opens directly, and the calling page
                            // finishes only when the form's finishCurrentPage asks for it.
                            gotoRoomActivity(activity, p);
                            if (form.finishCurrentPage) {
                                activity.finish();
                            }
                        }
                    }
                } else if (code == -1) {
                    // Error -1: any reason is toasted through runOnUiThread, and a page opened
                    // with srcByDetails 1 finishes whether or not a reason was given.
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showToast(p.getError_reason());
                            }
                        });
                    }
                    if (form.srcByDetails == 1) {
                        activity.finish();
                    }
                } else if (code == -21) {
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                        // Error -21 shows a dialog only when a reason is present. Its right button
                        // opens error_url in a web view when one is given, and the left button
                        // does nothing.
                        BaseDialog.getInstance().showDialog(activity,
                                new DialogForm(activity.getString(R.string.warm_prompt),
                                        p.getError_reason(),
                                        activity.getString(R.string.cancel),
                                        "去看看"),
                                new IBaseDialogListener() {
                                    @Override
                                    public void leftListener() {

                                    }

                                    @Override
                                    public void rightListener() {
                                        if (!TextUtils.isEmpty(p.getError_url())) {
                                            BaseControllerFactory.getFunctionRouter()
                                                    .openWebView(p.getError_url(), false);
                                        }
                                    }
                                });
                    }
                } else if (code == -1001) {
                    // Error -1001 shows nothing without a reason. With a reason, the confirm
                    // dialog retries by force. Because callback is passed through, a creation
                    // retries with createRoom and an entry with enterRoom.
                    activity.hideProgress();
                    if (TextUtils.isEmpty(p.getError_reason())) {
                        return;
                    }
                    showEnterConfirmDialog(activity, p.getError_reason(), form, callback, null);
                } else if (code == -5) {
                    // Error -5 goes straight to the name authentication flow, with no dialog.
                    BaseControllerFactory.getFunctionRouter().goNameAuth();
                } else if (code == -8) {
                    // Shows the reason only, with no buttons.
                    BaseDialog.getInstance().showDialog(activity,
                            new DialogForm(activity.getString(R.string.warm_prompt),
                                    p.getError_reason()), null);
                } else if (code == -12) {
                    // Error -12 offers to apply for a seat. The right button calls applyUpSeatV2
                    // with the form's room id and user id and seat id 0; applyUpSeatV2 leaves the
                    // 0 out of the request.
                    BaseDialog.getInstance().showDialog(activity,
                            new DialogForm(activity.getString(R.string.warm_prompt),
                                    p.getError_reason(),
                                    activity.getString(R.string.cancel),
                                    activity.getString(R.string.apply_to_seat),
                                    false),
                            new IBaseDialogListener() {
                                @Override
                                public void leftListener() {

                                }

                                @Override
                                public void rightListener() {
                                    applyUpSeatV2(form.id, 0, form.user_id, new RequestDataCallback() {
                                        @Override
                                        public void dataCallback(Object object) {
                                            // A null reply ends quietly. On success, an RTM peer
                                            // message addressed to the reply's room_user_id
                                            // carries the applicant's id, seat id and basic
                                            // profile. Any reason is toasted whether or not the
                                            // call succeeded.
                                            SimpleResultP p = (SimpleResultP) object;
                                            if (p == null) {
                                                return;
                                            }
                                            if (p.isErrorNone()) {
                                                RTMPointMessage rtmPointMessage = new RTMPointMessage("apply_up_seat");
                                                rtmPointMessage.setUser_id(getCurrentUser().getId());
                                                // Uses the form's room id when it is positive.
                                                // Otherwise, as for an entry by user id, the room id
                                                // comes from the reply.
                                                if (form.id > 0) {
                                                    rtmPointMessage.setRoom_id(form.id);
                                                } else {
                                                    rtmPointMessage.setRoom_id(p.getRoom_id());
                                                }
                                                rtmPointMessage.setRoom_seat_id(p.getRoom_seat_id());
                                                UserBasicInfo u = new UserBasicInfo();
                                                u.setNickname(getCurrentUser().getNickname());
                                                u.setSex(getCurrentUser().getSex());
                                                u.setAvatar_small_url(getCurrentUser().getAvatar_small_url());
                                                rtmPointMessage.setUser_info(u);
                                                sendRtmMessage(p.getRoom_user_id(), rtmPointMessage);
                                            }
                                            if (!TextUtils.isEmpty(p.getError_reason())) {
                                                activity.showToast(p.getError_reason());
                                            }
                                        }
                                    });
                                }
                            });
                } else if (code == -400 || code == -4 || code == -6 || code == -2) {
                    // One dialog serves four error codes, each with its own title and buttons. For
                    // -400 the form is built with a trailing true, and the right button later
                    // reads the dialog's edit text as the password.
                    DialogForm dialogForm = null;
                    if (code == -400) {
                        dialogForm = new DialogForm(activity.getString(R.string.room_add_lock),
                                "",
                                activity.getString(R.string.cancel),
                                activity.getString(R.string.confirm),
                                true);
                    } else if (code == -6) {
                        dialogForm = new DialogForm(
                                activity.getString(R.string.warm_prompt),
                                p.getError_reason(),
                                activity.getString(R.string.cancel),
                                activity.getString(R.string.go_upload));
                    } else if (code == -4) {
                        // For -4 the left button shows need_ormosia followed by the red_bean
                        // string, and the right button offers membership.
                        dialogForm = new DialogForm(
                                activity.getString(R.string.warm_prompt),
                                p.getError_reason(),
                                p.getNeed_ormosia() + activity.getString(R.string.red_bean),
                                activity.getString(R.string.join_membership));
                    } else if (code == -2) {
                        dialogForm = new DialogForm(
                                activity.getString(R.string.warm_prompt),
                                p.getError_reason(),
                                activity.getString(R.string.cancel),
                                activity.getString(R.string.confirm));
                    }
                    BaseDialog.getInstance().showDialog(activity, dialogForm, new IBaseDialogListener() {
                        @Override
                        public void leftListener() {
                            // The left button acts only for -4 with a positive need_ormosia, when
                            // it opens the products page. For the other codes it does nothing.
                            if (code == -4 && p.getNeed_ormosia() > 0) {
                                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
                            }
                        }

                        @Override
                        public void rightListener() {
                            if (code == -400) {
                                // Error -400 sends the typed password again through enterRoom with
                                // a new form. A missing edit text ends silently, and an empty
                                // password shows a toast and stops there.
                                EditText edit = BaseDialog.getInstance().getEditText();
                                if (edit == null) {
                                    return;
                                }
                                String psd = edit.getText().toString();
                                if (TextUtils.isEmpty(psd) || psd.equals("")) {
                                    activity.showToast("密码不能为空!");
                                    return;
                                }
                                LiveRoomForm roomForm = new LiveRoomForm();
                                roomForm.password = psd;
                                // Pages opened with srcByDetails 1 entered by user id, so the
                                // retry keeps using user_id. All others retry by room id.
                                if (form.srcByDetails == 1) {
                                    roomForm.user_id = form.user_id;
                                } else {
                                    roomForm.id = form.id;
                                }
                                enterRoom(roomForm);
                            } else if (code == -6) {
                                // 去上传头像
                                BaseControllerFactory.getFunctionRouter().gotoUploadHead();
                            } else if (code == -4) {
                                BaseControllerFactory.getFunctionRouter().openWeex("url://m/users/my_vip");
                            } else if (code == -5) {
                                BaseControllerFactory.getFunctionRouter().goNameAuth();
                            } else if (code == -2) {
                                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * Sends a point-to-point RTM message: the decimal user id is the peer id and the fastjson form
     * of the message is the text.
     */
    public void sendRtmMessage(int userId, RTMPointMessage message) {
        RTMAgoraHelper.getInstance().sendPeerMessage(userId + "", JSON.toJSONString(message));
    }

    //踢人
    public void kickUser(int room_id, int user_id, RequestDataCallback<SimpleResultP> callback) {
        // Posts both ids unchanged. Nothing here checks that they are positive.
        String url = RuntimeData.getInstance().getURL("/api/rooms/kicking");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //直播结束页：type 1 把用户请出房间 room_id，其他类型把用户加入黑名单
    public void kickOrBlockUser(int user_id, int type, int room_id, RequestDataCallback<SimpleResultP> callback) {
        // Type 1 hands off to kickUser with the room id. Any other type posts only user_id to
        // /api/blacks/destroy and ignores room_id.
        if (type == 1) {
            kickUser(room_id, user_id, callback);
            return;
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(SimpleResultP.class, RuntimeData.getInstance().getURL("/api/blacks/destroy"), list, callback);
    }

    //开启用户聊天权限
    public void openUserChat(int room_id, int user_id, RequestDataCallback<GeneralResultP> callback) {
        // Same request shape as closeUserChat: room id as id plus user_id. Only the endpoint
        // differs.
        String url = RuntimeData.getInstance().getURL("/api/rooms/open_user_chat");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    //关闭用户聊天权限
    public void closeUserChat(int room_id, int user_id, RequestDataCallback<GeneralResultP> callback) {
        // Mirror of openUserChat against the close endpoint.
        String url = RuntimeData.getInstance().getURL("/api/rooms/close_user_chat");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    //发送消息
    public void sendRoomMessage(int room_id, String content,
                                RequestDataCallback<SimpleResultP> callback) {
        // The room id and the text go unchanged in the form body. content_type is fixed to
        // text/plain whatever the content holds.
        String url = RuntimeData.getInstance().getURL("/api/rooms/send_message");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        list.add(new NameValuePair("content", content));
        list.add(new NameValuePair("content_type", "text/plain"));
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //获取申请上麦用户列表
    public void getApplyUpUsers(int room_id, RequestDataCallback<ApplyUpUserP> callback) {
        // GET with the room id added straight to the query string.
        String url = RuntimeData.getInstance().getURL("/api/rooms/apply_up_users") + "?id=" + room_id;
        HTTPCaller.Instance().get(ApplyUpUserP.class, url, callback);
    }

    //申请上麦
    public void applyUpSeat(int room_id, int use_ormosia, RequestDataCallback<SimpleResultP> callback) {
        // use_ormosia becomes the flag "1" when positive and is left out otherwise.
        String url = RuntimeData.getInstance().getURL("/api/rooms/apply_up");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        if (use_ormosia > 0) {
            list.add(new NameValuePair("use_ormosia", "1"));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //撤销申请上麦
    public void cancelApplyUp(int room_id, RequestDataCallback<GeneralResultP> callback) {
        // Posts only the room id. The seat-aware variant is cancelApplyUpV2.
        String url = RuntimeData.getInstance().getURL("/api/rooms/cancel_apply_up");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    //邀请上麦
    public void inviteUpSeat(int room_id, int user_id, RequestDataCallback<GeneralResultP> callback) {
        // Posts the room id and the invited user's id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/invited_up");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    //拒绝上麦
    public void refuseUpSeat(int room_id, RequestDataCallback<GeneralResultP> callback) {
        // Posts only the room id. The seat-aware variant is refuseUpSeatV2.
        String url = RuntimeData.getInstance().getURL("/api/rooms/refuse_up");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    //上麦
    public void upSeat(int room_id, int user_id, int use_ormosia, RequestDataCallback<LiveSeatInfo> callback) {
        // The seat is named by room id here, and upSeatV2 names it by room_seat_id. user_id is
        // left out when zero or negative, and use_ormosia becomes "1" when positive.
        String url = RuntimeData.getInstance().getURL("/api/rooms/up");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        if (user_id > 0) {
            list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        }
        if (use_ormosia > 0) {
            list.add(new NameValuePair("use_ormosia", "1"));
        }
        HTTPCaller.Instance().post(LiveSeatInfo.class, url, list, callback);
    }

    //下麦
    public void downSeat(int room_id, int user_id, RequestDataCallback<LiveSeatInfo> callback) {
        // Same shape as upSeat without the ormosia flag. user_id is left out when zero or
        // negative.
        String url = RuntimeData.getInstance().getURL("/api/rooms/down");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        if (user_id > 0) {
            list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        }
        HTTPCaller.Instance().post(LiveSeatInfo.class, url, list, callback);
    }

    //开始随机匹配
    public void startRandomMatch(int use_ormosia, int force_entrance, RequestDataCallback<StartMatchP> callback) {
        // GET with a query string. use_ormosia is always sent with its given value, even 0, while
        // force_entrance is added with its actual value only when positive. Example: (1, 0) gives
        // ?use_ormosia=1, and (0, 2) gives ?use_ormosia=0&force_entrance=2.
        String url = RuntimeData.getInstance().getURL("/api/users/rand_matching_create");
        String temp = "?use_ormosia=" + use_ormosia;
        if (force_entrance > 0) {
            temp += ("&force_entrance=" + force_entrance);
        }
        url += temp;
        HTTPCaller.Instance().get(StartMatchP.class, url, callback);
    }

    //离开随机匹配
    public void leaveRandomMatch(RequestDataCallback<GeneralResultP> callback) {
        // GET with no parameters.
        String url = RuntimeData.getInstance().getURL("/api/users/rand_matching_leave");
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    //结束通话
    public void endRandomVoiceCall(int user_id, int other_user_id, RequestDataCallback<GeneralResultP> callback) {
        // Posts both user ids.
        String url = RuntimeData.getInstance().getURL("/api/users/over_rand_match_voice_call");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        list.add(new NameValuePair("other_user_id", String.valueOf(other_user_id)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    //关注用户
    public void followUser(String user_id, RequestDataCallback<GeneralResultP> callback) {
        // user_id is already a String, so String.valueOf passes it through unchanged.
        String url = RuntimeData.getInstance().getURL("/api/followers");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    //取消关注用户
    public void unfollowUser(String user_id, RequestDataCallback<GeneralResultP> callback) {
        // Uses HTTP DELETE on the followers endpoint, with user_id unencoded in the query, an
        // empty body and the runtime's headers.
        String url = RuntimeData.getInstance().getURL("/api/followers")
                + "?user_id=" + user_id;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url,
                RuntimeData.getInstance().getHeaders(), callback);
    }

    //房间内获取表情列表
    public void getEmojiList(String type, RequestDataCallback<EmojiP> callback) {
        // type goes into the query unencoded and is left out when empty.
        String url = RuntimeData.getInstance().getURL("/api/emoticon_images");
        if (!BaseUtils.isEmpty(type)) {
            url += ("?type=" + type);
        }
        HTTPCaller.Instance().get(EmojiP.class, url, callback);
    }

    //举报
    public void reportPlay(int id, String play_code, RequestDataCallback<RandomReportP> callback) {
        // Posts the room id and the play code unchanged.
        String url = RuntimeData.getInstance().getURL("/api/rooms/play_report");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", id + ""));
        list.add(new NameValuePair("play_code", play_code));
        HTTPCaller.Instance().post(RandomReportP.class, url, list, callback);
    }

    //获取房间活动
    public void getRoomActivities(int id, RequestDataCallback<RoomActivitysP> callback) {
        // Fetched with a POST that carries the room id as id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/activities");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(RoomActivitysP.class, url, list, callback);
    }

    //申请上麦 带上麦ID
    public void applyUpSeatV2(int id, int room_seat_id, int user_id, RequestDataCallback<SimpleResultP> callback) {
        // Each of the three ids is sent only when positive. The -12 dialog in roomEnterCallback
        // calls this with seat 0, so that request names no seat.
        String url = RuntimeData.getInstance().getURL("/api/rooms/apply_up_v2");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (id > 0) {
            list.add(new NameValuePair("id", id + ""));
        }
        if (user_id > 0) {
            list.add(new NameValuePair("user_id", user_id + ""));
        }
        if (room_seat_id > 0) {
            list.add(new NameValuePair("room_seat_id", room_seat_id + ""));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //撤销申请上麦
    public void cancelApplyUpV2(int room_id, RequestDataCallback<SimpleResultP> callback) {
        // Posts only the room id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/cancel_apply_up_v2");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //邀请上麦 v2
    public void inviteUpSeatV2(int room_id, int user_id, RequestDataCallback<SimpleResultP> callback) {
        // Posts the room id and the invited user's id to invited_up_v2.
        String url = RuntimeData.getInstance().getURL("/api/rooms/invited_up_v2");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //邀请上麦 v2
    public void inviteUpSeatV2Free(int room_id, int user_id, int is_free, RequestDataCallback<SimpleResultP> callback) {
        // Same endpoint as inviteUpSeatV2 plus is_free. A negative is_free leaves it out, so -1
        // behaves exactly like inviteUpSeatV2, while 0 is sent explicitly.
        String url = RuntimeData.getInstance().getURL("/api/rooms/invited_up_v2");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        if (is_free >= 0) {
            list.add(new NameValuePair("is_free", String.valueOf(is_free)));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //拒绝上麦
    public void refuseUpSeatV2(int room_id, RequestDataCallback<SimpleResultP> callback) {
        // Posts only the room id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/refuse_up_v2");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", String.valueOf(room_id)));
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //上麦
    public void upSeatV2(int room_seat_id, int user_id, int use_ormosia, RequestDataCallback<LiveSeatInfo> callback) {
        // Names the seat by room_seat_id, which is always sent. user_id is left out when not
        // positive, and use_ormosia becomes "1" when positive.
        String url = RuntimeData.getInstance().getURL("/api/rooms/up_v2");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("room_seat_id", String.valueOf(room_seat_id)));
        if (user_id > 0) {
            list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        }
        if (use_ormosia > 0) {
            list.add(new NameValuePair("use_ormosia", "1"));
        }
        HTTPCaller.Instance().post(LiveSeatInfo.class, url, list, callback);
    }

    //下麦
    public void downSeatV2(int room_seat_id, int user_id, RequestDataCallback<LiveSeatInfo> callback) {
        // Same as upSeatV2 without the ormosia flag.
        String url = RuntimeData.getInstance().getURL("/api/rooms/down_v2");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("room_seat_id", String.valueOf(room_seat_id)));
        if (user_id > 0) {
            list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        }
        HTTPCaller.Instance().post(LiveSeatInfo.class, url, list, callback);
    }

    //打开/关闭麦克风
    public void setMicrophone(boolean open, int room_seat_id, int room_id, RequestDataCallback<UserBasicInfo> callback) {
        // open picks the open endpoint and false picks the close endpoint. Each id is sent only
        // when positive, and the room id goes out as room_id rather than id.
        String url = open ? RuntimeData.getInstance().getURL("/api/rooms/open_microphone")
                : RuntimeData.getInstance().getURL("/api/rooms/close_microphone");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (room_seat_id > 0) {
            list.add(new NameValuePair("room_seat_id", String.valueOf(room_seat_id)));
        }
        if (room_id > 0) {
            list.add(new NameValuePair("room_id", String.valueOf(room_id)));
        }
        HTTPCaller.Instance().post(UserBasicInfo.class, url, list, callback);
    }

    //获取用户名片
    public void getUserCard(int room_id, int user_id, RequestDataCallback<RoomUserCardP> callback) {
        // Posts room_id and user_id unchanged.
        String url = RuntimeData.getInstance().getURL("/api/rooms/user_card");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("room_id", room_id + ""));
        list.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(RoomUserCardP.class, url, list, callback);
    }

    //房间内送花排名
    public void getFlowerRank(int id, int user_id, RedFlowerP p,
                              RequestDataCallback<RedFlowerP> callback) {
        // Same paging rule as getRoomUsers but with 20 entries per page. id and user_id always
        // appear in the query, even when zero.
        String url = RuntimeData.getInstance().getURL("/api/rooms/flower_rank_in_room");
        int page = 1;
        if (p != null && p.getCurrent_page() < p.getTotal_page()) {
            page = p.getCurrent_page() + 1;
        }
        int per_page = 20;
        String temp = "?page=%d&per_page=%d&id=%d&user_id=%d";
        temp = String.format(temp, page, per_page, id, user_id);
        url += temp;
        HTTPCaller.Instance().get(RedFlowerP.class, url, callback);
    }

    //上麦并进入房间
    public void upSeatAndEnter(int user_id, int room_seat_id, int id) {
        // Posts a seat request to up_v2 but reads the reply as LiveRoomInfoP and passes it to
        // roomEnterCallback, so a successful seat request turns into room entry. exit_after_enter
        // is set when the user is already in a room. Example: in room 12 with id 30, the leave
        // notice is sent, room 12 is left and room 30 opens.
        String url = RuntimeData.getInstance().getURL("/api/rooms/up_v2");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("room_seat_id", String.valueOf(room_seat_id)));
        if (user_id > 0) {
            list.add(new NameValuePair("user_id", String.valueOf(user_id)));
        }
        LiveRoomForm lForm = new LiveRoomForm();
        if (BaseRuntimeData.getInstance().getCurrent_room_id() > 0) {
            lForm.exit_after_enter = true;
        }
        lForm.room_seat_id = room_seat_id;
        lForm.id = id;
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, list, roomEnterCallback(null, lForm));
    }

    //上麦并进入房间
    public void enterRoomUpSeat(int room_seat_id, int id) {
        // Only the seat id is posted and stored on the form. exit_after_enter is never set here,
        // so roomEnterCallback skips its exit-notice branch and goes on to its later checks.
        String url = RuntimeData.getInstance().getURL("/api/rooms/enter_room_up_seat");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("room_seat_id", String.valueOf(room_seat_id)));
        LiveRoomForm lForm = new LiveRoomForm();
        lForm.room_seat_id = room_seat_id;
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, list, roomEnterCallback(null, lForm));
    }

    //更换房间
    public void changeRoom(int roomId, int liveType, RequestDataCallback<LiveRoomInfoP> callback) {
        // Same id and live_type body as confirmChangeRoom; only the endpoint differs.
        postChangeRoom(RuntimeData.getInstance().getURL("/api/rooms/change_room"), roomId, liveType, callback);
    }

    //更换房间
    public void confirmChangeRoom(int roomId, int liveType, RequestDataCallback<LiveRoomInfoP> callback) {
        // Posts through postChangeRoom to the confirm_change_room endpoint.
        postChangeRoom(RuntimeData.getInstance().getURL("/api/rooms/confirm_change_room"), roomId, liveType, callback);
    }

    /**
     * Package-private helper shared by both change-room calls. It posts the room id as id and the
     * live type unchanged.
     */
    void postChangeRoom(String url, int roomId, int liveType, RequestDataCallback<LiveRoomInfoP> callback) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", roomId + ""));
        list.add(new NameValuePair("live_type", liveType + ""));
        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, list, callback);
    }

    //媒婆评价
    public void evaluateMatchmaker(int user_id, int evaluate, RequestDataCallback<SimpleResultP> callback) {
        // Posts user_id and evaluate unchanged.
        String url = RuntimeData.getInstance().getURL("/api/rooms/evaluate_matchmaker");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("user_id", user_id + ""));
        list.add(new NameValuePair("evaluate", evaluate + ""));
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //点击上麦获取余额
    public void upSeatOrmosia(int id, RequestDataCallback<UpSeatOrmosiaP> callback) {
        // The id argument goes out as room_seat_id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/up_seat_ormosia");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("room_seat_id", id + ""));
        HTTPCaller.Instance().post(UpSeatOrmosiaP.class, url, list, callback);
    }

    //房间在线结果上报
    public void reportOnline(int id, RequestDataCallback<SimpleResultP> callback) {
        // Posts only the room id as id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/online_report");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //评价媒婆 - 忽略返回结果
    public void evaluateMatchmakerQuietly(int user_id, int evaluate) {
        // The reply is cast and handed to an empty handler, so results and errors are thrown away.
        evaluateMatchmaker(user_id, evaluate, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleEvaluateResult((SimpleResultP) object);
            }

            void handleEvaluateResult(SimpleResultP p) {

            }
        });
    }

    //获取房间当前贡献榜
    public void getCurrentLiveRank(int id, RequestDataCallback<LiveRankP> callback) {
        // GET with the room id added straight to the query string.
        String url = RuntimeData.getInstance().getURL("/api/rooms/current_live_rank") + "?id=" + id;
        HTTPCaller.Instance().get(LiveRankP.class, url, callback);
    }

    //房间状态上报
    public void reportRoomStatus(LiveRoomForm form, RequestDataCallback<SimpleResultP> callback) {
        // Each field is sent only when positive. The form's id goes out as room_id, not as id as
        // it does in entry requests.
        String url = RuntimeData.getInstance().getURL("/api/rooms/room_status_report");
        List<NameValuePair> list = new ArrayList<>();
        if (form.id > 0) {
            list.add(new NameValuePair("room_id", form.id + ""));
        }
        if (form.user_id > 0) {
            list.add(new NameValuePair("user_id", form.user_id + ""));
        }
        if (form.live_type > 0) {
            list.add(new NameValuePair("live_type", form.live_type + ""));
        }
        HTTPCaller.Instance().post(SimpleResultP.class, url, list, callback);
    }

    //上传房间截图
    public void uploadRoomScreenshot(final int id, final int user_id, final String filePath, final String source) {
        // Two-step upload: the first request fetches OSS settings, then filePath is uploaded as an
        // image with them. Without a positive room id the request carries src 2 instead of
        // room_id. The progress indicator hides as soon as the upload has started, or when the
        // settings request fails. It does not wait for the upload to finish.
        String url = RuntimeData.getInstance().getURL("/api/rooms/room_screen_shot");
        List<NameValuePair> list = new ArrayList<>();
        if (id > 0) {
            list.add(new NameValuePair("room_id", id + ""));
        } else {
            list.add(new NameValuePair("src", 2 + ""));
        }
        if (user_id > 0) {
            list.add(new NameValuePair("user_id", user_id + ""));
        }
        // The cast needs the current activity to be a CoreActivity. The progress indicator shows
        // before the request is sent.
        final CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        activity.showProgress("", true);
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleOssResult((GeneralOSSResultP) object);
            }

            protected void handleOssResult(final GeneralOSSResultP p) {
                if (p == null) {
                    activity.hideProgress();
                    return;
                }
                // The upload starts only on success with non-null OSS settings. Otherwise only the
                // progress indicator is hidden.
                if (p.isErrorNone() && p.getAli_oss_config() != null) {
                    OssServiceControl.getInstance().uploadFile("image", filePath, p.getAli_oss_config(), new OssServiceControl.UploadLisetener() {
                        @Override
                        public void onComplete() {
                            // Toasts the settings reply's reason for every source other than "ws",
                            // including an empty one. The toast goes through runOnUiThread, and
                            // source must not be null.
                            if (source.equals("") || !source.equals("ws")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.showToast(p.getError_reason());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }
                activity.hideProgress();
            }
        };
        HTTPCaller.Instance().post(GeneralOSSResultP.class, url, list, callback);
    }

    //获取房间座位用户信息
    public void getRoomSeatDetail(int room_id, int room_seat_id, RequestDataCallback<UserBasicInfo> callback) {
        // The seat id is sent as id and the room id as room_id. Either is left out when not
        // positive.
        String url = RuntimeData.getInstance().getURL("/api/room_seats/detail");
        List<NameValuePair> list = new ArrayList<>();
        if (room_id > 0) {
            list.add(new NameValuePair("room_id", room_id + ""));
        }
        if (room_seat_id > 0) {
            list.add(new NameValuePair("id", room_seat_id + ""));
        }
        HTTPCaller.Instance().post(UserBasicInfo.class, url, list, callback);
    }

    //检测房间座位是否有数据
    public void checkRoomSeatUsers(int room_id, int live_type, RequestDataCallback<CheckSeatInfoP> callback) {
        // Both fields are left out when not positive.
        String url = RuntimeData.getInstance().getURL("/api/rooms/check_room_seat_users");
        List<NameValuePair> list = new ArrayList<>();
        if (room_id > 0) {
            list.add(new NameValuePair("room_id", room_id + ""));
        }
        if (live_type > 0) {
            list.add(new NameValuePair("live_type", live_type + ""));
        }
        HTTPCaller.Instance().post(CheckSeatInfoP.class, url, list, callback);
    }

    //根据房间ID获取房间主信息
    public void getMatchMakerUser(String course, int room_id, int user_id, RequestDataCallback<UserSimpleP> callback) {
        // An empty course ends the call with no request and no callback. source is always the
        // first query parameter, which is why room_id and user_id are joined with &. Example:
        // ("live", 5, 0) gives ?source=live&room_id=5.
        String url = RuntimeData.getInstance().getURL("/api/users/match_maker_user");
        if (TextUtils.isEmpty(course)) {
            return;
        }
        url += "?source=" + course;
        if (room_id > 0) {
            url += "&room_id=" + room_id;
        }
        if (user_id > 0) {
            url += "&user_id=" + user_id;
        }
        HTTPCaller.Instance().get(UserSimpleP.class, url, callback);
    }

    //媒婆信息修改
    public void updateMatchMaker(int user_id, UserSimpleP u, RequestDataCallback<UserSimpleP> callback) {
        // A user_id of exactly 0 stops the call with no request and no callback. Numeric fields
        // use -2 to mean not set and are skipped; any other value, including 0 and -1, is sent.
        // Text fields are skipped when empty, and avatar_auth is sent only when positive. The body
        // goes through postFile with false instead of post.
        String url = RuntimeData.getInstance().getURL("/api/users/match_maker_update");
        List<NameValuePair> list = new ArrayList<>();
        if (user_id == 0) {
            return;
        }
        list.add(new NameValuePair("user_id", user_id + ""));
        if (!BaseUtils.isEmpty(u.getAddress_name())) {
            list.add(new NameValuePair("address_name", u.getAddress_name()));
        }
        if (!BaseUtils.isEmpty(u.getProvince_name())) {
            list.add(new NameValuePair("province_name", u.getProvince_name()));
        }
        if (!BaseUtils.isEmpty(u.getCity_name())) {
            list.add(new NameValuePair("city_name", u.getCity_name()));
        }
        if (!BaseUtils.isEmpty(u.getArea_name())) {
            list.add(new NameValuePair("area_name", u.getArea_name()));
        }

        if (u.getSex() != -2) {
            list.add(new NameValuePair("sex", String.valueOf(u.getSex())));
        }

        if (u.getGrade() != -2) {
            list.add(new NameValuePair("grade", String.valueOf(u.getGrade())));
        }
        if (u.getAvatar_auth() > 0) {
            list.add(new NameValuePair("avatar_auth", String.valueOf(u.getAvatar_auth())));
        }

        if (!BaseUtils.isEmpty(u.getRemark())) {
            list.add(new NameValuePair("remark", u.getRemark()));
        }
        if (!BaseUtils.isEmpty(u.getBirthday())) {
            list.add(new NameValuePair("birthday", u.getBirthday()));
        }
        if (!BaseUtils.isEmpty(u.getSpouse_province_name())) {
            list.add(new NameValuePair("spouse_province_name", u.getSpouse_province_name()));
        }
        if (!BaseUtils.isEmpty(u.getSpouse_city_name())) {
            list.add(new NameValuePair("spouse_city_name", u.getSpouse_city_name()));
        }
        if (!BaseUtils.isEmpty(u.getSpouse_area_name())) {
            list.add(new NameValuePair("spouse_area_name", u.getSpouse_area_name()));
        }
        if (u.getSpouse_age_min() != -2) {
            list.add(new NameValuePair("spouse_age_min", String.valueOf(u.getSpouse_age_min())));
        }

        if (u.getSpouse_age_max() != -2) {
            list.add(new NameValuePair("spouse_age_max", String.valueOf(u.getSpouse_age_max())));
        }

        if (u.getSpouse_income() != -2) {
            list.add(new NameValuePair("spouse_income", String.valueOf(u.getSpouse_income())));
        }

        if (u.getSpouse_married() != -2) {
            list.add(new NameValuePair("spouse_married", String.valueOf(u.getSpouse_married())));
        }


        if (u.getIncome() != -2) {
            list.add(new NameValuePair("income", String.valueOf(u.getIncome())));
        }
        if (u.getMarried() != -2) {
            list.add(new NameValuePair("married", String.valueOf(u.getMarried())));
        }

        if (!BaseUtils.isEmpty(u.getIndustry_name())) {
            list.add(new NameValuePair("industry_name", u.getIndustry_name()));
        }
        if (!BaseUtils.isEmpty(u.getOccupation_name())) {
            list.add(new NameValuePair("occupation_name", u.getOccupation_name()));
        }
        HTTPCaller.Instance().postFile(UserSimpleP.class, url, list, callback, false);
    }

    //送花天使生日提醒
    public void requestAngelBirthday(int room_id, int user_id, int rank_user_id, RequestDataCallback<AngleBirthdayP> callback) {
        // Posts the room id, the user id and the rank user id unchanged.
        String url = RuntimeData.getInstance().getURL("/api/angels");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("id", room_id + ""));
        list.add(new NameValuePair("user_id", user_id + ""));
        list.add(new NameValuePair("rank_user_id", rank_user_id + ""));
        HTTPCaller.Instance().post(AngleBirthdayP.class, url, list, callback);
    }

    //应答被邀约伴侣
    public void respondInvitedLover(final int response, final RTMPointMessage invitedMessage) {
        // Posts the response status. On success, an RTM peer message bind_lover_response goes to
        // invitedMessage's owner user id and echoes the invited user id, the room id and the
        // response value. A null reply or an error sends nothing.
        String url = RuntimeData.getInstance().getURL("/api/couples/response_invited");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("status", response + ""));
        RequestDataCallback callback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                GeneralResultP p = (GeneralResultP) object;
                if (p == null) {
                    return;
                }
                if (p.isErrorNone()) {
                    RTMPointMessage rmp = new RTMPointMessage("bind_lover_response");
                    rmp.setUser_id(invitedMessage.getUser_id());
                    rmp.setRoom_id(invitedMessage.getRoom_id());
                    rmp.setResponse(response);
                    RTMAgoraHelper.getInstance().sendPeerMessage(invitedMessage.getOnwer_user_id() + "", new Gson().toJson(rmp));
                }
            }
        };
        HTTPCaller.Instance().post(GeneralResultP.class, url, list, callback);
    }

    //抽取红豆
    public void drawOrmosia(int room_id, RequestDataCallback<DrawOrmosiaP> callback) {
        // Posts only the room id, as room_id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/draw_ormosia");
        List<NameValuePair> list = new ArrayList<>();
        list.add(new NameValuePair("room_id", room_id + ""));
        HTTPCaller.Instance().post(DrawOrmosiaP.class, url, list, callback);
    }

    //发送多人礼物
    public void sendGiftToMultiReceivers(GivingGiftP b) {
        // Sends one gift report per receiver in multi_receiver, each its own request to a single
        // user id, reusing the notify data's gift id, count and backpack flag. A null GivingGiftP,
        // null data or null receiver list sends nothing. Each successful report with a chat record
        // becomes a Hyphenate message and is broadcast as an event_refresh_message ChatEvent.
        // Failures are only logged.
        if (BaseUtils.isNull(b) || BaseUtils.isNull(b.getData())) {
            return;
        }
        GiftNotifyB p = b.getData();
        List<SeatFlowerNumB> users = p.getMulti_receiver();
        if (BaseUtils.isNull(users)) {
            return;
        }
        for (SeatFlowerNumB s : users) {
            // A fresh message for each receiver. The callback captures it together with s, so each
            // reply is matched to its own receiver.
            final SendMessageP sendMsg = new SendMessageP();
            sendMsg.setContent_type("goods/gift");
            sendMsg.setUser_id(new int[]{s.getId()});
            sendMsg.setMessage_type("mail");
            sendMsg.setGift_id(p.getId());
            sendMsg.setGift_num(p.getNum());
            sendMsg.setIs_backpack(p.getIs_backpack());
            // The friend message is attached only when non-empty.
            if (!BaseUtils.isEmpty(s.getFriend_gift_msg())) {
                sendMsg.setFriend_gift_msg(s.getFriend_gift_msg());
            }
            sendMessageReport(sendMsg, new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    handleReportResult((ReportMessageP) object);
                }

                private void handleReportResult(ReportMessageP p) {
                    if (BaseUtils.isNull(p)) {
                        return;
                    }
                    if (p.isErrorNone()) {
                        if (!BaseUtils.isNull(p.getChat())) {
                            EMMessage emMessage = buildChatMessage(p.getChat(), sendMsg);
                            ChatEvent chatEvent = new ChatEvent();
                            chatEvent.setTag("event_refresh_message");
                            List<EMMessage> list = new ArrayList<>();
                            list.add(emMessage);
                            chatEvent.setMessages(list);
                            EventBus.getDefault().post(chatEvent);
                        } else {
                            MLog.debug("zsh", "数据错误，返回礼物消息错误");
                        }
                    } else {
                        MLog.debug("zsh", "送礼物失败，礼物错误id:" + b.getGift_id() + ",接收者id：" + s.getId());
                    }
                }
            });
        }
    }

    //发送礼物
    public void sendGift(GivingGiftP p, SendGiftMessageListener l) {

        // Sends a gift as a mail message with is_backpack 0 and routes the reply through
        // giftCallback. A failed cast of the current activity is logged and leaves activity null.
        // Once the activity counts as finished nothing is sent. Otherwise startRequestData begins
        // the loading state that giftCallback ends.
        BaseActivity activity = null;
        try {
            activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        } catch (Exception e) {
            MLog.debug("zsh", "获取当前页面上下文失败:" + e.toString());
        }

        SendMessageP sendMsg = buildGiftMessage(p.getUser_id(), p.getGift_id(),
                p.getGift_num(), 0);
        // matchmaker_id is attached only when positive.
        if (p.getMatchmaker_id() > 0) {
            sendMsg.setMatchmaker_id(p.getMatchmaker_id());
        }

        if (BaseUtils.isActivityFinished(activity)) {
            return;
        }
        activity.startRequestData();
        sendMessageReport(sendMsg, giftCallback(activity, l, sendMsg));
    }

    //返回礼物
    public void returnGift(GivingBackP p, @NotNull SendGiftMessageListener l) {
        // Same as sendGift except that the message is built with is_backpack 1.
        BaseActivity activity = null;
        try {
            activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        } catch (Exception e) {
            MLog.debug("zsh", "获取当前页面上下文失败:" + e.toString());
        }

        SendMessageP sendMsg = buildGiftMessage(p.getUser_id(), p.getGift_id(),
                p.getGift_num(), 1);
        if (p.getMatchmaker_id() > 0) {
            sendMsg.setMatchmaker_id(p.getMatchmaker_id());
        }

        if (BaseUtils.isActivityFinished(activity)) {
            return;
        }
        activity.startRequestData();
        sendMessageReport(sendMsg, giftCallback(activity, l, sendMsg));
    }

    /**
     * Handles gift report replies for sendGift and returnGift. Nothing happens if the activity has
     * finished by the time the reply arrives. A null reply, or one without a chat record, only
     * toasts any reason and ends the loading state; the listener is not called.
     */
    private RequestDataCallback<ReportMessageP> giftCallback(final BaseActivity activity, final SendGiftMessageListener l, final SendMessageP sendMsg) {
        return new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleGiftReport((ReportMessageP) object);
            }

            private void handleGiftReport(ReportMessageP p) {
                if (BaseUtils.isActivityFinished(activity)) {
                    return;
                }
                if (BaseUtils.isNull(p) || BaseUtils.isNull(p.getChat())) {
                    if (!BaseUtils.isNull(p) && !BaseUtils.isEmpty(p.getError_reason())) {
                        activity.showToast(p.getError_reason());
                    }
                    activity.requestDataFinish();
                    return;
                }
                ChatListDetailsP.ChatListDetailsB bb = p.getChat();
                // The chat's gift, or an empty GivingGiftP when it has none, carries the server's
                // error code and reason to the listener.
                GivingGiftP g = bb.getGift();
                if (BaseUtils.isNull(g)) {
                    g = new GivingGiftP();
                }
                g.setError_reason(p.getError_reason());
                g.setError_code(p.getError_code());

                // Success calls onGiftSendSuccess, sends and saves a Hyphenate message through
                // buildChatMessage, and posts an event_refresh_message ChatEvent. Failure calls
                // onGiftSendFail and toasts any reason.
                if (p.isErrorNone()) {
                    l.onGiftSendSuccess(g);
                    EMMessage emMessage = buildChatMessage(bb, sendMsg);
                    ChatEvent chatEvent = new ChatEvent();
                    chatEvent.setTag("event_refresh_message");
                    List<EMMessage> list = new ArrayList<>();
                    list.add(emMessage);
                    chatEvent.setMessages(list);
                    EventBus.getDefault().post(chatEvent);
                } else {
                    l.onGiftSendFail(g);
                    if (!BaseUtils.isEmpty(p.getError_reason())) {
                        activity.showToast(p.getError_reason());
                    }
                }
                // Ends the loading state from sendGift or returnGift on both success and failure.
                activity.requestDataFinish();
            }
        };
    }

    /**
     * Common gift message: content type goods/gift, message type mail and one user id string.
     * is_backpack tells sendGift (0) from returnGift (1).
     */
    private SendMessageP buildGiftMessage(String user_id, int gift_id, int gift_num, int is_backpack) {
        SendMessageP sendMsg = new SendMessageP();
        sendMsg.setContent_type("goods/gift");
        sendMsg.setUser_id(user_id);
        sendMsg.setMessage_type("mail");
        sendMsg.setGift_id(gift_id);
        sendMsg.setGift_num(gift_num);
        sendMsg.setIs_backpack(is_backpack);
        return sendMsg;
    }


    /**
     * Called by showEnterConfirmDialog when its right button is pressed without a room form.
     */
    public interface FloatExitRoomListner {
        void onExit();
    }


    /**
     * Turns a server chat record into a Hyphenate message, sends it, saves it locally and returns
     * it. The target is the group's Hyphenate id when the outgoing message has a positive group
     * id, and the peer's id otherwise. Every message gets the shared display attributes, and group
     * messages then overwrite a few of them.
     */
    public EMMessage buildChatMessage(ChatListDetailsP.ChatListDetailsB b, SendMessageP message) {
        boolean is_group_chat = message.getGroup_id() > 0;
        MLog.debug("zsh", "是否是群聊:" + is_group_chat);
        String hx_to_id;
        if (is_group_chat) {
            hx_to_id = b.getEmchat_group_id();
        } else {
            hx_to_id = b.getEmchat_id();
        }
        EMMessage hx_message = null;
        // A switch on a String throws NullPointerException when the value is null, so the record
        // must carry a content type.
        switch (b.getContent_type()) {
            case "goods/gift":
                // Gift messages carry the gift name in brackets as their text, for example [Rose],
                // plus the animation, image, count and render attributes.
                hx_message = EMMessage.createTxtSendMessage("[" + b.getGift_name() + "]", hx_to_id);
                hx_message.setAttribute("gift_svga_image_url", b.getGift_svga_image_url());
                hx_message.setAttribute("gift_image_url", b.getImage_url());
                hx_message.setAttribute("gift_name", b.getGift_name());
                hx_message.setAttribute("gift_num", b.getGift_num());
                hx_message.setAttribute("gift_reminderType", b.getGift_render_type());
                hx_message.setAttribute("user_friend_relative", b.getUser_friend_relative());

                break;
            case "image/image":
                // Image and voice messages are built from the local file on the outgoing
                // SendMessageP, with the server's URLs added as attributes.
                hx_message = EMMessage.createImageSendMessage(message.getFile(),
                        true, hx_to_id);
                hx_message.setAttribute("image_small_url", b.getImage_small_url());
                break;
            case "audio/mp3":
                hx_message = EMMessage.createVoiceSendMessage(
                        message.getFile(), b.getAudio_duration(), hx_to_id);
                hx_message.setAttribute("audio_url", b.getAudio_url());
                hx_message.setAttribute("audio_duration", b.getAudio_duration());
                break;
            default:
                // Text and every other content type fall back to the txt_chat_extra string when
                // the content is empty.
                String msg = "";
                if (BaseUtils.isEmpty(b.getContent())) {
                    msg = RuntimeData.getInstance().getCurrentActivity().getString(R.string.txt_chat_extra);
                } else {
                    msg = b.getContent();
                }
                hx_message = EMMessage.createTxtSendMessage(msg, hx_to_id);
                String extra1 = "";
                // Records with status 7 or 8 put the txt_other_canceled string in the content
                // attribute. The message body still uses the content or the fallback.
                if (b.getStatus() != 7 && b.getStatus() != 8) {
                    extra1 = BaseUtils.isEmpty(b.getContent()) ? RuntimeData.getInstance().getCurrentActivity().getString(R.string.txt_chat_extra) : b.getContent();
                } else {
                    extra1 = RuntimeData.getInstance().getCurrentActivity().getString(R.string.txt_other_canceled);
                }
                hx_message.setAttribute("content", extra1);
                // image/gif reaches the default branch and also carries its dynamic image
                // attributes.
                if (BaseUtils.isEqual(b.getContent_type(), "image/gif")) {
                    hx_message.setAttribute("dynamic_image_url", b.getDynamic_image_url());
                    hx_message.setAttribute("dynamic_name", b.getDynamic_name());
                    hx_message.setAttribute("dynamic_thumbnail_image_url", b.getDynamic_thumbnail_image_url());
                }
                break;
        }
        // Set after the switch, so every content type receives these attributes.
        hx_message.setAttribute("chat_support_type", b.getContent_type());
        hx_message.setAttribute("message_type", b.getMessage_type());
        hx_message.setAttribute("created_at", b.getCreated_at());
        hx_message.setAttribute("message_id", b.getId());
        hx_message.setAttribute("chat_to_avatar", b.getReceiver_avatar_small_url());
        hx_message.setAttribute("chat_to_nick_name", b.getReceiver_nickname());
        hx_message.setAttribute("chat_from_avatar", b.getSender_avatar_small_url());
        hx_message.setAttribute("chat_from_nick_name", b.getSender_nickname());
        hx_message.setAttribute("unread_num", b.getUnread_num());
        hx_message.setAttribute("age", b.getSender_age());
        hx_message.setAttribute("city_name", b.getSender_city_name());
        hx_message.setAttribute("receiver_is_show_lock", b.isReceiver_is_show_lock());
        hx_message.setAttribute("is_main_list", b.getIs_main_list());

        // A card_info payload is stored as JSON and also announced with an EventBusModel of code
        // 19.
        if (!BaseUtils.isNull(b.getCard_info())) {
            MLog.debug("zsh", "介绍对象信息");
            hx_message.setAttribute("card_info", BaseUtils.toJson(b.getCard_info()));
            EventBusModel eventBusModel = new EventBusModel();
            eventBusModel.setCode(19);
            EventBus.getDefault().post(eventBusModel);
        }

        // group_notice records post an EventBusModel of code 20 with the group id. getMessage_type
        // must not be null here.
        if (b.getMessage_type().equals("group_notice")) {
            EventBusModel eventBusModel = new EventBusModel();
            eventBusModel.setCode(20);
            eventBusModel.setGroup_id(b.getGroup_id());
            EventBus.getDefault().post(eventBusModel);
        }

        // Comes after the shared attributes, so the group avatar and name replace chat_to_avatar
        // and chat_to_nick_name set above. A null group name becomes empty through nullToEmpty.
        if (is_group_chat) {
            hx_message.setChatType(EMMessage.ChatType.GroupChat);
            hx_message.setAttribute("group_id", b.getGroup_id());
            hx_message.setAttribute("chat_to_avatar", b.getGroup_avatar());
            hx_message.setAttribute("sex", b.getSender_sex());
            hx_message.setAttribute("chat_to_nick_name", BaseUtils.nullToEmpty(b.getGroup_name()));
        } else {
            hx_message.setChatType(EMMessage.ChatType.Chat);
        }
        // 发送消息的回调
        hx_message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                MLog.debug("zsh", "环信发送成功");
            }

            @Override
            public void onProgress(int arg0, String arg1) {

            }

            @Override
            public void onError(int arg0, String arg1) {

                MLog.debug("zsh", "环信发送失败");
            }
        });
        // The message is sent and then also saved locally with saveMessage. The status callback
        // above only logs the result.
        EMClient.getInstance().chatManager().sendMessage(hx_message);
        EMClient.getInstance().chatManager().saveMessage(hx_message);
        return hx_message;
    }


    /**
     * Uses the same activity lookup and loading state as sendGift, but the request is the
     * inherited requestXDefault for userId. Success calls onIntroduceUser. An error calls
     * onIntroduceCancel and toasts any reason. A null reply ends the loading state without calling
     * the listener, and a finished activity stops everything.
     */
    public void introduceUser(int userId, @NotNull IntroduceUserListener listener) {
        BaseActivity activity = null;
        try {
            activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        } catch (Exception e) {
            MLog.debug("zsh", "获取当前页面上下文失败:" + e.toString());
        }
        if (BaseUtils.isActivityFinished(activity)) {
            return;
        }
        activity.startRequestData();
        // Copied into a new local because the anonymous callback can only capture effectively
        // final variables, and activity is reassigned inside the try block.
        BaseActivity finalActivity = activity;
        requestXDefault(userId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleIntroduceResult((GeneralResultP) object);
            }

            private void handleIntroduceResult(GeneralResultP p) {
                if (BaseUtils.isActivityFinished(finalActivity)) {
                    return;
                }
                if (BaseUtils.isNull(p)) {
                    finalActivity.requestDataFinish();
                    return;
                }
                if (p.isErrorNone()) {
                    listener.onIntroduceUser(userId);
                } else {
                    listener.onIntroduceCancel(userId);
                    if (!BaseUtils.isEmpty(p.getError_reason())) {
                        finalActivity.showToast(p.getError_reason());
                    }
                }
                finalActivity.requestDataFinish();
            }
        });
    }
}
