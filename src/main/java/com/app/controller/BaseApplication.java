/*
 * Keeps the Application object in a static field set by its constructor, so getApplication returns
 * null until the system creates it.
 */
package com.app.controller;

import android.app.Application;

/**
 * 应用基类，保存 Application 实例
 */
public class BaseApplication extends Application {
    private static BaseApplication application;

    public BaseApplication() {
        application = this;
    }

    public static BaseApplication getApplication() {
        return application;
    }
}
