/*
 * Callbacks from RTMAgoraHelper for channel messages and for the outcome of each send.
 */
package com.app.agoralib;

/**
 * RTM频道消息监听（在SDK回调线程上回调），发送结果带回所发的原文
 */
public interface ChannelListener {

    void onSendSuccess(String msg);

    void onChannelMessage(String msg, String channelId);

    void onSendFailed(String msg, int state);
}
