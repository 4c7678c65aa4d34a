/*
 * Response with a tips text and the gift an evaluation sends, described by id, small image URL,
 * count and name.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;

/**
 * 嘉宾评价：提示文字和评价送的礼物
 */
public class EvaluationInfoP extends BaseProtocol {
    private String tips;
    /**
     * Id of the gift; the other gift fields describe that same gift.
     */
    private int gift_id;
    private String gift_image_small_url;
    /**
     * Count of that gift, 0 until set.
     */
    private int gift_num;
    private String gift_name;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_image_small_url() {
        return gift_image_small_url;
    }

    public void setGift_image_small_url(String gift_image_small_url) {
        this.gift_image_small_url = gift_image_small_url;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }
}
