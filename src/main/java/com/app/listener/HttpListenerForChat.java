/*
 * Callback run when the request that opens a chat succeeds.
 */
package com.app.listener;

/**
 * 进入聊天的请求成功后回调
 */
public interface HttpListenerForChat {

    void onSuccess();
}
