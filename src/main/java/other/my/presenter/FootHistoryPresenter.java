/*
 * Loads the visited-history list page by page and reports each outcome to IFootHistoryView. The
 * only state is lastResult. refreshHistory clears it, and each successful response replaces it.
 * loadMoreHistory compares its current_page with total_page before asking for another page. Every
 * path through a request or a refused load-more ends in requestDataFinish.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.VisitedHistoryP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IFootHistoryView;

/**
 * 我的足迹：/api/rooms/visited_history 分页
 */
public class FootHistoryPresenter extends BasePresenter {
    private IFootHistoryView view;
    private UserControllerImpl userController;
    private VisitedHistoryP lastResult;

    public FootHistoryPresenter(IFootHistoryView view) {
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

    private void requestHistory() {
        userController.saveVisitedHistory(lastResult, new RequestDataCallback<VisitedHistoryP>() {
            @Override
            public void dataCallback(VisitedHistoryP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        lastResult = result;
                        if (result.getRooms() != null && result.getRooms().size() > 0) {
                            view.showHistory(result);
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

    public void refreshHistory() {
        lastResult = null;
        requestHistory();
    }

    public void loadMoreHistory() {
        // With current_page 2 of total_page 5 the next request goes out; at 5 of 5 the no-more
        // toast shows. When no page has loaded yet, as after a failed refresh, only the finish is
        // reported.
        if (lastResult != null && lastResult.getCurrent_page() < lastResult.getTotal_page()) {
            requestHistory();
        } else {
            if (lastResult != null) {
                view.showToast(R.string.txt_no_more);
            }
            view.requestDataFinish();
        }
    }
}
