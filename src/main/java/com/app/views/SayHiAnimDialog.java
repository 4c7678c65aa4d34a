/*
 * A lazily created singleton that shows a short-lived dialog with centred white text on a
 * translucent black background. The text scales up from 10% over 300 ms, and a main-looper handler
 * closes the dialog after 1.5 seconds. Only the latest dialog is kept; showing again first closes
 * one that is still on screen.
 */
package com.app.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.utils.BaseUtils;

/**
 * 打招呼成功后弹出的提示动画，1.5 秒后自动关闭
 */
public class SayHiAnimDialog {
    private static SayHiAnimDialog instance;
    private Dialog dialog;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static SayHiAnimDialog getInstance() {
        if (instance == null) {
            instance = new SayHiAnimDialog();
        }
        return instance;
    }

    public void show(final Activity activity) {
        if (BaseUtils.isActivityFinished(activity)) {
            return;
        }
        // Closing the previous dialog keeps quick repeated calls from stacking dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The delayed runnable closes this local dialog, not the field, so an older timer closes
        // only its own dialog and never a newer one.
        final Dialog current = new Dialog(activity, R.style.custom_dialog2);
        TextView text = new TextView(activity);
        text.setText(R.string.txt_say_hi_success);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        int padding = BaseUtils.dp2px(activity, 24);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0xCC000000);
        current.setContentView(text);
        dialog = current;
        current.show();
        ObjectAnimator.ofPropertyValuesHolder(text,
                PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1f)).setDuration(300).start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips closing when the dialog is already gone or its activity is finishing.
                if (current.isShowing() && !BaseUtils.isActivityFinished(activity)) {
                    current.dismiss();
                }
            }
        }, 1500);
    }
}
