/*
 * Tracks whether the app is in the foreground by counting started activities through
 * application-wide lifecycle callbacks; the static counter and observer list are shared by all
 * callers. init must run before addObserver, because init clears the list. Example: A starts
 * (count 0→1, foreground with A), B starts (1→2), A stops (2→1), B stops (1→0, background with B).
 */
package com.app.yueai.mode;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 前后台切换：数着已开始（onStart）的页面，第一个页面开始时应用到了前台，最后一个页面停止时应用到了后台，
 * 各通知一次观察者（带当时的页面）
 */
public class ForegroundObserver {
    private static final List<Observer> observers = new ArrayList<>();
    private static int started;

    public interface Observer {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    public static void init(Application application) {
        // Resets the counter and the list, so any observer added before this call is dropped.
        started = 0;
        observers.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    // Iterates over a copy so an observer may add observers during the callback
                    // without a ConcurrentModificationException.
                    for (Observer observer : new ArrayList<>(observers)) {
                        observer.onForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative when an activity that started
                // before init later stops.
                if (started > 0 && --started == 0) {
                    for (Observer observer : new ArrayList<>(observers)) {
                        observer.onBackground(activity);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void addObserver(Observer observer) {
        observers.add(observer);
    }
}
