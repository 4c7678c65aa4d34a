/*
 * Tracks whether any of the app's activities is visible, holds the message alert settings and a
 * chat flag. Creating the singleton registers lifecycle callbacks on the Application, which add an
 * activity to a list when it starts and drop it when it stops or is destroyed.
 * hasForegroundActivity reads that list under the same lock the callbacks use.
 */
package com.app.hx.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.app.model.RuntimeData;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 环信界面状态：应用的页面是否在前台（在前台时新消息不发通知）、消息提醒设置、是否在聊天页。
 */
public class HxUI {
    private static HxUI instance;
    /**
     * Null until setSettingsProvider is called; getSettingsProvider hands back whatever was last
     * set.
     */
    private EaseSettingsProvider settingsProvider;
    /** 用户看得见的页面（onStart 之后、onStop 之前） */
    private final List<Activity> visibleActivities = new ArrayList<>();
    /**
     * Written by setInChat; nothing in this class reads it.
     */
    private boolean inChat;

    /**
     * 消息提醒设置：扬声器是否打开，每条消息是否通知、响铃、震动
     */
    public interface EaseSettingsProvider {
        boolean isSpeakerOpened();

        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);
    }

    private HxUI() {
        Context context = RuntimeData.getInstance().getContext();
        // Tracking is wired only if RuntimeData already has a context whose application context is
        // an Application; otherwise the list stays empty and hasForegroundActivity always returns
        // false.
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    synchronized (visibleActivities) {
                        // The contains check keeps an activity from being listed twice if it is
                        // started again before being stopped.
                        if (!visibleActivities.contains(activity)) {
                            visibleActivities.add(activity);
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    synchronized (visibleActivities) {
                        visibleActivities.remove(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Also removed on destroy; remove does nothing when onStop already took it
                    // out.
                    synchronized (visibleActivities) {
                        visibleActivities.remove(activity);
                    }
                }
            });
        }
    }

    /**
     * Lazily builds one instance under the class lock, so the callbacks are registered once per
     * process.
     */
    public static synchronized HxUI getInstance() {
        if (instance == null) {
            instance = new HxUI();
        }
        return instance;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        this.settingsProvider = provider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    /**
     * 应用是否有页面在前台
     */
    public boolean hasForegroundActivity() {
        synchronized (visibleActivities) {
            // Example: one activity past onStart gives true; after its onStop the list is empty
            // and this gives false.
            return !visibleActivities.isEmpty();
        }
    }

    /**
     * 聊天页打开时为 true，关闭时为 false
     */
    public void setInChat(boolean inChat) {
        this.inChat = inChat;
    }
}
