/*
 * Stand-in for Megvii MegLive's DetectCallback (com.megvii.meglive_sdk.listener): the outcome of a
 * face check; errorCode 1000 means passed, with the check data in deltaStr.
 */
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {

    void onDetectFinish(String bizToken, int errorCode, String message, String deltaStr);
}
