/*
 * Singleton that stores the application context passed to init; using getApplicationContext avoids
 * holding on to an activity.
 */
package com.app.widget;

import android.content.Context;

/**
 * 应用语言：启动时（Application）交给它应用的 context；应用只有中文资源，没有可切换的语言
 */
public class LanguageHelper {
    private static LanguageHelper instance;
    private Context context;

    public static LanguageHelper getInstance() {
        if (instance == null) {
            instance = new LanguageHelper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
