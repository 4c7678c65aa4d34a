/*
 * Response for the current user's couple pairing: both users, the pairing state, how long and
 * since when they are bound, the issuing place, a QR code download address and a type string. It
 * extends BaseProtocol, so the shared error code and reason come with it.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSimpleP;

/**
 * 我的情侣 协议
 */
public class MyCoupleP extends BaseProtocol {
    /**
     * The viewing user; both this and coupler are UserSimpleP and stay null until set.
     */
    private UserSimpleP user;
    private UserSimpleP coupler; //情侣
    private int cp_status; //0:可解除 1:待确认 2:已解除
    /**
     * bind_duration and bind_time are set separately; nothing here computes one from the other.
     */
    private int bind_duration; //绑定时长(天)
    private String bind_time;
    private String card_office; //发证地点
    private String down_url_qrcode; //下载二维码
    /**
     * Free-form String with no meaning fixed in this class; null until set.
     */
    private String type;

    public UserSimpleP getUser() {
        return user;
    }

    public void setUser(UserSimpleP user) {
        this.user = user;
    }

    public UserSimpleP getCoupler() {
        return coupler;
    }

    public void setCoupler(UserSimpleP coupler) {
        this.coupler = coupler;
    }

    public int getCp_status() {
        return cp_status;
    }

    public void setCp_status(int cp_status) {
        this.cp_status = cp_status;
    }

    public int getBind_duration() {
        return bind_duration;
    }

    public void setBind_duration(int bind_duration) {
        this.bind_duration = bind_duration;
    }

    public String getBind_time() {
        return bind_time;
    }

    public void setBind_time(String bind_time) {
        this.bind_time = bind_time;
    }

    public String getCard_office() {
        return card_office;
    }

    public void setCard_office(String card_office) {
        this.card_office = card_office;
    }

    public String getDown_url_qrcode() {
        return down_url_qrcode;
    }

    public void setDown_url_qrcode(String down_url_qrcode) {
        this.down_url_qrcode = down_url_qrcode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
