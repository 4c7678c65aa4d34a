/*
 * Loads a paged chat list through the shared user controller and gives each page to the view,
 * keeping the last page so the next request can continue from it. refresh starts from no page,
 * while loadNextPage passes the stored page unless it is already the last one. A NoticeHandler
 * built on the Activity ends the view's loading state when a message is sent to it, which is how
 * the no-more-pages path closes the loading indicator.
 */
package chat.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import chat.iview.ISysnotifyView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.notice.NoticeHandler;
import com.app.notice.NoticeListener;
import com.app.presenter.BasePresenter;

import demo.tuboshu.com.chatlib.R;

public class SysnotifyPresenter extends BasePresenter {
    private final UserControllerImpl userController;
    /**
     * Last successfully loaded page; null until the first success, and its current and total page
     * counts decide whether loadNextPage asks for more.
     */
    private ChatListDetailsP chatListDetails;

    private ISysnotifyView view;
    private Handler handler;

    @Override
    public IView getBaseView() {
        return getView();
    }


    public ISysnotifyView getView() {
        return view;
    }


    /**
     * The context is cast to Activity, so it must be one or construction throws
     * ClassCastException.
     */
    public SysnotifyPresenter(Context context, ISysnotifyView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
        handler = new NoticeHandler((Activity) context, new NoticeListener() {
            @Override
            public void dealMessage(Object obj) {
                view.requestDataFinish();
            }
        });
    }


    public void loadChatList(ChatListDetailsP p) {
        userController.saveChatListDetails(p, 1, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                handleResult((ChatListDetailsP) obj);
            }

            public void handleResult(ChatListDetailsP p) {
                // Loading ends before the reply is checked, so it also ends when the reply is an
                // error.
                view.requestDataFinish();
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        chatListDetails = p;
                        view.showChatListDetails(p);
                    } else {
                        view.showToast("user." + p.getError_code() + "  user.getError_code() " + p.getError_reason());
                    }
                }
            }
        });
    }

    public void refresh() {
        getView().startRequestData();
        loadChatList(null);
    }

    public void loadNextPage() {
        //判断有没有更多数据
        if (null != chatListDetails && chatListDetails.getCurrent_page() >= chatListDetails.getTotal_page()) {
            // Loading is ended through the handler's listener rather than by calling the view
            // directly.
            handler.sendEmptyMessage(0);
            getView().showToast(R.string.txt_no_more2);
            return;
        }
        loadChatList(chatListDetails);
    }

    public void requestOrmosiaAndNum(){
        userController.requestOrmosiaByIds(1,-1,new  RequestDataCallback<OrmosiaAndNumP>());

    }

    public void requestGeneralResult(){
        userController.submitPairIdAction(1, -1, new  RequestDataCallback<GeneralResultP>());
    }


}
