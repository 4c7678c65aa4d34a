/*
 * Stand-in for Megvii MegLive's MegLiveManager (com.megvii.meglive_sdk.manager): the face check
 * needs the camera and Megvii's service, neither of which is here. Preparing reports its start and
 * then a failure code, and a check, if started, reports a failure with no data; both on the main
 * thread.
 */
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {

    /** Failure code; success would be 1000. */
    private static final int FAILED = -1;

    private static MegLiveManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String bizToken;

    public static MegLiveManager getInstance() {
        if (instance == null) {
            instance = new MegLiveManager();
        }
        return instance;
    }

    public void setManifestPack(Context context, String packageName) {
    }

    public void preDetect(Context context, final String bizToken, String language, String host,
                          final PreCallback callback) {
        this.bizToken = bizToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreStart();
                callback.onPreFinish(bizToken, FAILED, "无法使用人脸识别");
            }
        });
    }

    public void setVerticalDetectionType(int type) {
    }

    public void startDetect(final DetectCallback callback) {
        final String token = bizToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDetectFinish(token, FAILED, "无法使用人脸识别", "");
            }
        });
    }
}
