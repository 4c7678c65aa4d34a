package com.app.controller.impl;

import android.content.Context;
import android.util.Log;

import com.app.model.protocol.OssConfigP;

/**
 * Stand-in for the app's Aliyun OSS upload service (the OSS SDK is an outside service). It uploads
 * nothing: uploadFile logs the upload and reports it as complete at once.
 */
public class OssServiceControl {
    private static OssServiceControl instance;

    public interface UploadLisetener {
        void onComplete();

        void onProgress(int progress);
    }

    public static OssServiceControl getInstance() {
        if (instance == null) {
            instance = new OssServiceControl();
        }
        return instance;
    }

    public void init(Context context, OssConfigP config) {
    }

    public void uploadFile(String type, String path, OssConfigP config, UploadLisetener listener) {
        Log.i("OssServiceControl", "upload " + type + " " + path);
        listener.onProgress(100);
        listener.onComplete();
    }
}
