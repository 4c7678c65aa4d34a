/*
 * Shows a toast only when there is a context and a non-empty message; otherwise it does nothing.
 */
package com.app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

    public static void show(Context context, String msg, int duration) {
        if (context != null && msg != null && msg.length() > 0) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
