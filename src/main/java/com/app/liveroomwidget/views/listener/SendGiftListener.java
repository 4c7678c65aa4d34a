package com.app.liveroomwidget.views.listener;

/**
 * 礼物面板的“赠送”
 */
public interface SendGiftListener {

    /**
     * @param giftId    礼物id
     * @param giftNum   数量
     * @param selectAll 房间里选了“全麦”时为 true；其他页面由调用方自定
     */
    void onSendGift(int giftId, int giftNum, boolean selectAll);

    /**
     * 礼物数量改了（聊天页的礼物面板）
     */
    default void onGiftCountChanged(int giftNum) {
    }
}
