/*
 * Receives the sender's peer id and text of each point-to-point message.
 */
package com.app.agoralib;

/**
 * RTM点对点消息监听（在SDK回调线程上回调）
 */
public interface PointMessageListener {

    void onPointMessage(String peerId, String msg);
}
