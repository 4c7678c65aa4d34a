/*
 * Holds the IM account id and password used to log into the chat service; both stay null until
 * set.
 */
package com.app.model.protocol;

/**
 * 环信登录信息 协议
 */
public class LoginRegistP extends BaseProtocol {
    private String emchat_id;
    private String im_password;

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    public String getIm_password() {
        return im_password;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }
}
