/*
 * Drives three user-account requests for a register screen: fetching an SMS verification code,
 * registering with mobile, code, password and invite code, and logging in. Each public method
 * calls startRequestData on the view, hands its arguments to the shared user controller singleton,
 * and handles the typed response in an anonymous callback. Every callback follows the same path.
 * checkCallbackData gates the response, and isErrorNone selects the view's success method. An
 * error with a non-empty reason goes to requestDataFail, and requestDataFinish runs last in every
 * case.
 */
package com.app.yueai.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.BasePresenter;
import com.app.yueai.iview.IRegisterView;

public class RegisterPresenter extends BasePresenter {
    /**
     * Receives every result of the three flows; getIView returns this same object.
     */
    private IRegisterView view;
    private IUserController userController;

    public RegisterPresenter(IRegisterView view) {
        this.view = view;
        // One shared controller instance is obtained when the presenter is built and used by all
        // three requests.
        userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getIView() {
        return view;
    }

    /**
     * 请求获取验证码
     * @param mobile
     * @param areaCode
     */
    public void requestVerifyCode(String mobile, String areaCode){
        view.startRequestData();
        userController.requestMobileVerifyCode(mobile, areaCode, new RequestDataCallback<MobileVerifyCodeP>() {
            @Override
            public void dataCallback(MobileVerifyCodeP obj) {
                handleVerifyCode(obj);
            }

            public void handleVerifyCode(MobileVerifyCodeP verifyCodeP){
                if(checkCallbackData(verifyCodeP,false)){
                    if(verifyCodeP.isErrorNone()){
                        // The view gets only the sms_token from the response, not the whole
                        // response object.
                        view.onVerifyCodeSuccess(verifyCodeP.getSms_token());
                    }else {
                        // An error with an empty reason shows no message, but requestDataFinish
                        // below still ends the request.
                        if (!TextUtils.isEmpty(verifyCodeP.getError_reason())) {
                            view.requestDataFail(verifyCodeP.getError_reason());
                        }
                    }
                }
                // Sits outside the checkCallbackData branch, so the loading state opened by
                // startRequestData also ends when the response is rejected.
                view.requestDataFinish();
            }
        });
    }

    /**
     * 注册调用
     * @param mobile 手机号
     * @param verifyCode 验证码
     * @param pwd 密码
     * @param inviteCode 邀请码
     */
    public void register(String mobile, String verifyCode, String pwd, String inviteCode){
        view.startRequestData();
        // The four arguments are passed to the controller in the same order as they are received.
        userController.requestUserSimpleByFour(mobile, verifyCode, pwd, inviteCode, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP obj) {
                handleRegister(obj);
            }

            public void handleRegister(UserSimpleP simpleP){
                if(checkCallbackData(simpleP,false)){
                    if(simpleP.isErrorNone()){
                        view.onRegisterSuccess(simpleP);
                    }else {
                        if (!TextUtils.isEmpty(simpleP.getError_reason())) {
                            view.requestDataFail(simpleP.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 用户登录
     * @param account
     * @param pwd
     * @param type 账号类型
     * @param identify 第三方登录的唯一标示
     */
    public void login(String account, String pwd, String type, String identify) {
        view.startRequestData();
        userController.requestUserSimpleByKeys(account, pwd, type, identify, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP obj) {
                handleLogin(obj);
            }

            //处理登录结果，需要先判断是否是注册登录
            private void handleLogin(UserSimpleP simpleP){
                if (checkCallbackData(simpleP, false)) {
                    if (simpleP.isErrorNone()) {
                        //判断是否注册
                        if(simpleP.getError_url().contains("update_info")){
                            view.onRegisterCompleteInfo(simpleP);
                        }else{
                            view.onLoginSuccess(simpleP);
                        }
                    } else {
                        if (!TextUtils.isEmpty(simpleP.getError_reason())) {
                            view.requestDataFail(simpleP.getError_reason());
                        }
                    }
                }
                // Runs after every branch above, including a rejected response, just as in the
                // other two flows.
                view.requestDataFinish();
            }
        });
    }
}
