/*
 * Completes sign-in for two entry points, a third-party authorization payload and a token. Both
 * send the request through the user controller singleton. On a successful response, both store the
 * returned sid through the app controller's function router before choosing where to go. A
 * non-empty error_url is opened as a Weex page; otherwise the view goes home. Only the third-party
 * path records the auth in SPManager, and only the token path sends the user back to login on
 * error code -1.
 */
package com.app.yueai.presenter;

import com.app.controller.BaseControllerFactory;
import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IThirdAuthView;
import com.google.gson.Gson;

public class ThirdAuthPresenter extends BasePresenter {
    private IThirdAuthView view;
    private IUserController userController;

    public ThirdAuthPresenter(IThirdAuthView view) {
        this.view = view;
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    /**
     * authType is stored under "third_auth_record" after a successful response. It is final
     * because the anonymous callback reads it.
     */
    public void authThirdParty(ThirdAuthB authB, final int authType){
        userController.thirdPartyAuth(authB, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP obj) {
                handleAuthResult(obj);
            }

            public void handleAuthResult(final UserSimpleP userSimpleP){
                // Logs the request payload, not the response, as JSON at debug level under the
                // "dev" tag.
                MLog.debug("dev", "ThirdAuthB:" + new Gson().toJson(authB));
                if (checkCallbackData(userSimpleP, false)) {
                    if(userSimpleP.isErrorNone()){
                        // The sid is stored before either navigation branch runs.
                        getAppController().getFunctionRouter().updateSid(userSimpleP.getSid(), null);
                        // Both preference values are written only on success, so a failed
                        // authorization leaves any earlier values in place.
                        SPManager.getInstance().putBoolean("third_auth", true);
                        SPManager.getInstance().putInt("third_auth_record", authType);
                        if(!BaseUtils.isEmpty(userSimpleP.getError_url())){
                            BaseControllerFactory.getAppController().getFunctionRouter().openWeex(userSimpleP.getError_url());
                        }else{
                            view.goHome();
                            view.requestDataFail(userSimpleP.getError_reason());
                        }
                    }else{
                        view.requestDataFail(userSimpleP.getError_reason());
                    }
                }
            }
        });
    }

    public void authWithToken(String token){
        userController.requestUserSimpleByName(token, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP obj) {
                handleTokenAuth(obj);
            }

            private void handleTokenAuth(UserSimpleP simpleP){
                if (checkCallbackData(simpleP, false)) {
                    if(simpleP.isErrorNone()){
                        // Same success path as authThirdParty, but nothing is written to
                        // SPManager.
                        getAppController().getFunctionRouter().updateSid(simpleP.getSid(), null);
                        if(!BaseUtils.isEmpty(simpleP.getError_url())){
                            BaseControllerFactory.getAppController().getFunctionRouter().openWeex(simpleP.getError_url());
                        }else{
                            view.goHome();
                            view.requestDataFail(simpleP.getError_reason());
                        }
                    }else{
                        // Error code -1 shows a message built from the code itself rather than the
                        // server's reason, then sends the view to the login screen. Any other
                        // error shows error_reason only.
                        if(simpleP.getError_code() == -1){
                            view.requestDataFail("服务器接口："+simpleP.getError_code());
                            view.goLoginActivity();
                        }else{
                            view.requestDataFail(simpleP.getError_reason());
                        }
                    }
                }
            }
        });
    }
}
