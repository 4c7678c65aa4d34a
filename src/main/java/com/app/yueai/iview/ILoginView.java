/*
 * The two outcomes a presenter reports after a password login; both carry the logged-in user.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.UserSimpleP;

/**
 * 密码登录页：登录成功进首页，资料未完善时去完善资料
 */
public interface ILoginView extends IView {

    void onLoginSuccess(UserSimpleP user);

    void onNeedCompleteInfo(UserSimpleP user);
}
