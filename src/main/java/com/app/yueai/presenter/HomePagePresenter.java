/*
 * Loads the home feed, recommendation users and server config, and passes the results to an
 * IHomePageView. The last successful HomeP and the page index are kept for the next request and
 * for the paging check in loadNextPage. Each successful feed load stamps a 30-second expiry that
 * isCacheExpired reads. A config result is also stored in BaseRuntimeData, and positive values in
 * it overwrite two BaseConstants fields.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.floatView.RecommendFloatControl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.HomeP;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.utils.BaseConstants;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IHomePageView;

/**
 * 主页presenter
 */
public class HomePagePresenter extends BasePresenter {

    private IHomePageView view;
    private UserControllerImpl userController;
    /**
     * Last successful page response. It stays null until the first load or setHomeP, and while it
     * is null loadNextPage only ends the loading state.
     */
    private HomeP homeP;
    /**
     * Sent with each home request. It starts at 1 and changes only through setPageIndex.
     */
    private int pageIndex = 1;
    /**
     * Zero means no successful load yet. Otherwise it holds the millisecond time after which the
     * data counts as stale.
     */
    private long cacheExpireTime = 0;

    public HomePagePresenter(IHomePageView view) {
        super();
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return getView();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setHomeP(HomeP homeP) {
        this.homeP = homeP;
    }

    public IHomePageView getView() {
        return view;
    }

    /**
     * 加载首页数据
     */
    public void loadHomePage() {
        // Sends the stored homeP and pageIndex. On success homeP is replaced, so loadNextPage
        // checks the page counters of the newest response.
        userController.saveHomeWithId(homeP, pageIndex, new RequestDataCallback<HomeP>() {
            @Override
            public void dataCallback(HomeP homeP) {
                if (checkCallbackData(homeP, false)) {
                    if (homeP.isErrorNone()) {
                        HomePagePresenter.this.homeP = homeP;
                        view.showHomePage(homeP);
                        //缓存数据30s有效
                        cacheExpireTime = System.currentTimeMillis() + 30000L;
                    } else {
                        // An error response with no reason shows nothing apart from the finish
                        // call below.
                        if (!TextUtils.isEmpty(homeP.getError_reason()))
                            view.requestDataFail(homeP.getError_reason());
                    }
                }
                // Runs after every response, even one that fails checkCallbackData, so the view's
                // loading state always ends.
                view.requestDataFinish();
            }
        });
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPage() {
        if (homeP != null) {
            // Example: current_page 2 of total_page 3 triggers another load, while 3 of 3 shows
            // the no-more toast.
            if (homeP.getCurrent_page() < homeP.getTotal_page()) {
                loadHomePage();
            } else {
                view.showToast(R.string.txt_no_more);
                view.requestDataFinish();
            }
        } else {
            view.requestDataFinish();
        }
    }

    /**
     * 请求缘分用户数据
     */
    public void loadMeetFateUsers() {
        userController.requestHome(new RequestDataCallback<HomeP>() {
            @Override
            public void dataCallback(HomeP homeP) {
                if (checkCallbackData(homeP, false) && homeP.isErrorNone()) {
                    if (!BaseUtils.isEmpty(homeP.getMeet_fate_users())) {
                        RecommendFloatControl.getInstance().updateRecommendUsers(homeP.getMeet_fate_users(), homeP.getMarriage_num());
                    } else {
                        // An empty recommendation list clears the float by passing nulls for both
                        // users and count.
                        RecommendFloatControl.getInstance().updateRecommendUsers(null, null);
                    }
                }
            }
        });
    }

    /**
     * 获取配置信息
     */
    public void loadHomeConfig() {
        userController.requestHomeConfigAlt(new RequestDataCallback<HomeConfigP>() {
            @Override
            public void dataCallback(HomeConfigP configP) {
                if (checkCallbackData(configP, false) && configP.isErrorNone()) {
                    BaseRuntimeData.getInstance().setHomeConfigP(configP);
                    // Values of zero or below keep the current constants.
                    if (configP.getLive_ormosia_num() > 0) {
                        BaseConstants.LIVE_ORMOSIA_NUM = configP.getLive_ormosia_num();
                    }
                    if (configP.getApply_up_ormosia_num() > 0) {
                        BaseConstants.APPLY_UP_ORMOSIA_NUM = configP.getApply_up_ormosia_num();
                    }
                    view.showHomeConfig(configP);
                }
            }
        });
    }

    /**
     * 判断首页缓存数据是否已过期
     */
    public boolean isCacheExpired() {
        MLog.d("wyb", (System.currentTimeMillis() - cacheExpireTime) + "");
        // Never loaded counts as not expired. Example: a load at time t sets the expiry to
        // t+30000, so a call at t+30001 returns true.
        if (cacheExpireTime == 0) {
            return false;
        } else {
            return cacheExpireTime < System.currentTimeMillis();
        }
    }
}
