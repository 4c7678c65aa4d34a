/*
 * Callback that receives a WeakHandler message's obj while the activity is still valid.
 */
package com.app.handler;

/**
 * WeakHandler 回调
 */

public interface WeakListener {
    void dealMessage(Object data);

}
