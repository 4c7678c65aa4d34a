/*
 * Drives two paged lists for an ILikePeopleView: a chat list loaded through ChatController and a
 * visitor list from the user controller. loadLikeUsers either clears the stored chat page (on
 * refresh) or stops with a no-more toast once the last page is reached, then requests with
 * listType mapped to 1 or 0. The visitor list keeps its last page in visitUsers. refreshVisitors
 * starts from null and loadMoreVisitors continues from the stored page. loadMoreVisitors reads a
 * string resource from the context given to setContext when no further page exists.
 */
package chat.presenter;

import android.content.Context;

import chat.controller.ChatController;
import chat.iview.ILikePeopleView;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

public class ILikePeoplePresenter extends Presenter {

    private ILikePeopleView view;
    private ChatListP chatList;
    /**
     * Selects the list variant: true is sent as 1 and false as 0.
     */
    private boolean listType;
    /**
     * Last successful visitor page, used by loadMoreVisitors to decide whether and where to
     * continue.
     */
    private VisitUserP visitUsers;
    public boolean refreshing;

    @Override
    public IView getIView() {
        return getView();
    }

    private UserControllerImpl userController;

    public void setListType(boolean b) {
        this.listType = b;
    }

    public ILikePeoplePresenter(ILikePeopleView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    private Context context;

    public void setContext(Context mcontext) {
        context = mcontext;
    }

    public ILikePeopleView getView() {
        return view;
    }

    public void loadLikeUsers(final boolean refresh) {
        getView().startRequestData();

        if (!refresh) {
            // Example: with a stored page 3 of 3, no request is sent. Only the loading state is
            // closed and the no-more toast shown.
            if (!BaseUtils.isEmpty(chatList) && chatList.getCurrent_page() >= chatList.getTotal_page()) {
                getView().requestDataFinish();
                getView().showToast(R.string.txt_no_more);
                return;
            }
        } else {
            // Dropping the stored page makes the request start from the beginning.
            chatList = null;
        }

        ChatController.getInstance().loadChatList(listType ? 1 : 0, chatList, new RequestDataCallback<ChatListP>() {
            @Override
            public void dataCallback(ChatListP chatListP) {
                handleChats(chatListP);
            }

            public void handleChats(ChatListP chatListP) {
                if (checkCallbackData(chatListP, false)) {
                    if (chatListP.isErrorNone()) {
                        chatList = chatListP;
                        // The refresh flag captured from the call and the reply's can-read flag
                        // are passed to the view along with the list.
                        getView().showLikeList(refresh, chatListP.isCan_read(), chatList);
                    } else {
                        getView().showToast(chatListP.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }

    public void refreshVisitors() {
        // A null previous page starts the visitor list from the beginning.
        requestVisitors(null);
    }

    private void requestVisitors(VisitUserP request) {
        userController.updateVisitUser(1, request, new RequestDataCallback<VisitUserP>() {
            @Override
            public void dataCallback(VisitUserP visitUserP) {
                handleVisitors(visitUserP);
            }

            public void handleVisitors(VisitUserP visitUserP) {
                if (checkCallbackData(visitUserP, false)) {
                    if (visitUserP.isErrorNone()) {
                        visitUsers = visitUserP;
                        // An empty user list clears the view's list instead of showing visitors.
                        if (visitUsers.getUsers().size() == 0) {
                            view.clearLikeList();
                        } else {
                            view.showLikeVisitor(visitUsers);
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }


    public void loadMoreVisitors() {
        // Continues only if a page is stored and, for example, it is page 1 of 2. Otherwise it
        // reports no more.
        if (visitUsers != null && visitUsers.getCurrent_page() < visitUsers.getTotal_page()) {
            requestVisitors(visitUsers);
        } else {
            // The no-more message is passed as a string through requestDataFail, which is why it
            // is read from the context's resources.
            view.requestDataFail(context.getResources().getString(R.string.txt_no_more));
            view.requestDataFinish();
        }
    }
}
