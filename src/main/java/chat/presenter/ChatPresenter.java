/*
 * Drives the chat screen's paged message list, message sending and gift list through
 * ChatController, reporting to an IChatView. chatList holds the last page returned and serves as
 * the paging cursor. refresh and refreshHistory clear it so the controller is asked for the first
 * page, while loadChatList and loadHistory pass it along for the next one. Those two loaders share
 * this cursor and the firstPage flag, differing only in the controller method they call.
 */
package chat.presenter;

import chat.controller.ChatController;
import chat.iview.IChatView;

import com.app.controller.RequestDataCallback;
import com.app.iview.IView;
import com.app.listener.SendMessageListener;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.presenter.BasePresenter;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

public class ChatPresenter extends BasePresenter {
    private IChatView view;
    /**
     * Null before the first successful load and after a refresh; replaced only by responses whose
     * isErrorNone is true, so a failed page leaves the cursor where it was.
     */
    private ChatListDetailsP chatList;
    /**
     * True after refresh or refreshHistory until the next load finds an existing cursor; lets the
     * view tell a first page from an appended one.
     */
    private boolean firstPage;

    public IChatView getView() {
        return view;
    }

    @Override
    public IView getIView() {
        return getView();
    }

    public boolean getFirstPage() {
        return firstPage;
    }

    public ChatPresenter(IChatView view) {
        this.view = view;
    }

    public void refresh() {
        chatList = null;
        firstPage = true;
        loadChatList();
    }

    public void refreshHistory() {
        chatList = null;
        firstPage = true;
        loadHistory();
    }

    public void sendMessage(SendMessageP message) {
        // Only successful sends reach the view via showSendReport; onSendFailure does nothing
        // here.
        ChatController.getInstance().sendMessage2(message, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendMessage, ReportMessageP report) {
                getView().showSendReport(sendMessage, report);
            }


            @Override
            public void onSendFailure(SendMessageP sendMessage, ReportMessageP report) {

            }
        });
    }

    //加载礼物列表
    public void loadGifts() {
        GiftInfoP p = new GiftInfoP();
        // Unlike the list loaders, gift loading does not call requestDataFinish.
        ChatController.getInstance().sendGift(p,
                new RequestDataCallback<GiftInfoP>() {

                    @Override
                    public void dataCallback(GiftInfoP object) {
                        onGiftInfo(object);
                    }

                    //获取礼物列表
                    public void onGiftInfo(GiftInfoP presenter) {
                        if (checkCallbackData(presenter, false)) {
                            if (presenter.isErrorNone()) {
                                getView().showGiftInfo(presenter);
                            } else {
                                getView().showToast(presenter.getError_reason());
                            }
                        }
                    }
                });
    }

    //聊天中获取聊天消息列表
    public void loadChatList() {
        // Example: with current_page 3 and total_page 3 the view gets the no-more toast and
        // requestDataFinish, and no request is sent.
        if (!BaseUtils.isNull(chatList)) {
            firstPage = false;
            if (chatList.getCurrent_page() >= chatList.getTotal_page()) {
                getView().showToast(R.string.txt_no_more2);
                getView().requestDataFinish();
                return;
            }
        }
        ChatController.getInstance().loadChatDetails(chatList,
                new RequestDataCallback<ChatListDetailsP>() {

                    @Override
                    public void dataCallback(ChatListDetailsP object) {
                        onChatList(object);
                    }

                    //获取聊天消息列表
                    public void onChatList(ChatListDetailsP presenter) {
                        if (checkCallbackData(presenter, false)) {
                            if (presenter.isErrorNone()) {
                                chatList = presenter;
                                getView().showChatListDetails(presenter);
                            } else {
                                getView().showToast(
                                        presenter.getError_reason());
                            }
                        }
                        // Called after every response, including ones checkCallbackData rejects,
                        // so the view is told the request is over even on failure.
                        getView().requestDataFinish();
                    }
                });
    }

    /**
     * 查看历史消息
     */
    public void loadHistory() {
        if (!BaseUtils.isNull(chatList)) {
            firstPage = false;
            if (chatList.getCurrent_page() >= chatList.getTotal_page()) {
                getView().showToast(R.string.txt_no_more2);
                getView().requestDataFinish();
                return;
            }
        }
        // Same flow as loadChatList, but through sendChatDetails, sharing chatList and firstPage
        // with it.
        ChatController.getInstance().sendChatDetails(chatList,
                new RequestDataCallback<ChatListDetailsP>() {
                    @Override
                    public void dataCallback(ChatListDetailsP object) {
                        onChatList(object);
                    }

                    //获取聊天消息列表
                    public void onChatList(ChatListDetailsP presenter) {
                        if (checkCallbackData(presenter, false)) {
                            if (presenter.isErrorNone()) {
                                chatList = presenter;
                                getView().showChatListDetails(presenter);
                            } else {
                                getView().showToast(
                                        presenter.getError_reason());
                            }
                        }
                        getView().requestDataFinish();
                    }
                });
    }

}
