/*
 * Runs a one-shot main-thread timer tied to one activity. A lifecycle callback registered on the
 * Application passes that activity's pause and resume on to the listener. When the delay ends
 * first, the callback is unregistered and onFinish runs; when the activity is destroyed first, the
 * pending timer is dropped and onFinish never runs. The countdown keeps running while the page is
 * paused; pause and resume are only reported.
 */
package com.app.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 页面计时：millis 毫秒后在主线程调用 onFinish；计时期间页面暂停、恢复时通知监听；页面销毁则取消
 */
public class TimeUtils {

    public interface OnPagePauseListener {
        void onPagePause();

        void onPageResume();

        void onFinish();
    }

    public static void startTimer(final Activity activity, long millis, final OnPagePauseListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Application application = activity.getApplication();
        final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // Lifecycle callbacks arrive for every activity in the app, so only the tracked
                // instance, compared by identity, is passed on.
                if (a == activity) {
                    listener.onPageResume();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    listener.onPagePause();
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    // The handler belongs to this one call, so clearing it removes only this
                    // timer's pending runnable.
                    handler.removeCallbacksAndMessages(null);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Unregistering before onFinish means no pause or resume is reported after the
                // timer finishes.
                application.unregisterActivityLifecycleCallbacks(callbacks);
                listener.onFinish();
            }
        }, millis);
    }
}
