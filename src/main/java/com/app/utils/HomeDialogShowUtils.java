/*
 * A lazily created singleton that shows a dialog only when it is not already showing and its host
 * activity, if one can be found, is still alive.
 */
package com.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 首页弹窗：所在页面还在时显示
 */
public class HomeDialogShowUtils {
    private static HomeDialogShowUtils instance;

    public static HomeDialogShowUtils getInstance() {
        if (instance == null) {
            instance = new HomeDialogShowUtils();
        }
        return instance;
    }

    public void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        // A dialog's context is usually a theme wrapper around the activity, so base contexts are
        // unwrapped until an Activity or a non-wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no Activity is found, the dialog is still shown.
        if (context instanceof Activity && BaseUtils.isActivityFinished((Activity) context)) {
            return;
        }
        dialog.show();
    }
}
