/*
 * Thin wrappers over android.util.Log: debug-level calls go out only while the static debug flag
 * is on, error calls always go out, and the other method names just forward to these two.
 */
package com.app.util;

import android.util.Log;

/**
 * 日志：debug 打开时才输出 d/log，错误总是输出
 */
public class MLog {
    public static boolean debug = false;
    public static boolean isDebug = false;
    public static boolean enabled = true;

    public static void d(String tag, String msg) {
        if (debug) {
            // Concatenating with an empty string turns a null message into the text null.
            Log.d(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d("XX", msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }
}
