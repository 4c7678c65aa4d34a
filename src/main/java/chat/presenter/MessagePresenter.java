/*
 * Loads the paged chat list, sends a per-conversation request and fetches an unread count, all for
 * an IMessageView. loadChats passes the last stored page to saveChatList and stores each
 * successful reply. clearChats resets that page so the next load starts over. loadConversation
 * picks one of two timestamp requests depending on whether the entry is a group, and
 * loadUnreadCount updates the view only on success.
 */
package chat.presenter;

import android.text.TextUtils;

import chat.iview.IMessageView;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseUtils;

public class MessagePresenter extends BasePresenter {

    private IUserController userController;
    private IMessageView view;
    /**
     * Last successful chat page. Null makes loadChats request from the start.
     */
    private ChatListP chatList;

    @Override
    public IView getIView() {
        return getView();
    }

    public MessagePresenter(IMessageView messageView) {
        this.view = messageView;
        this.userController = UserControllerImpl.getInstance();
    }

    public IMessageView getView() {
        return this.view;
    }

    public void clearChats() {
        chatList = null;
    }

    public void loadChats(final boolean refresh) {
        // Example: once page 5 of 5 is stored, further calls just close the loading state without
        // a toast. Call clearChats first to load from the beginning again.
        if (!BaseUtils.isEmpty(chatList) && chatList.getCurrent_page() >= chatList.getTotal_page()) {
            getView().requestDataFinish();
            return;
        }
        userController.saveChatList(chatList, new RequestDataCallback<ChatListP>() {
            @Override
            public void dataCallback(ChatListP chatListP) {
                handleChats(chatListP);
            }

            public void handleChats(ChatListP chatListP) {
                if (checkCallbackData(chatListP, false)) {
                    if (chatListP.isErrorNone()) {
                        chatList = chatListP;
                        // refresh does not clear chatList here. It is only forwarded to the view
                        // with the reply's ormosia tip and the list.
                        getView().showChatList(refresh, chatListP.getOrmosia_tip(), chatList);
                    } else {
                        getView().showToast(chatListP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    public void loadConversation(final ChatListP.User user) {

        // Built before the branch so both requests below share the same handling.
        RequestDataCallback requestDataCallback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleConversation(generalResultP);
            }

            public void handleConversation(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        getView().showConversation(user);
                    } else if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
                        getView().requestDataFail(generalResultP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        };
        // Opens the loading state that requestDataFinish in the shared callback closes.
        getView().startRequestData();
        if (user.isGroup()) {
            // Group entries go to submitByTimestamp and other entries to deleteByTimestamp, each
            // with the int id widened to long.
            userController.submitByTimestamp(((long) user.getId()), requestDataCallback);
        } else {
            userController.deleteByTimestamp((long) user.getId(), requestDataCallback);
        }
    }

    public void loadUnreadCount() {
        userController.requestOrmosia(new RequestDataCallback<OrmosiaAndNumP>() {
            @Override
            public void dataCallback(OrmosiaAndNumP ormosiaAndNumP) {
                handleUnreadCount(ormosiaAndNumP);
            }

            public void handleUnreadCount(OrmosiaAndNumP ormosiaAndNumP) {
                // No requestDataFinish call here, since this request never opened a loading state.
                // Failures leave the view unchanged.
                if (checkCallbackData(ormosiaAndNumP, false) && ormosiaAndNumP.isErrorNone()) {
                    view.showUnreadCount(ormosiaAndNumP.getTotal_unread_num());
                }
            }
        });
    }
}
