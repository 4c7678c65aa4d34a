/*
 * Rejects repeated clicks by keeping the last accepted click's time and view id in static fields
 * shared by all callers.
 */
package com.app.click;

import android.view.View;

/**
 * 判断是否快速重复点击
 */
public class XClickUtil {
    private static long lastClickTime;
    private static int lastClickViewId;

    public static boolean isFastDoubleClick(View view, long interval) {
        long now = System.currentTimeMillis();
        int viewId = view.getId();
        // Only a repeat on the same view id counts, and a rejected click does not refresh the
        // time, so the window runs from the last accepted click. Example: interval 5000, same id
        // at 1000 then 4000 gives true; at 7000 gives false.
        if (viewId == lastClickViewId && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        lastClickViewId = viewId;
        return false;
    }
}
