/*
 * Drives a one-to-one video chat screen: it reports chat text to the server and relays the
 * confirmed text as an instant message, loads gifts, call info and counters for the current call,
 * sends or returns gifts, and looks up users to call. Successful gifts are tagged and broadcast as
 * JSON live messages on the RTM channel through sendLiveMessage. The call-specific requests read
 * phoneChat, so setPhoneChat must run before loadVideoCallInfo, loadOrmosiaAndNum and
 * updateChatState. The signed-in user is read from the controller cache once, at construction, and
 * callUser compares against it.
 */
package chat.presenter;

import chat.ChatUtils;
import chat.iview.IVideoChatView;

import com.app.agoralib.RTMAgoraHelper;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.EventBusModel;
import com.app.iview.IView;
import com.app.liveroomwidget.listener.SendGiftMessageListener;
import com.app.liveroomwidget.model.LiveMessage;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VideoCallInfoP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;

public class VideoChatPresenter extends Presenter {
    private IVideoChatView view;
    /**
     * Snapshot taken in the constructor; later changes to the cached user are not seen here.
     */
    private UserSimpleP currentUser;
    private IUserController userController;
    private LiveController liveController;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * Call being shown; loadVideoCallInfo and loadOrmosiaAndNum do nothing while it is empty, and
     * updateChatState reads its chat id without that check.
     */
    private PhoneChatP phoneChat;

    @Override
    public IView getBaseView() {
        return getView();
    }

    public VideoChatPresenter(IVideoChatView iVideoChatView) {
        this.view = iVideoChatView;
        userController = UserControllerImpl.getInstance();
        liveController = LiveController.getInstance2();
        currentUser = userController.getCachedUser();
    }

    public IVideoChatView getView() {
        return view;
    }

    public void setPhoneChat(PhoneChatP phoneChat) {
        this.phoneChat = phoneChat;
    }

    /**
     * The text is first reported to the server with the given id; only a reply that passes the
     * check and has no error leads to anything being sent.
     */
    public void sendChatMessage(String message, int id) {
        userController.reportMessageByString(message, id, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleReportMessage((ReportMessageP) object);
            }

            public void handleReportMessage(ReportMessageP p) {
                if (checkCallbackData(p, false) && null != p && p.isErrorNone()) {

                    String content = p.getChat().getContent();
                    // The body and recipient come from the server's reply, not from the message
                    // argument, so the sent text is whatever the server returned.
                    EMMessage emMessage = EMMessage.createTxtSendMessage(content, String.valueOf(p.getChat().getEmchat_id()));

                    emMessage.setAttribute("content", content);
                    emMessage.setAttribute("chat_support_type", "video_call");

                    // The message is sent and then saved into the local conversation so it appears
                    // in the history.
                    EMClient.getInstance().chatManager().sendMessage(emMessage);
                    EMClient.getInstance().chatManager().saveMessage(emMessage);

                    // Code 2 with the recipient and content tells EventBus subscribers that a text
                    // went out to that conversation.
                    EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setCode(2);
                    eventBusModel.setEmchat_id(emMessage.getTo());
                    eventBusModel.setContent(content);
                    EventBus.getDefault().post(eventBusModel);

                }
            }
        });
    }


    public void loadGiftList() {
        final GiftInfoP giftInfoP = new GiftInfoP();
        giftInfoP.setSrc(6);
        userController.saveGiftInfo(giftInfoP, new RequestDataCallback() {


            @Override
            public void dataCallback(Object object) {
                handleGiftInfo((GiftInfoP) object);
            }

            public void handleGiftInfo(GiftInfoP p) {
                // Errors are shown as a toast of the server's reason; a reply that fails the base
                // check shows nothing.
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.showGiftInfo(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Sends a gift through the live controller; on success the view is told first, then the gift
     * is announced to the channel.
     */
    public void sendGift(GivingGiftP giftP, final boolean is_interest_gift) {
        LiveController.getInstance2().sendGift(giftP, new SendGiftMessageListener() {
            @Override
            public void onGiftSendSuccess(GivingGiftP giftP) {
                VideoChatPresenter.this.view.onGiftSent(giftP);
                LiveMessage liveMessage = new LiveMessage("send_gift");
                // The interest flag is stored on the gift data, when present, before it is wrapped
                // in the "send_gift" message so receivers see it; null data still produces a
                // message with no gift.
                if (giftP.getData() != null) {
                    giftP.getData().setIs_interest_gift(is_interest_gift);
                }
                liveMessage.setGift(giftP.getData());
                VideoChatPresenter.this.sendLiveMessage(liveMessage);
            }

            @Override
            public void onGiftSendFail(GivingGiftP giftP) {
                // Error code -2 opens the membership prompt; any other failure code produces no
                // feedback here.
                if(giftP.getError_code()==-2) {
                    ChatUtils.showMemberPrompt();
                }
            }
        });
    }

    /**
     * Same flow as sendGift, but through returnGift, replying to a received gift.
     */
    public void sendGiftReply(GivingBackP giftP,final boolean is_interest_gift) {
        LiveController.getInstance2().returnGift(giftP, new SendGiftMessageListener() {
            @Override
            public void onGiftSendSuccess(GivingGiftP giftP) {
                VideoChatPresenter.this.view.onGiftSent(giftP);
                LiveMessage liveMessage = new LiveMessage("send_gift");
                if (giftP.getData() != null) {
                    giftP.getData().setIs_interest_gift(is_interest_gift);
                }
                liveMessage.setGift(giftP.getData());
                VideoChatPresenter.this.sendLiveMessage(liveMessage);
            }

            @Override
            public void onGiftSendFail(GivingGiftP giftP) {
                if(giftP.getError_code()==-2) {
                    ChatUtils.showMemberPrompt();
                }
            }
        });
    }


    /**
     * 获取视频聊天的信息
     */
    public void loadVideoCallInfo() {

        if(BaseUtils.isEmpty(phoneChat)) {
            return;
        }

        // Loading starts only after the empty check, so the early return needs no matching finish.
        getView().startRequestData();

        userController.requestVideoCallInfo(phoneChat.getChat_id(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleVideoCallInfo((VideoCallInfoP) object);
            }

            public void handleVideoCallInfo(VideoCallInfoP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        getView().showVideoCallInfo(p);
                    } else {
                        getView().showToast(p.getError_reason());
                    }
                }
                // Called after every outcome so the loading state always ends once the reply
                // arrives.
                getView().requestDataFinish();
            }
        });
    }

    public void loadOrmosiaAndNum() {

        if(BaseUtils.isEmpty(phoneChat)) {
            return;
        }

        userController.requestOrmosiaByName(phoneChat.getChat_id(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleOrmosiaAndNum((OrmosiaAndNumP) object);
            }

            public void handleOrmosiaAndNum(OrmosiaAndNumP p) {
                if (checkCallbackData(p, false)) {
                    // Shown whenever the base check passes, without the isErrorNone test the other
                    // loaders use.
                    getView().showOrmosiaAndNum(p);
                }
            }
        });
    }

    public void updateChatState(int id) {
        // The reply is not acted on here; phoneChat must already be set.
        userController.requestOrmosiaByString(phoneChat.getChat_id(), id, new RequestDataCallback<OrmosiaAndNumP>() {

        });
    }

    public void sendLiveMessage(LiveMessage message) {
        if (message == null)
            return;

        // The message is serialized with Gson and sent as a channel message on the RTM connection.
        RTMAgoraHelper.getInstance().sendChannelMessage(new Gson().toJson(message));
    }

    public void sendLiveText(String message,int type) {
        liveController.uploadRoomScreenshot(0,type,message,"");
    }

    public void callUser(int corssid) {
        getView().startRequestData();
        //判断当id是自己的时候，返回，不处理；
        if (corssid == currentUser.getId()) {
            // Loading was started before the self check, so this early return ends it to keep
            // start and finish paired.
            getView().requestDataFinish();
            return;
        }
        // Looks up the other user in "1v1" mode; loading ends on any reply, but the user is shown
        // only when there is no error.
        liveController.getMatchMakerUser("1v1", 0, corssid, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUser((UserSimpleP) object);
            }

            public void handleUser(UserSimpleP userSimpleP) {
                getView().requestDataFinish();
                if (null !=userSimpleP && userSimpleP.isErrorNone()) {
                    getView().showUser(userSimpleP);
                }
            }
            });
    }
}
