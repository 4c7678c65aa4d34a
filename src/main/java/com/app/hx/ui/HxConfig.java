/*
 * Holds the two screens that notification taps open, stored in static fields so every caller sees
 * the same values after init has run once.
 */
package com.app.hx.ui;

import java.util.HashMap;

/**
 * 环信界面配置：点开消息通知时打开的页面，由 HXHelper.init2 的参数给出
 * （键 CHAT_ACTIVITY 聊天页，MAIN_ACTIVITY 主页）。
 */
public class HxConfig {
    private static HxConfig instance;
    /**
     * 聊天消息通知打开的页面（聊天页，参数 ChatForm）
     */
    public static Class<?> chatActivity;
    /**
     * 视频通话通知打开的页面（主页）
     */
    public static Class<?> mainActivity;

    public static synchronized HxConfig getInstance() {
        if (instance == null) {
            instance = new HxConfig();
        }
        return instance;
    }

    /**
     * Reads both keys from the map; a missing key leaves its field null, and a value that is not a
     * Class throws ClassCastException.
     */
    public void init(HashMap<String, Object> paramMap) {
        chatActivity = (Class<?>) paramMap.get("CHAT_ACTIVITY");
        mainActivity = (Class<?>) paramMap.get("MAIN_ACTIVITY");
    }
}
