/*
 * A Handler that holds its Activity only through a weak reference and passes each message's obj to
 * a WeakListener. Messages are dropped once the activity has been collected or is destroyed or
 * finishing. The listener itself is held strongly.
 */
package com.app.handler;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;

import java.lang.ref.WeakReference;

/**
 * 弱引用Activity用Handler
 */


public class WeakHandler extends Handler {
    private WeakReference<Activity> activityRef;
    private WeakListener listener;

    public WeakHandler(Activity activity, WeakListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    @RequiresApi(value = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Delivery stops once the activity has been collected, destroyed or is finishing, and
        // what, arg1 and arg2 are never passed on. The isDestroyed check needs API 17.
        if (isActivityInvalid(activityRef.get())) return;
        listener.dealMessage(msg.obj);
    }

    @RequiresApi(value = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityInvalid(Activity activity) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return true;
        }
        return false;
    }
}
