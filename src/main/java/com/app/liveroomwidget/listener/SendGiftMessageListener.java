/*
 * Two callbacks for one gift send, one for success and one for failure, each receiving the
 * GivingGiftP result.
 */
package com.app.liveroomwidget.listener;

import com.app.model.protocol.GivingGiftP;

/**
 * 送礼（或回礼）消息的结果；失败时 GivingGiftP 带着错误码和原因
 */
public interface SendGiftMessageListener {

    void onGiftSendSuccess(GivingGiftP giftP);

    void onGiftSendFail(GivingGiftP giftP);
}
