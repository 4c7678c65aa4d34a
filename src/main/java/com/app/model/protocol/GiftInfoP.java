/*
 * Holds a page of gift items, the user's remaining balance, paging values and a source code. It
 * can be built empty, leaving src at 0, or with a source passed to the constructor; every other
 * field is set afterwards through its setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

/**
 * 礼物列表 协议
 */
public class GiftInfoP extends BaseListProtocol {
    private List<GiftInfoB> gifts;
    private int ormosia; //用户剩余红豆
    private int page; //当前页
    /**
     * Unset reads 0, which is outside the three listed types.
     */
    private int gift_type; //1礼物 2座驾 3背包
    /**
     * There is no default page size; limit reads 0 until set.
     */
    private int limit;
    private int src; //礼物来源，同 GivingGiftP.TYPE_*

    public GiftInfoP() {
    }

    public GiftInfoP(int src) {
        this.src = src;
    }

    public List<GiftInfoB> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftInfoB> gifts) {
        this.gifts = gifts;
    }

    public int getOrmosia() {
        return ormosia;
    }

    public void setOrmosia(int ormosia) {
        this.ormosia = ormosia;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }
}
