/*
 * Callback that receives the third-party credentials after a successful authorisation.
 */
package com.app.umengShare;

import com.app.model.protocol.bean.ThirdAuthB;

/**
 * 第三方登录授权成功
 */
public interface LoginListener {

    void onComplete(ThirdAuthB auth);
}
