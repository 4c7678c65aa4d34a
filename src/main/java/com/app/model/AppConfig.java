/*
 * Plain holder of startup settings; every field is public and is read or written directly, and
 * only the context goes through the constructor.
 */
package com.app.model;

import android.content.Context;

import com.app.controller.impl.FunctionRouterImpl;

/**
 * 应用配置，由 Application 填好后交给 BaseControllerFactory.init
 */
public class AppConfig {
    public Context context;
    public boolean debug;
    public String ip = "";
    public String xCode = "";
    /**
     * Copies BaseConst.API_VERSION when the config is created, so later changes to that non-final
     * static don't reach an existing config.
     */
    public String api_version = BaseConst.API_VERSION;
    public String channel = "official";
    public String sdks = "";
    public String umengKey = "";
    /**
     * Stays -1 until the application sets a resource id.
     */
    public int notificationIcon = -1;
    public int notificationImg = -1;
    public int iconResourceId = -1;
    public String shortcutClassName = "";
    public Class<?> service;
    public Class<?> startActivity;
    public Class<?> pushService;
    public FunctionRouterImpl appFunctionRouter;
    public boolean useOtherLocationSDK;
    public boolean isEncryption;

    public AppConfig(Context context) {
        this.context = context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
