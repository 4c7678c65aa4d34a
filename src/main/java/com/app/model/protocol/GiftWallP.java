/*
 * Holds one gift-wall page: a display flag and the list of gifts as GiftInfoB entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

/**
 * 礼物墙 协议
 */
public class GiftWallP extends BaseListProtocol {
    /**
     * 礼物墙是否显示礼物送出收到数量
     */
    private boolean is_show_gift_num;
    /**
     * Returned as stored, so it is null until set.
     */
    private List<GiftInfoB> gift_lists;

    public boolean isIs_show_gift_num() {
        return is_show_gift_num;
    }

    public void setIs_show_gift_num(boolean is_show_gift_num) {
        this.is_show_gift_num = is_show_gift_num;
    }

    public List<GiftInfoB> getGift_lists() {
        return gift_lists;
    }

    public void setGift_lists(List<GiftInfoB> gift_lists) {
        this.gift_lists = gift_lists;
    }
}
