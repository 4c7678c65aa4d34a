/*
 * Reports a sent message's result with its send and report protocol objects.
 */
package com.app.listener;

import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;

/**
 * 消息发送结果
 */
public interface SendMessageListener {

    void onSendSuccess(SendMessageP sendMessageP, ReportMessageP reportMessageP);

    void onSendFailure(SendMessageP sendMessageP, ReportMessageP reportMessageP);
}
