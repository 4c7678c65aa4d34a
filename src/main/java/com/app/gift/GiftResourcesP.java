/*
 * Protocol bean whose gift list GiftManager.setGiftResources reads; a null list clears
 * GiftManager's URL map and adds nothing.
 */
package com.app.gift;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.GiftInfoB;

import java.util.List;

/**
 * 礼物资源 协议：各礼物（和座驾）的 SVGA 动画名和地址
 */
public class GiftResourcesP extends BaseProtocol {
    private List<GiftInfoB> gifts;

    public List<GiftInfoB> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftInfoB> gifts) {
        this.gifts = gifts;
    }
}
