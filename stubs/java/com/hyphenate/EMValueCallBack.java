/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.EMValueCallBack): result of an asynchronous call
 * that returns a value (joining a chat room). Called on a background thread.
 */
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
