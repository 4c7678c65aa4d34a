/*
 * Lets a presenter send the view on to the login page or the home page.
 */
package com.app.yueai.iview;

import com.app.iview.IView;

public interface IThirdAuthView extends IView {

    /**
     * 跳转登录页面
     */
    void goLoginActivity();
    /**
     * 跳转首页
     */
    void goHome();

}
