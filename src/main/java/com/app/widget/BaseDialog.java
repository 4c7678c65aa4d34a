/*
 * Shows the app's custom prompt dialog one at a time. The singleton keeps the latest Dialog in
 * dialog and dismisses one that is still showing before it builds the next. showDialog fills the
 * title, content, optional HTML text and optional input box from a DialogForm, and routes the two
 * buttons to IBaseDialogListener after dismissing. showOnlineConfirmDialog builds on showDialog,
 * finds the new dialog by comparing the field before and after, and adds a countdown that answers
 * for the user. The input box lives in editText and is read back through getEditText from inside
 * the button callbacks.
 */
package com.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.form.DialogForm;
import com.app.model.BaseRuntimeData;
import com.app.utils.BaseUtils;

/**
 * 通用提示框：标题、内容、左右两个按钮。同一时间只显示一个。
 */
public class BaseDialog {
    private static BaseDialog instance;
    private Dialog dialog;
    private EditText editText;

    public static BaseDialog getInstance() {
        if (instance == null) {
            instance = new BaseDialog();
        }
        return instance;
    }

    /**
     * 点击按钮先关闭提示框，再通知 listener。按钮文字为空时不显示该按钮。
     */
    public void showDialog(Context context, DialogForm form, final IBaseDialogListener listener) {
        if (context == null || form == null) {
            return;
        }
        // A finished activity cannot host the dialog, so nothing is shown and the dialog field
        // keeps its old value.
        if (context instanceof Activity && BaseUtils.isActivityFinished((Activity) context)) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Each call builds a new Dialog from the layout, so the visibility changes below always
        // start from a freshly inflated view.
        final Dialog current = new Dialog(context, R.style.custom_dialog2);
        current.setContentView(R.layout.dialog_custom);
        ((TextView) current.findViewById(R.id.txt_top_title)).setText(BaseUtils.nullToEmpty(form.getTitle()));
        ((TextView) current.findViewById(R.id.txt_center_message)).setText(BaseUtils.nullToEmpty(form.getContent()));
        TextView message2 = (TextView) current.findViewById(R.id.txt_center_message2);
        message2.setVisibility(View.GONE);
        if (form.stringBuffer != null) {
            // html 正文（如带颜色的昵称）显示在内容下方
            message2.setVisibility(View.VISIBLE);
            message2.setText(Html.fromHtml(form.stringBuffer.toString()));
        }
        // Cleared before the form is checked, so a dialog without input never hands out the
        // previous dialog's box.
        editText = null;
        if (form.isNeedInput) {
            // 需要输入时（如房间密码）内容下方加一个输入框，按钮回调里用 getEditText() 取值
            ViewGroup content = (ViewGroup) message2.getParent();
            editText = new EditText(context);
            // Inserted right after message2 in the same parent, which places it below the content
            // texts.
            content.addView(editText, content.indexOfChild(message2) + 1);
        }
        current.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only dismisses the dialog; no listener method is called.
                current.dismiss();
            }
        });
        Button left = (Button) current.findViewById(R.id.btn_left);
        Button right = (Button) current.findViewById(R.id.btn_right);
        setButton(left, form.getLeft_txt());
        setButton(right, form.getRight_txt());
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. getEditText still returns the
                // box because the field keeps its reference.
                current.dismiss();
                if (listener != null) {
                    listener.leftListener();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current.dismiss();
                if (listener != null) {
                    listener.rightListener();
                }
            }
        });
        // Stored only after everything is built, so the next call finds and dismisses this dialog.
        dialog = current;
        current.show();
    }

    /**
     * 直播间在线确认：左按钮退出（房主为关闭房间），右按钮“我还在”并显示剩余秒数。expireTime 秒内
     * 没有回答时提示框关闭，仍在房间 roomId 里就按退出处理。
     */
    public void showOnlineConfirmDialog(Context context, String content, final int roomId, int expireTime,
                                        boolean isHost, final IBaseDialogListener listener) {
        // Remembered so the method can tell whether showDialog really showed a new dialog.
        final Dialog before = dialog;
        final String stay = context.getString(R.string.room_online_stay);
        showDialog(context, new DialogForm(context.getString(R.string.warm_prompt), content,
                context.getString(isHost ? R.string.close_room : R.string.exit_room), stay), listener);
        final Dialog shown = dialog;
        // When showDialog returned early, for example for a finished activity, the field still
        // equals before and no timer starts. An expireTime of 0 or less means no countdown.
        if (shown == before || expireTime <= 0) {
            return;
        }
        final Button right = (Button) shown.findViewById(R.id.btn_right);
        // Multiplying by a long keeps large second counts from overflowing int milliseconds; ticks
        // come one second apart.
        new CountDownTimer(expireTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds up: 29400 gives (29400 + 999) / 1000 = 30, so
                // a 30-second timer shows "(30s)" at its first tick.
                right.setText(stay + "(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // The timer is never cancelled. A dialog that was already answered, closed or
                // replaced is no longer showing, so nothing happens.
                if (shown.isShowing()) {
                    shown.dismiss();
                    // The timeout counts as the left choice only while the user is still in the
                    // same room.
                    if (listener != null && BaseRuntimeData.getInstance().getCurrent_room_id() == roomId) {
                        listener.leftListener();
                    }
                }
            }
        }.start();
    }

    /**
     * 最近一个提示框的输入框；提示框不带输入框时为 null
     */
    public EditText getEditText() {
        return editText;
    }

    private void setButton(Button button, String text) {
        if (BaseUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
        }
    }
}
