/*
 * Outcomes reported to the register and password page. onVerifyCodeSuccess passes the token
 * string; the other three pass the user.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

/**
 * 注册和改密码页：验证码已发送（带 sms_token），注册成功，登录成功，需要完善资料
 */
public interface IRegisterView extends IView {

    void onVerifyCodeSuccess(String smsToken);

    void onRegisterSuccess(UserSimpleP user);

    void onRegisterCompleteInfo(UserSimpleP user);

    void onLoginSuccess(UserSimpleP user);
}
