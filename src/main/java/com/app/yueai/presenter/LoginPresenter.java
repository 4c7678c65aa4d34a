/*
 * Logs a user in with account and password through the shared user controller and routes the
 * result to an ILoginView. The outcome is one of three: profile completion, success with a toast,
 * or the server's error reason.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.hx_lib.R;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.ILoginView;

/**
 * 处理登录逻辑
 */
public class LoginPresenter extends BasePresenter {

    private ILoginView view;
    private IUserController userController;

    public LoginPresenter(ILoginView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    public void login(String account, String pwd) {
        view.startRequestData();
        userController.requestUserSimpleByKeys(account, pwd, "", "", new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP userSimpleP) {
                if (checkCallbackData(userSimpleP, false)) {
                    if (userSimpleP.isErrorNone()) {
                        // Even on success, an error_url containing update_info leads to profile
                        // completion instead of the success toast and callback.
                        if (userSimpleP.getError_url().contains("update_info")) {
                            view.onNeedCompleteInfo(userSimpleP);
                        } else {
                            // The view is cast to CoreActivity to read the string resource, so the
                            // view passed to the constructor has to be a CoreActivity.
                            view.showToast(((CoreActivity) getIView()).getResources().getString(R.string.txt_login_success));
                            view.onLoginSuccess(userSimpleP);
                        }
                    } else {
                        if (!TextUtils.isEmpty(userSimpleP.getError_reason()))
                            view.requestDataFail(userSimpleP.getError_reason());
                    }
                }
                // Called after every response, including ones rejected by checkCallbackData.
                view.requestDataFinish();
            }
        });
    }

}
