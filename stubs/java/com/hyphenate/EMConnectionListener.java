/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.EMConnectionListener): told when the connection to
 * the chat server comes up or goes down. Called on a background thread.
 */
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    /**
     * @param error an EMError code, e.g. EMError.USER_LOGIN_ANOTHER_DEVICE
     */
    void onDisconnected(int error);
}
