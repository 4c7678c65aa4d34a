/*
 * Pages through the red-flower ranking for an IRedFlowerListView. refreshRankList drops the stored
 * response and requests again, and loadMoreRankList requests only while pages remain. A successful
 * reply is stored as lastResult and shown. An error with a reason goes to requestDataFail, and
 * requestDataFinish follows every reply.
 */
package other.meeting.rank.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.RedFlowerListP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.meeting.rank.iview.IRedFlowerListView;

/**
 * 红花榜：按收到的红花排名，/api/users/flower_rank_list 分页
 */
public class RedFlowerListPresenter extends BasePresenter {
    private IRedFlowerListView view;
    private UserControllerImpl userController;
    /**
     * Null until the first success and again after each refresh. It is passed back to the
     * controller with the next request.
     */
    private RedFlowerListP lastResult;

    public RedFlowerListPresenter(IRedFlowerListView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    private void requestRankList() {
        // The first two arguments are always null here; only the previous result changes between
        // calls.
        userController.sendRedFlowers(null, null, lastResult, new RequestDataCallback<RedFlowerListP>() {
            @Override
            public void dataCallback(RedFlowerListP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        lastResult = result;
                        view.showRankList(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void refreshRankList() {
        lastResult = null;
        requestRankList();
    }

    public void loadMoreRankList() {
        // With no stored page it finishes silently. When current_page has reached total_page, for
        // example 5 of 5, it shows the no-more toast and then finishes.
        if (lastResult != null && lastResult.getCurrent_page() < lastResult.getTotal_page()) {
            requestRankList();
        } else {
            if (lastResult != null) {
                view.showToast(R.string.txt_no_more);
            }
            view.requestDataFinish();
        }
    }
}
