/*
 * Singleton controller that holds the current chat room (session key, room id, box type) and the
 * call state, and routes chat, call, friend and gift requests to the shared UserControllerImpl.
 * Send and call methods take the foreground activity from RuntimeData and wrap each request in
 * startRequestData and requestDataFinish. They map reply error codes -2, -3 and -4 to the
 * recharge, membership and pay-or-join dialogs. Successful call reports become text messages
 * through the EMClient chat manager, and replies are posted on the default EventBus so other
 * screens can refresh. setSession and resetRoom set and clear the room fields, setCallState and
 * resetCallState do the same for the call fields, and loadChatDetails and sendChatDetails read
 * them.
 */
package chat.controller;

import android.app.Activity;
import android.content.Context;

import chat.ChatUtils;
import chat.dialog.VideoChatDialog;
import chat.listener.VideoConnectListener;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.iview.IView;
import com.app.listener.SendMessageListener;
import com.app.liveroomwidget.model.ChatEvent;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.FriendP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Presenter with no view of its own: getView returns null, and UI work goes through the current
 * activity or the context passed in.
 */
public class ChatController extends Presenter {
    /**
     * Every server request in this class goes through this shared controller.
     */
    private UserControllerImpl userController = UserControllerImpl.getInstance();
    /**
     * Static and reassigned on every getInstance call from the user controller's cached user;
     * showVideoCall reads its id.
     */
    private static UserSimpleP currentUser;
    /**
     * 当前房间SessionKey
     */
    private String sessionKey;

    /**
     * 信件火柴盒类型
     */
    private String boxType;

    /**
     * 当前房间roomId
     */
    private int roomId;

    /**
     * Never returns null: a null box type comes back as an empty string.
     */
    public String getBoxType() {
        return BaseUtils.nullToEmpty(boxType);
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Never returns null: a null session key comes back as an empty string.
     */
    public String getSessionKey() {
        return BaseUtils.nullToEmpty(sessionKey);
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * 没有正在通话中
     */
    public static final int STATUS_IDLE = 0;

    /**
     * 正在通话中
     */
    public static final int STATUS_BUSY = 1;
    /**
     * 当前通话ID(临时房间)
     */
    private int callStatus;
    /**
     * 当前临时房间号
     */
    private String callSessionKey;

    /**
     * setCallState stores any int without checking it; resetCallState puts it back to STATUS_IDLE.
     */
    public int getCallStatus() {
        return callStatus;
    }

    /**
     * Empty rather than null before any call is set and after resetCallState.
     */
    public String getCallSessionKey() {
        return BaseUtils.nullToEmpty(callSessionKey);
    }

    private static ChatController instance;
    private ChatController() {
    }

    /**
     * Double-checked locking creates the single instance on first use. currentUser is refreshed on
     * every call, not only the first, so it follows the latest cached user.
     */
    public static ChatController getInstance() {
        if (BaseUtils.isNull(instance)) {
            synchronized (ChatController.class) {
                if (BaseUtils.isNull(instance)) {
                    instance = new ChatController();
                }
            }
        }
        currentUser = UserControllerImpl.getInstance().getCachedUser();
        return instance;
    }

    @Override
    public IView getView() {
        return null;
    }

    /**
     * Sets all three room fields together; nothing is sent to the server here, unlike resetRoom.
     */
    public void setSession(String sessionKey, int roomId, String boxType) {
        this.sessionKey = sessionKey;
        this.roomId = roomId;
        this.boxType = boxType;
    }

    /**
     * Reports the room being left with -1 as the second argument, then clears the local fields.
     * The request must read the old roomId, so it has to come before the reset. Afterwards roomId
     * is -1, sessionKey is empty and boxType is "mail". The bare callback means the reply is not
     * used.
     */
    public void resetRoom() {
        userController.submitPairIdAction(roomId, -1, new RequestDataCallback<GeneralResultP>());
        this.roomId = -1;
        this.sessionKey = "";
        this.boxType = "mail";
    }

    /**
     * Only stores the values; nothing is reported to the server.
     */
    public void setCallState(String callSessionKey, int callStatus) {
        this.callSessionKey = callSessionKey;
        this.callStatus = callStatus;
    }

    /**
     * Sends -1 for the room and the current call status, then goes back to idle with an empty call
     * session key. The report must come first so it carries the old status.
     */
    public void resetCallState() {
        userController.submitPairIdAction(-1, this.callStatus, new RequestDataCallback<GeneralResultP>());
        this.callStatus = STATUS_IDLE;
        this.callSessionKey = "";
    }

    /**
     * 视频通话
     */
    private VideoChatDialog videoChatDialog;

    /**
     * Builds a PhoneChatP from an incoming socket message, using the current user's id and the
     * sender's avatar in all three avatar fields, then shows an incoming-call dialog. A dialog
     * that is still showing is dismissed first, so at most one is open through this field. Nothing
     * is shown unless the current activity is a BaseActivity.
     */
    public void showVideoCall(WebSocketMsgForm msgForm) {
        PhoneChatP chat = new PhoneChatP();
        chat.setChat_id(msgForm.getChat_id());
        chat.setUser_id(String.valueOf(currentUser.getId()));
        chat.setAvatar_small_url(msgForm.getUser().getAvatar_small_url());
        chat.setReceiver_avatar_small_url(msgForm.getUser().getAvatar_small_url());
        chat.setSender_avatar_small_url(msgForm.getUser().getAvatar_small_url());
        // The old dialog is dropped before the activity check, so it is gone even when no new one
        // can be shown.
        if (!BaseUtils.isNull(videoChatDialog)&&videoChatDialog.isShowing()){
            videoChatDialog.dismiss();
            videoChatDialog=null;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!(activity instanceof BaseActivity)) return;
        videoChatDialog = new VideoChatDialog(activity, chat, new VideoChatDialog.VideoChatListener() {
            @Override
            public void onReject(String emchatId, PhoneChatP chat1) {
                videoChatDialog.dismiss();
                sendLocalCallStatus(chat.getChat_id(), 4);
            }

            @Override
            public void onAccept(String emchatId, PhoneChatP chat1) {
                // Accepting starts the balance check in connectVideoCall. Error -2 there opens the
                // recharge dialog on whatever activity is current when the reply arrives. The call
                // dialog is dismissed at once, without waiting for the reply.
                connectVideoCall(chat.getChat_id(), new VideoConnectListener() {
                    @Override
                    public void onSuccess() {
                        MLog.log("zsh","假弹框，没可能成功");
                    }

                    @Override
                    public void onFailure() {
                        showRechargeDialog(RuntimeData.getInstance().getCurrentActivity());
                    }
                });
                videoChatDialog.dismiss();
            }

            @Override
            public void onHangUp(String emchatId, PhoneChatP chat) {
                sendRemoteCallStatus(emchatId, 5);
            }

            @Override
            public void onCountdown(String emchatId, int countdown, VideoChatDialog dialog) {
                if (BaseUtils.isNull(dialog)) return;
                int duration = 30 - msgForm.getWaiting_time();
                if (countdown == duration) {
                    sendLocalCallStatus(emchatId, 3);
                    dialog.dismiss();
                }
            }
        });
        videoChatDialog.show();
    }

    /**
     * 弹出充值对话框
     */
    public void showRechargeDialog(Context context) {
        if (BaseUtils.isNull(context)) return;
        final DialogForm form = new DialogForm();
        form.setTitle(context.getString(R.string.txt_member_prompt));
        form.setContent(context.getString(R.string.txt_member_prompt_recharge));
        form.setLeft_txt(context.getString(R.string.cancel));
        form.setRight_txt(context.getString(R.string.go_to_prepaid));
        BaseDialog.getInstance().showDialog(RuntimeData.getInstance().getCurrentActivity(), form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
            }

            @Override
            public void leftListener() {
            }
        });
    }

    /**
     * 弹出开通会员对话框
     */
    public void showJoinMembershipDialog(Context context) {
        if (BaseUtils.isNull(context)) return;
        final DialogForm form = new DialogForm();
        form.setTitle(context.getString(R.string.txt_kindly_reminder));
        form.setContent(context.getString(R.string.txt_members_can_use_send_message));
        form.setLeft_txt(context.getString(R.string.cancel));
        form.setRight_txt(context.getString(R.string.join_membership));
        BaseDialog.getInstance().showDialog(context, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {
            }
        });
    }

    /**
     * Offers two paid routes. The left button shows the amount from the reply, e.g. needOrmosia 5
     * gives "5红豆", and opens the products page; the right button opens the VIP page.
     */
    public void showSendMessageDialog(Context context, int needOrmosia) {
        if (BaseUtils.isNull(context)) return;
        final DialogForm form = new DialogForm();
        form.setTitle(context.getString(R.string.txt_member_prompt));
        form.setContent(context.getString(R.string.txt_member_prompt_send));
        form.setLeft_txt(needOrmosia + "红豆");
        form.setRight_txt(context.getString(R.string.txt_become_member));
        BaseDialog.getInstance().showDialog(context, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
            }
        });
    }

    /**
     * Same title and message as showSendMessageDialog, but the left button is a plain cancel with
     * no action.
     */
    public void showBecomeMemberDialog(Context context) {
        if (BaseUtils.isNull(context)) return;
        final DialogForm form = new DialogForm();
        form.setTitle(context.getString(R.string.txt_member_prompt));
        form.setContent(context.getString(R.string.txt_member_prompt_send));
        form.setLeft_txt(context.getString(R.string.cancel));
        form.setRight_txt(context.getString(R.string.txt_become_member));
        BaseDialog.getInstance().showDialog(context, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/users/my_vip");
            }

            @Override
            public void leftListener() {
            }
        });
    }

    /**
     * 接通通话
     */
    public void connectVideoCall(String chatId, final VideoConnectListener listener) {
        final BaseActivity activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        if (BaseUtils.isActivityFinished(activity)) return;
        activity.startRequestData();
        userController.requestOrmosiaByKey(chatId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((OrmosiaAndNumP) object);
            }

            public void handleResult(OrmosiaAndNumP ormosiaAndNumP) {
                if (ormosiaAndNumP != null) {
                    if (ormosiaAndNumP.isErrorNone()) {
                        listener.onSuccess();
                    } else if (ormosiaAndNumP.getError_code() == -2) {
                        listener.onFailure();
                    } else if (!BaseUtils.isEmpty(ormosiaAndNumP.getError_reason()) && !BaseUtils.isActivityFinished(activity)) {
                        activity.showToast(ormosiaAndNumP.getError_reason());
                    }
                }
                activity.requestDataFinish();
            }
        });
    }

    /**
     * 通话状态变更
     */
    public void sendLocalCallStatus(final String chatId, final int status) {
        userController.reportMessageByString(chatId, status, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleReport((ReportMessageP) object);
            }

            public void handleReport(ReportMessageP reportMessageP) {
                if (reportMessageP != null && reportMessageP.isErrorNone()) {
                    String content = "";
                    if (status == 3) {
                        content = "已取消";
                    } else if (status == 4) {
                        content = "对方已拒绝";
                    } else {
                        content = reportMessageP.getChat().getContent();
                    }
                    EMMessage eMessage = EMMessage.createTxtSendMessage(content, String.valueOf(reportMessageP.getChat().getEmchat_id()));
                    eMessage.setAttribute("content", content);
                    eMessage.setAttribute("chat_support_type", "video_call");
                    eMessage.setAttribute("message_type", reportMessageP.getChat().getMessage_type());
                    EMClient.getInstance().chatManager().sendMessage(eMessage);
                    // Saved after sending so the message also sits in the local conversation.
                    EMClient.getInstance().chatManager().saveMessage(eMessage);
                    EventBusModel busModel = new EventBusModel();
                    busModel.setCode(2);
                    busModel.setEmchat_id(eMessage.getTo());
                    // For status 4 the bus content differs from the message text; for every other
                    // status, 3 included, it is the server's content.
                    busModel.setContent(status == 4 ? "已拒绝" : reportMessageP.getChat().getContent());
                    busModel.setMessage_type(reportMessageP.getChat().getMessage_type());
                    EventBus.getDefault().post(busModel);
                }
            }
        });
    }

    /**
     * Same flow as sendLocalCallStatus, differing only in the literal texts. For status 3 this
     * side sends "对方已取消" where the local version sends "已取消". For status 4 the message and bus
     * texts are swapped compared with the local version.
     */
    public void sendRemoteCallStatus(final String chatId, final int status) {
        userController.reportMessageByString(chatId, status, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleReport((ReportMessageP) object);
            }

            public void handleReport(ReportMessageP reportMessageP) {
                if (reportMessageP != null && reportMessageP.isErrorNone()) {
                    String content = "";
                    if (status == 3) {
                        content = "对方已取消";
                    } else if (status == 4) {
                        content = "已拒绝";
                    } else {
                        content = reportMessageP.getChat().getContent();
                    }
                    EMMessage eMessage = EMMessage.createTxtSendMessage(content, String.valueOf(reportMessageP.getChat().getEmchat_id()));
                    eMessage.setAttribute("content", content);
                    eMessage.setAttribute("chat_support_type", "video_call");
                    eMessage.setAttribute("message_type", reportMessageP.getChat().getMessage_type());
                    EMClient.getInstance().chatManager().sendMessage(eMessage);
                    EMClient.getInstance().chatManager().saveMessage(eMessage);

                    EventBusModel busModel = new EventBusModel();
                    busModel.setCode(2);
                    busModel.setEmchat_id(eMessage.getTo());
                    busModel.setContent(status == 4 ? "对方已拒绝" : reportMessageP.getChat().getContent());
                    busModel.setMessage_type(reportMessageP.getChat().getMessage_type());
                    EventBus.getDefault().post(busModel);
                }
            }
        });
    }

    /**
     * The empty callback subclass means the reply is not used.
     */
    public void submitCallAction(String chatId, int status) {
        userController.requestOrmosiaByString(chatId, status, new RequestDataCallback<OrmosiaAndNumP>() {
        });
    }

    public void loadChatList(int action, ChatListP p, RequestDataCallback<ChatListP> callback) {
        userController.updateChatList(action, p, callback);
    }

    /**
     * A -2 error opens the recharge dialog but still passes the reply on, and a null reply is
     * passed on as null. The callback is called in every case, so it must not be null.
     */
    public void requestFriendInfo(final Context context, int loveDiagnosed, final RequestDataCallback<FriendP> callback) {
        RequestDataCallback dataCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleFriend((FriendP) object);
            }

            public void handleFriend(FriendP friendP) {
                if (friendP != null) {
                    if (!friendP.isErrorNone() && friendP.getError_code() == -2) {
                        showRechargeDialog(context);
                    }
                    callback.dataCallback(friendP);
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        userController.requestFriendById(loveDiagnosed, dataCallback);
    }

    /**
     * Forwards the id to cancelFollowById and returns the reply to the caller unchanged.
     */
    public void requestGeneralResult(int follower_id, final RequestDataCallback<GeneralResultP> callback) {
        userController.cancelFollowById(follower_id, callback);
    }


    /**
     * 发送消息到房间
     */
    public void sendMessage2(SendMessageP sendMessageP, SendMessageListener listener) {
        BaseActivity activity = null;
        try {
            activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        } catch (Exception e) {
            MLog.log("zsh","ChatController.reportMessage:拿去当先页面上下文出错:"+e.toString());
        }
        if (BaseUtils.isActivityFinished(activity)) return;
        activity.startRequestData();
        // A group id of zero or below, e.g. 0, goes to sendMessageReport; a positive one, e.g. 12,
        // goes to refreshSendMessage. Both paths share one callback.
        boolean reportMessage = sendMessageP.getGroup_id() <=0;
        if (reportMessage) {
            userController.sendMessageReport(sendMessageP, createSendCallback(sendMessageP, listener, activity));
        } else {
            userController.refreshSendMessage(sendMessageP, createSendCallback(sendMessageP, listener, activity));
        }

    }

    @NotNull
    private RequestDataCallback<ReportMessageP> createSendCallback(SendMessageP sendMessageP,  SendMessageListener listener,  BaseActivity activity) {
        return new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleReport((ReportMessageP) object);
            }

            public void handleReport(ReportMessageP reportMessageP) {
                // Returning here skips requestDataFinish below; a null reply ends the loading state at once.
                if(BaseUtils.isActivityFinished(activity))return;
                if (BaseUtils.isNull(reportMessageP)) {
                    activity.requestDataFinish();
                    if (!BaseUtils.isNull(listener)) listener.onSendFailure(sendMessageP, null);
                    return;
                }
                if (reportMessageP.isErrorNone()) {
                    postChatEvent(reportMessageP, sendMessageP);
                    if (!BaseUtils.isNull(listener)) listener.onSendSuccess(sendMessageP, reportMessageP);
                } else {
                    if (!BaseUtils.isNull(listener)) listener.onSendFailure(sendMessageP, reportMessageP);
                    if (reportMessageP.getError_code() == -2) {
                        showRechargeDialog(activity);
                    } else if (reportMessageP.getError_code() == -3) {
                        showJoinMembershipDialog(activity);
                    } else if (reportMessageP.getError_code() == -4) {
                        showSendMessageDialog(activity, reportMessageP.getNeed_ormosia());
                    }
                    // The toast is wrapped in runOnUiThread, so it shows on the main thread
                    // whichever thread delivers the reply.
                    if (!BaseUtils.isEmpty(reportMessageP.getError_reason())) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showToast(reportMessageP.getError_reason());
                            }
                        });
                    }
                }
                activity.requestDataFinish();
            }
        };
    }

    /**
     * Unlike sendMessage2, the request is always sent, even without a running activity. Each
     * activity call is guarded, while listener calls still happen. No ChatEvent is posted on
     * success, and a null reply reaches the listener as neither success nor failure.
     */
    public void sendPrivateMessage(final SendMessageP sendMessageP, final SendMessageListener listener) {
        BaseActivity activity = null;
        try {
            activity = (BaseActivity) RuntimeData.getInstance().getCurrentActivity();
        } catch (Exception e) {
            MLog.log("zsh","ChatController.reportMessage:拿去当先页面上下文出错:"+e.toString());
        }
        if (!BaseUtils.isActivityFinished(activity)) {
            activity.startRequestData();
        }
        final BaseActivity finalActivity = activity;
        userController.sendMessageReport(sendMessageP, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleReport((ReportMessageP) object);
            }

            public void handleReport(ReportMessageP reportMessageP) {
                if (!BaseUtils.isNull(reportMessageP)) {
                    if (reportMessageP.isErrorNone()) {
                        if (!BaseUtils.isNull(listener)) listener.onSendSuccess(sendMessageP, reportMessageP);
                    } else {
                        if (!BaseUtils.isNull(listener)) listener.onSendFailure(sendMessageP, reportMessageP);
                        if (!BaseUtils.isActivityFinished(finalActivity)) {
                            if (reportMessageP.getError_code() == -2) {
                                showRechargeDialog(finalActivity);
                            } else if (reportMessageP.getError_code() == -3) {
                                showJoinMembershipDialog(finalActivity);
                            } else if (reportMessageP.getError_code() == -4) {
                                showSendMessageDialog(finalActivity, reportMessageP.getNeed_ormosia());
                            }
                        }
                        if (!BaseUtils.isActivityFinished(finalActivity) && !BaseUtils.isEmpty(reportMessageP.getError_reason()))
                            finalActivity.showToast(reportMessageP.getError_reason());
                    }
                }
                if (!BaseUtils.isActivityFinished(finalActivity)) finalActivity.requestDataFinish();
            }
        });
    }

    /**
     * 发出一则广播
     */
    private void postChatEvent(ReportMessageP reportMessageP, SendMessageP messageP) {
        if (!BaseUtils.isNull(reportMessageP.getChat())) {
            ChatListDetailsP.ChatListDetailsB chatlist = reportMessageP.getChat();
            messageP.setNow_at(chatlist.getCreated_at());
            EMMessage eMessage = ChatUtils.createLiveMessage(chatlist, messageP);
            ChatEvent chatEvent = new ChatEvent();
            chatEvent.setTag("event_refresh_message");
            List<EMMessage> emMessages = new ArrayList<>();
            emMessages.add(eMessage);
            chatEvent.setMessages(emMessages);
            EventBus.getDefault().post(chatEvent);
        }
    }



    /**
     * Sends the details together with the current roomId, so it relies on setSession having run;
     * after resetRoom it sends -1.
     */
    public void loadChatDetails(ChatListDetailsP p, RequestDataCallback<ChatListDetailsP> callback) {
        userController.saveChatListDetails(p, roomId, callback);
    }

    /**
     * Passes the current callStatus as the extra argument, so the result depends on the last
     * setCallState or resetCallState.
     */
    public void sendChatDetails(ChatListDetailsP p, RequestDataCallback<ChatListDetailsP> callback) {
        userController.refreshChatListDetails(p, callStatus, callback);
    }

    /**
     * Forwards the gift straight to the user controller; the reply goes to the caller's callback
     * unchanged.
     */
    public void sendGift(GiftInfoP giftInfoP, RequestDataCallback<GiftInfoP> callback) {
        userController.saveGiftInfo(giftInfoP, callback);
    }


}
