/*
 * Declares the application-wide services that pages and routers use. ControllerFactory supplies
 * the only shown implementation, an anonymous class reached through
 * ControllerFactory.getAppController, which reads the factory's stored application and config each
 * time.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.controller.impl.BaseFunctionRouterImpl;
import com.app.download.DownloadTask;
import com.app.model.AppConfig;

/**
 * 应用级服务：路由、配置、当前页面和应用内广播
 */
public interface IAppController {

    BaseFunctionRouterImpl getFunctionRouter();

    AppConfig getAppConfig();

    Context getAppContext();

    Activity getCurrentActivity();

    /**
     * In ControllerFactory's implementation this is null when the current page is not a
     * CoreActivity.
     */
    CoreActivity getCurrentCoreActivity();

    /**
     * 发应用内（本地）广播
     */
    void sendAppBroadcast(Intent intent, String permission);

    /**
     * 通知房间页（本地广播 action，如 notify_room_messageNums）
     */
    void postRoomEvent(String action);

    /**
     * 退出登录之后：结束会话（sid），忘掉登录的用户
     */
    void onLoginOut(String reason);

    /**
     * 页面之间临时传递的数据
     */
    void setTempData(String key, Object value);

    /**
     * Returns what setTempData last stored under key, or null.
     */
    Object getTempData(String key);

    /**
     * 让后台服务检查新版本；isShow 为 true 是用户点的检查（显示进度，没有新版本时提示）
     */
    void checkUpdate(boolean isShow);

    /**
     * 交给后台服务下载
     */
    void addDownloadTask(DownloadTask task);

    /**
     * 在桌面建应用的快捷方式（只建一次）
     */
    void createShortcut(Context context, int iconResourceId, String className);
}
