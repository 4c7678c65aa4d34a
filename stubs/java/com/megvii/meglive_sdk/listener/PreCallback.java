/*
 * Stand-in for Megvii MegLive's PreCallback (com.megvii.meglive_sdk.listener): the outcome of
 * preparing a face check; errorCode 1000 means ready.
 */
package com.megvii.meglive_sdk.listener;

public interface PreCallback {

    void onPreStart();

    void onPreFinish(String bizToken, int errorCode, String message);
}
