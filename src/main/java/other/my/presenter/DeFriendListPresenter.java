/*
 * Pages through the blocked-user list and removes single users from it, reporting to
 * IDeFriendListView. blacksList holds the last successful page and goes out with the next request.
 * refreshBlacksList clears it and sets refreshing, while loadMoreBlacks clears refreshing and
 * requests only while pages remain. refreshing decides whether an empty page shows the empty view,
 * and a successful removal ends with notifyFriendsChanged.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.BlacksListP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.Presenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IDeFriendListView;

public class DeFriendListPresenter extends Presenter {

    /**
     * Package-private fields; blacksList is null before the first page and after a refresh.
     */
    IDeFriendListView view;
    UserControllerImpl userController;
    BlacksListP blacksList;
    /**
     * True after refreshBlacksList until loadMoreBlacks runs; setRefreshing lets the caller change
     * it directly.
     */
    private boolean refreshing = false;

    public DeFriendListPresenter(IDeFriendListView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * No startRequestData call here; the stored page, null on refresh, is passed to
     * saveBlacksList.
     */
    public void requestBlacksList(){
        userController.saveBlacksList(blacksList, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResult((BlacksListP)object);
            }

            public void handleResult(BlacksListP blacksListP) {
                if(checkCallbackData(blacksListP,false)){
                    if (blacksListP.isErrorNone()){
                        blacksList = blacksListP;
                        // An empty page shows the empty view only during a refresh; while loading
                        // more, it leaves the rows already shown untouched.
                        if (blacksListP != null && blacksListP.getUsers() != null && blacksListP.getUsers().size() > 0) {
                            view.showUsers(blacksListP.getUsers());
                        } else if (refreshing) {
                            view.showEmptyView();
                        }

                    }else if (!TextUtils.isEmpty(blacksListP.getError_reason())){
                        view.requestDataFail(blacksListP.getError_reason());
                    }

                }
                view.requestDataFinish();

            }
        });


    }

    public void refreshBlacksList(){
        refreshing = true;
        blacksList = null;
        requestBlacksList();
    }

    /**
     * Example: a stored page 2 of 5 requests again, and page 5 of 5 shows the no-more toast. With
     * nothing stored it only ends loading.
     */
    public void loadMoreBlacks() {
        refreshing = false;
        if (blacksList != null) {
            if (blacksList.getCurrent_page() < blacksList.getTotal_page()) {
                requestBlacksList();
            } else {
                this.getView().showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }


    /**
     * Sends the user id to removeById; success leads to notifyFriendsChanged, and failure leads to
     * requestDataFail when a reason is given.
     */
    public void removeFromBlacklist(int uid){
        view.startRequestData();

        userController.removeById(uid, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP)object);
            }

            public void handleResult(GeneralResultP generalResultP) {
                if(checkCallbackData(generalResultP,false)){
                    if (generalResultP.isErrorNone()){
                        // On success, loading ends first, then the server's reason is toasted and
                        // notifyFriendsChanged follows.
                        view.requestDataFinish();
                        view.showToast(generalResultP.getError_reason());
                        // Comes last, after loading has ended and the toast is queued.
                        view.notifyFriendsChanged();
                    }else {
                        if (!TextUtils.isEmpty(generalResultP.getError_reason())){
                            view.requestDataFail(generalResultP.getError_reason());
                        }
                        view.requestDataFinish();
                    }

                }else {
                    // Each of the three branches ends loading exactly once, so a rejected result
                    // still clears the view's loading state.
                    view.requestDataFinish();
                }
            }
        });

    }



    @Override
    public IView getView() {
        return view;
    }
}
