/*
 * Main-thread Handler that forwards each message's obj to a NoticeListener, but drops the message
 * once the activity is gone or finishing.
 */
package com.app.notice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程消息处理：页面已经关闭时不再处理
 */
public class NoticeHandler extends Handler {
    private final WeakReference<Activity> activity;
    private final NoticeListener listener;

    public NoticeHandler(Activity activity, NoticeListener listener) {
        super(Looper.getMainLooper());
        // Weak reference, so messages still queued do not keep a closed activity in memory.
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity a = activity.get();
        if (a == null || a.isFinishing() || listener == null) {
            return;
        }
        listener.dealMessage(msg.obj);
    }
}
