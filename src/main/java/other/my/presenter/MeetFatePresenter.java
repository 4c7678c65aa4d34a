/*
 * Pages through the meet-fate user list for IMeetFateView. It keeps the last successful page in
 * lastResult, which a refresh resets to null; that page is handed back to the controller on each
 * request. A failed response reports its reason when one is given and leaves lastResult unchanged,
 * so a later load-more passes the same page again. Every callback and every refused load-more ends
 * in requestDataFinish.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.MeetFateP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IMeetFateView;

/**
 * 缘份推荐：/api/home/meet_fate 分页
 */
public class MeetFatePresenter extends BasePresenter {
    private IMeetFateView view;
    private UserControllerImpl userController;
    private MeetFateP lastResult;

    public MeetFatePresenter(IMeetFateView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * 当前结果是第一页（刷新时替换列表，之后的页追加）
     */
    public boolean isFirstPage() {
        return lastResult == null || lastResult.getCurrent_page() <= 1;
    }

    private void requestMeetFates() {
        userController.submitMeetFate(lastResult, new RequestDataCallback<MeetFateP>() {
            @Override
            public void dataCallback(MeetFateP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // This is stored before the emptiness check, so isFirstPage judges the new
                        // response. An empty page 1 shows showEmpty; an empty page 2 or later
                        // shows nothing.
                        lastResult = result;
                        if (result.getUsers() != null && result.getUsers().size() > 0) {
                            view.showMeetFates(result);
                        } else if (isFirstPage()) {
                            view.showEmpty();
                        }
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void refreshMeetFates() {
        lastResult = null;
        requestMeetFates();
    }

    public void loadMoreMeetFates() {
        // Example: current_page 1 and total_page 1 give the no-more toast; current_page 1 and
        // total_page 3 request again.
        if (lastResult != null && lastResult.getCurrent_page() < lastResult.getTotal_page()) {
            requestMeetFates();
        } else {
            if (lastResult != null) {
                view.showToast(R.string.txt_no_more);
            }
            view.requestDataFinish();
        }
    }
}
