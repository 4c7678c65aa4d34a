/*
 * Two-int bean for the registration page; isThirdAuth is an int flag, not a boolean, and both
 * fields read 0 when unset.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 注册页面的参数：entry 是入口，isThirdAuth 为 1 表示第三方授权后进入
 */
public class RegisterForm extends Form {
    private int entry;
    private int isThirdAuth;

    public int getEntry() {
        return entry;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }

    public int getIsThirdAuth() {
        return isThirdAuth;
    }

    public void setIsThirdAuth(int isThirdAuth) {
        this.isThirdAuth = isThirdAuth;
    }
}
