/*
 * Loads the paged home feed through updateHomeInfo and passes each successful page to
 * ICommonDateView. homeData holds the last successful response and is sent with the next request.
 * refreshHome clears it to start over, and loadMoreHome requests again only while the stored
 * current page is below the total.
 */
package other.my.presenter;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.HomeP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import other.my.iview.ICommonDateView;

public class CommonDatePresenter extends Presenter {

    private ICommonDateView view;
    private IUserController userController;
    private HomeP homeData;

    /**
     * Page number sent with every request; it changes only through setPageNo and is never advanced
     * by the paging methods here.
     */
    private int pageNo;

    public CommonDatePresenter(ICommonDateView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
        homeData = new HomeP();
    }

    @Override
    public IView getView() {
        return this.view;
    }

    public HomeP getHomeData() {
        return homeData;
    }

    public void setHomeData(HomeP homeData) {
        this.homeData = homeData;
    }


    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * 请求 home 首页数据
     */
    public void requestHomeData() {
        // No startRequestData call precedes this request, but requestDataFinish still ends every
        // callback.
        userController.updateHomeInfo(pageNo, homeData, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((HomeP) object);
            }

            public void handleResult(HomeP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        homeData = result;
                        view.showHomeData(result);
                    } else if (!BaseUtils.isEmpty(result.getError_reason())) {
                        view.requestDataFail(result.getError_reason());
                    }

                }
                view.requestDataFinish();
            }
        });
    }


    public void refreshHome() {
        homeData = null;
        requestHomeData();
    }


    /**
     * Example: a stored page 1 of 4 requests again, and page 4 of 4 shows the no-more toast. Right
     * after refreshHome, before any response, it only ends loading.
     */
    public void loadMoreHome() {
        if (homeData == null) {
            view.requestDataFinish();
        } else if (homeData.getCurrent_page() < homeData.getTotal_page()) {
            requestHomeData();
        } else {
            getView().showToast(R.string.txt_no_more);
            view.requestDataFinish();
        }
    }
}
