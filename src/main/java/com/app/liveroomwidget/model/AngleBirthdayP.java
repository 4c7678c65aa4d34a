/*
 * Holds two values from the response, with getters and setters only; until set, the type is 0 and
 * the gift notice is null.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.GiftNotifyB;

/**
 * 天使生日结果：angel_type 和要在房间里播的礼物
 */
public class AngleBirthdayP extends BaseProtocol {
    private int angel_type;
    private GiftNotifyB angel_user;

    public int getAngel_type() {
        return angel_type;
    }

    public void setAngel_type(int angel_type) {
        this.angel_type = angel_type;
    }

    public GiftNotifyB getAngel_user() {
        return angel_user;
    }

    public void setAngel_user(GiftNotifyB angel_user) {
        this.angel_user = angel_user;
    }
}
