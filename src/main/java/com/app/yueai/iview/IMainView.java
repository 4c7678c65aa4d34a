/*
 * Callbacks a presenter uses to hand the main screen its config, unread count, chat-login
 * credentials, user summary and share details.
 */
package com.app.yueai.iview;

import com.app.iview.IView;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserSimpleP;

public interface IMainView extends IView {
    /**
     * 获取配置信息成功
     */
    void getConfigSuccess(HomeConfigP homeConfigP);

    /**
     * 获取消息未读数量
     */
    void setUnReadNum(int num);

    /**
     * 登录环信
     */
    void loginHxAccount(String hxId, String hxPwd);
    /**
     * MainPresenter.loadUserInfo calls this only when the response passes checkCallbackData and
     * isErrorNone.
     */
    void getInfoSuccess(UserSimpleP userSimpleP);

    void getShareDetailsSuccess(ShareDetailsP entity);
}
