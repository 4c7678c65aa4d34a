/*
 * Adapts the chat SDK's EMCallBack to HXLoginListener. Success and failure are posted to a Handler
 * on the main looper, so the listener runs on the main thread whatever thread the SDK calls back
 * on.
 */
package com.app.hx.callback;

import android.content.Context;
import android.os.Handler;

import com.app.util.MLog;
import com.hyphenate.EMCallBack;

/**
 * 环信登录的回调：把结果转到主线程交给 HXLoginListener
 */
public class HXLoginCallBack implements EMCallBack {
    private final Handler handler;
    private final HXLoginListener listener;

    public interface HXLoginListener {
        void onLoginSuccess();

        void onLoginFailed();
    }

    public HXLoginCallBack(Context context, HXLoginListener listener) {
        // The main looper comes from the given context, so the listener always runs on the main
        // thread.
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginSuccess();
            }
        });
    }

    @Override
    public void onError(int code, String error) {
        // The error code and text are only logged; the listener receives no details.
        MLog.e("XX", "环杏:登录失败 " + code + "," + error);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailed();
            }
        });
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void onProgress(int progress, String status) {
    }
}
