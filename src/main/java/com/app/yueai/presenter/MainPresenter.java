/*
 * Backs the main screen with one-shot requests through the user and live controllers: user
 * summary, chat-login credentials, gift resources, unread count, share details and online-state
 * reports. Successful results go to the IMainView or to shared stores such as SPManager and
 * GiftManager. Only loadUserInfo and loadShareDetails end with requestDataFinish, and only
 * loadShareDetails starts the loading state.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.gift.GiftManager;
import com.app.gift.GiftResourcesP;
import com.app.iview.IView;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.OrmosiaAndNumP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IMainView;

/**
 * 主页逻辑层
 */
public class MainPresenter extends BasePresenter {
    private IMainView view;
    private UserControllerImpl userController;
    private LiveController liveController;

    public MainPresenter(IMainView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
        // Exposed through getLiveController. sendLiveCommand and loadShareDetails call
        // LiveController.getInstance2() again instead of using this field.
        liveController = LiveController.getInstance2();

    }

    @Override
    public IView getIView() {
        return getView();
    }

    public LiveController getLiveController() {
        return liveController;
    }

    public IMainView getView() {
        return view;
    }

    public UserControllerImpl getUserController() {
        return userController;
    }

    public void loadUserInfo() {
        userController.requestUserSimple(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP simpleP) {
                if (checkCallbackData(simpleP, false) && simpleP.isErrorNone()) {
                    view.getInfoSuccess(simpleP);
                    // Company name and service phone are cached in SPManager under company_name
                    // and service_phone only when non-empty, so a blank value never overwrites an
                    // earlier one.
                    if (!BaseUtils.isEmpty(simpleP) && !TextUtils.isEmpty(simpleP.getCompany_name())) {
                        SPManager.getInstance().putString("company_name", simpleP.getCompany_name());
                    }
                    if (!BaseUtils.isEmpty(simpleP) && !TextUtils.isEmpty(simpleP.getService_phone())) {
                        SPManager.getInstance().putString("service_phone", simpleP.getService_phone());
                    }
                }
                // Signalled whatever the outcome of the request.
                getView().requestDataFinish();
            }
        });
    }



    /**
     * 请求个人信息
     */
    public void loadUserSimple(final RequestDataCallback<UserSimpleP> callback) {
        // Failed or error responses never reach the caller's callback, so the caller gets no
        // signal on failure.
        userController.requestUserSimpleDefault(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP simpleP) {
                if (checkCallbackData(simpleP, false) && simpleP.isErrorNone()) {
                    callback.dataCallback(simpleP);
                }
            }
        });
    }

    /**
     * 初始化环信账号
     */
    public void loadHxAccount() {
        userController.requestLoginRegist(new RequestDataCallback<LoginRegistP>() {
            @Override
            public void dataCallback(LoginRegistP loginRegistP) {
                if (checkCallbackData(loginRegistP, false) && null != loginRegistP) {
                    // Credentials go to the view only when both the chat id and the password are
                    // non-empty.
                    if (loginRegistP.isErrorNone() && !TextUtils.isEmpty(loginRegistP.getEmchat_id()) && !TextUtils.isEmpty(loginRegistP.getIm_password())) {
                        view.loginHxAccount(loginRegistP.getEmchat_id(), loginRegistP.getIm_password());
                    }
                    // Checked separately from isErrorNone, so a reason can be shown even alongside
                    // a successful response.
                    if (!TextUtils.isEmpty(loginRegistP.getError_reason()) && MLog.debug)//如果返回的有错误信息并且日志是开启的
                        view.requestDataFail(loginRegistP.getError_reason());
                }
            }
        });
    }

    /**
     * 获取礼物资源
     */
    public void loadGiftResources() {
        userController.requestGiftResources(new RequestDataCallback<GiftResourcesP>() {
            @Override
            public void dataCallback(GiftResourcesP resourcesP) {
                if (checkCallbackData(resourcesP, false) && null != resourcesP) {
                    if (resourcesP.isErrorNone()) {
                        // On an error response the reason goes to a toast and GiftManager keeps
                        // whatever it held before.
                        GiftManager.getInstance().setGiftResources(resourcesP);
                    } else {
                        view.showToast(resourcesP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 获取消息未读数量
     */
    public void loadUnreadNum() {
        userController.requestOrmosia(new RequestDataCallback<OrmosiaAndNumP>() {
            @Override
            public void dataCallback(OrmosiaAndNumP num) {
                if (checkCallbackData(num, false) && num != null) {
                    if (num.isErrorNone()) {
                        // Only a successful response updates the count, so a failed one leaves the
                        // view untouched.
                        view.setUnReadNum(num.getTotal_unread_num());
                    }
                }
            }
        });
    }

    public void requestOrmosiaNum(String micStr, final int level) {
        userController.requestOrmosiaByString(micStr, level, new RequestDataCallback<OrmosiaAndNumP>() {
        });
    }

    public void sendLiveCommand(int commandType, int method) {
        // The result only goes through checkCallbackData, and nothing is passed on to the view.
        LiveController.getInstance2().evaluateMatchmaker(commandType, method, new RequestDataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP simpleResultP) {
                checkCallbackData(simpleResultP, false);
            }
        });
    }

    public void loadGeneralResult() {
        userController.cancelAllFollows(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {

            }
        });
    }

    /**
     * 上报在线状态
     */
    public void refreshUserState() {
        // Same call YAApplication makes on foreground, but here it is sent without the
        // RuntimeData.isAct() check.
        userController.deleteRecord(1);
    }

    /**
     * 获取分享详情
     */
    public void loadShareDetails() {
        getView().startRequestData();
        LiveController.getInstance2().requestShareDetails(-1, 2, new RequestDataCallback<ShareDetailsP>() {
            @Override
            public void dataCallback(ShareDetailsP entity) {
                // Error responses show their reason as a toast, and requestDataFinish runs after
                // every response.
                if (checkCallbackData(entity, false)) {
                    if (entity.isErrorNone()) {
                        getView().getShareDetailsSuccess(entity);
                    } else {
                        getView().showToast(entity.getError_reason());
                    }
                }
                getView().requestDataFinish();
            }
        });
    }
}
