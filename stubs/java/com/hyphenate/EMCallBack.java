/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.EMCallBack): result of an asynchronous call
 * (login, logout, sending a message). Called on a background thread.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
