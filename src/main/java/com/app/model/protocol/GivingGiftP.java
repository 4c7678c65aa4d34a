/*
 * Holds a gift-sending request together with its result. The five-argument constructor fills the
 * request fields, including room_id, and data, pay_url and ormosia are set afterwards. Its TYPE_*
 * constants have the same names and values as those in GivingBackP, so a source code means the
 * same in both classes.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftNotifyB;

/**
 * 投送礼物 协议
 */
public class GivingGiftP extends BaseProtocol {
    private GiftNotifyB data;
    private int gift_id;
    private int gift_num;
    /**
     * This is the field GivingBackP does not have. It is filled by the five-argument constructor
     * or by setRoom_id, and it is 0 otherwise.
     */
    private int room_id;
    private String user_id;
    /**
     * Holds one of the TYPE_* values below, and it is not checked.
     */
    private int src;
    private String pay_url;        //支付地址
    private String notify_channel;
    private int ormosia;
    private int matchmaker_id;   //月老id

    /**
     * 投礼物的来源，1房间礼物 2单人语音 3单人视频  4他人详情   5礼物墙  6独立视频送礼物
     */
    public static final int TYPE_ROOM = 1;
    public static final int TYPE_ONE_VOICE = 2;
    public static final int TYPE_ONE_MAIL = 3;
    public static final int TYPE_OTHER_DETAILS = 4;
    public static final int TYPE_GIFTS_LIST = 5;
    public static final int TYPE_ONE_VIDEO = 6;

    /**
     * This override and getPay_url keep the value in this class's own field, so the value set here
     * is the one read back here.
     */
    @Override
    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    @Override
    public String getPay_url() {
        return pay_url;
    }

    /**
     * Leaves every field at its default, so the request fields must be set through the setters.
     */
    public GivingGiftP() {
    }

    public GiftNotifyB getData() {
        return data;
    }

    public void setData(GiftNotifyB data) {
        this.data = data;
    }

    public int getOrmosia() {
        return ormosia;
    }

    public void setOrmosia(int ormosia) {
        this.ormosia = ormosia;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getMatchmaker_id() {
        return matchmaker_id;
    }

    public void setMatchmaker_id(int matchmaker_id) {
        this.matchmaker_id = matchmaker_id;
    }

    /**
     * Sets only the request fields, and the result fields stay null or 0 until their setters run.
     */
    public GivingGiftP(int gift_id, int gift_num, int room_id, String user_id, int src) {
        this.gift_id = gift_id;
        this.gift_num = gift_num;
        this.room_id = room_id;
        this.src = src;
        this.user_id = user_id;
    }
}
