/*
 * Loads heart-user pages for one user id and passes each outcome to the IHeartUserListView.
 * activeUser keeps the last successful page. refresh clears it before loading, and loadMore loads
 * only while that page's current_page is below total_page. Every path ends with requestDataFinish.
 * setUserId should be called first; otherwise the int default 0 is sent.
 */
package other.meeting.heartUserList;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.ActiveUserP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

/**
 * Function:心动用户列表
 */

public class HeartUserListPresenter extends BasePresenter {


    /**
     * Obtained from LiveController.getInstance2() and typed as UserControllerImpl.
     */
    private UserControllerImpl userController;
    private IHeartUserListView view;
    private int userId;
    private ActiveUserP activeUser;


    @Override
    public IView getIView() {
        return getView();
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public HeartUserListPresenter(IHeartUserListView view) {
        this.view = view;
        this.userController = LiveController.getInstance2();
    }

    /**
     * Requests the heart users of the user set with setUserId and passes the previous result along;
     * the controller takes the next page from it.
     */
    public void loadData() {
        userController.updateActiveUser(userId, activeUser, new RequestDataCallback<ActiveUserP>() {
            @Override
            public void dataCallback(ActiveUserP result) {
                handleResult(result);
            }

            public void handleResult(ActiveUserP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // Only a successful result replaces activeUser, so after a failed load the
                        // next loadMore still works from the last good page.
                        activeUser = result;
                        getView().showData(activeUser);
                    } else {
                        if (!TextUtils.isEmpty(result.getError_reason())) {
                            getView().requestDataFail(result.getError_reason());
                        }
                    }
                }
                // Always reached, even when checkCallbackData rejects the result or the error reason is
                // empty, so the view can end its loading state.
                getView().requestDataFinish();
            }
        });
    }

    public void refresh() {
        // Nulling first makes loadData send a null previous result.
        activeUser = null;
        loadData();

    }

    public void loadMore() {
        // With no page loaded yet, there is nothing to page from, so only the loading state is
        // ended. For example, with current_page 3 and total_page 3, the no-more toast is shown
        // instead of a request.
        if (activeUser != null) {
            if (activeUser.getCurrent_page() < activeUser.getTotal_page()) {
                loadData();
            } else {
                getView().showToast(R.string.txt_no_more);
                getView().requestDataFinish();
            }
        } else {
            getView().requestDataFinish();
        }
    }

    public IHeartUserListView getView() {
        return view;
    }
}
