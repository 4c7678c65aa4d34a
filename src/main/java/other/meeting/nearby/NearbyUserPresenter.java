/*
 * Loads the nearby-users list page by page for an INearbyUserView. refreshUsers drops the stored
 * response and requests again. loadMoreUsers requests only while the stored page is below the
 * total page count. Each successful reply is kept as lastResult, handed to the controller on the
 * next request, and shown. The view's requestDataFinish runs after every reply and after every
 * declined load-more.
 */
package other.meeting.nearby;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.HomeP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

/**
 * 附近的人：/api/users/nearby 分页
 */
public class NearbyUserPresenter extends BasePresenter {
    private INearbyUserView view;
    private UserControllerImpl userController;
    /**
     * Last successful response. It is null before the first success and after each refresh, and
     * while it is null a load-more is refused without a toast.
     */
    private HomeP lastResult;

    public NearbyUserPresenter(INearbyUserView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    private void requestUsers() {
        userController.refreshHome(lastResult, new RequestDataCallback<HomeP>() {
            @Override
            public void dataCallback(HomeP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        lastResult = result;
                        view.showNearbyUsers(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                // Reached for passing, failing and rejected replies alike, so the view's loading
                // state always ends.
                view.requestDataFinish();
            }
        });
    }

    public void refreshUsers() {
        lastResult = null;
        requestUsers();
    }

    public void loadMoreUsers() {
        // Example: page 2 of 3 requests again, while page 3 of 3 shows the no-more toast and
        // finishes instead.
        if (lastResult != null && lastResult.getCurrent_page() < lastResult.getTotal_page()) {
            requestUsers();
        } else {
            if (lastResult != null) {
                view.showToast(R.string.txt_no_more);
            }
            view.requestDataFinish();
        }
    }
}
