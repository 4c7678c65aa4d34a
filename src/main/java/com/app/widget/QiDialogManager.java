/*
 * Shows standard AlertDialogs on an activity and reports the user's choice to an EventListener:
 * showDialog offers cancel or confirm, and showEditDialog offers a one-line text edit. Both return
 * without showing anything when the activity is finished, and both accept a null listener. The
 * singleton itself holds no state.
 */
package com.app.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.app.utils.BaseUtils;

/**
 * 两个按钮的确认框：左边取消、右边确认，结果交给 EventListener
 */
public class QiDialogManager {

    public interface EventListener {
        /**
         * Receives the entered text as a String.
         */
        void onInputConfirm(Object value);

        void onConfirm();

        void onCancel();
    }

    private static QiDialogManager instance;

    public static QiDialogManager getInstance() {
        if (instance == null) {
            instance = new QiDialogManager();
        }
        return instance;
    }

    public void showDialog(Activity activity, String title, String message, String cancel, String confirm,
                           final EventListener listener) {
        // A finished activity can no longer host a dialog window, so nothing is shown and no
        // listener method runs.
        if (BaseUtils.isActivityFinished(activity)) {
            return;
        }
        // AlertDialog dismisses itself after either button. Dismissing by back or by a touch
        // outside calls neither onCancel nor onConfirm.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }

    /**
     * 输入框：label 为输入框前的说明，text 为原有内容；确认时把输入的文字交给 onInputConfirm
     */
    public void showEditDialog(Activity activity, String title, String label, String text, String confirm,
                               final EventListener listener) {
        if (BaseUtils.isActivityFinished(activity)) {
            return;
        }
        // Built here so the click handler can read its text when confirm is pressed.
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        if (text != null) {
            input.setText(text);
            // Places the cursor after the existing text, for example at 5 for "hello".
            input.setSelection(text.length());
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(label)
                .setView(input)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onInputConfirm(input.getText().toString());
                        }
                    }
                })
                .show();
    }
}
