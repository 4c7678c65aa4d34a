/*
 * Builds a centered, wrap-content dialog with a title, two message lines, a left and a right
 * button and a close icon. The constructor is private, so dialogs come from Builder, which creates
 * the dialog at once and writes each setter straight into its views. Button clicks call the
 * caller's OnClickButton and then dismiss, but they do nothing once the owning activity is
 * finished; Builder.show and Builder.dismiss use the same guard.
 */
package com.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.utils.BaseUtils;

public class CustomDialog extends Dialog {

    private TextView titleText;
    private View closeButton;
    private TextView messageText;
    private TextView message2Text;
    private Button leftButton;
    private Button rightButton;

    /**
     * setContentView has to come before initViews so the findViewById lookups find the inflated
     * views.
     */
    private CustomDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog2);

        setContentView(R.layout.dialog_custom);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The modified attributes only take effect once they are written back to the window.
        window.setAttributes(params);
        initViews();
    }

    /**
     * Unlike Builder.setMessage, this sets the text even when it is empty.
     */
    public void setMessage(String message){
        messageText.setText(message);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.txt_top_title);
        closeButton = findViewById(R.id.img_close);
        messageText = (TextView) findViewById(R.id.txt_center_message);
        message2Text = (TextView) findViewById(R.id.txt_center_message2);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        // The close icon dismisses without calling either button listener.
        closeButton . setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static class Builder {
        CustomDialog dialog;
        Activity activity;
        public Builder(Activity activity) {
            this.activity = activity;
            // Creating the dialog here lets every setter reach its views immediately.
            dialog = new CustomDialog(activity);
        }

        /**
         * A null or empty title leaves the layout's own text in place; setMessage behaves the same
         * way.
         */
        public Builder setTitle(String title) {
            if (!BaseUtils.isEmpty(title)) {
                dialog.titleText.setText(title);
            }
            return this;
        }



        public Builder setMessage(String message) {
            if (!BaseUtils.isEmpty(message)) {
                dialog.messageText.setText(message);
            }
            return this;
        }

        /**
         * Only non-empty text shows the second line; a later setMessage2Visible(false) hides it
         * again, so the order of calls matters.
         */
        public Builder setMessage2(String message) {
            if (!BaseUtils.isEmpty(message)) {
                dialog.message2Text.setText(message);
                dialog.message2Text.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setMessage2Visible(boolean visible) {
                if(visible) {
                    dialog.message2Text.setVisibility(View.VISIBLE);
                }else{
                    dialog.message2Text.setVisibility(View.GONE);
            }
             return this;
        }

        /**
         * With a null listener the click only dismisses; if the activity is finished, it returns
         * without even dismissing.
         */
        public Builder setLeftButton(String text, final OnClickButton listener) {
            dialog.leftButton.setText(text);
            dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(! BaseUtils.isNull(listener)) {
                        if(BaseUtils.isActivityFinished(activity)) return;
                        listener.onClick2(dialog.leftButton);
                    }
                    dialog.dismiss();
                }
            });
            return this;
        }

        /**
         * Same handling as setLeftButton, applied to the right button.
         */
        public Builder setRightButton(String text, final OnClickButton listener) {
            dialog.rightButton.setText(text);
            dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(! BaseUtils.isNull(listener)) {
                        if(BaseUtils.isActivityFinished(activity)) return;
                        listener.onClick2(dialog.rightButton);
                    }
                    dialog.dismiss();
                }
            });
            return this;
        }

        public void show() {
            if(BaseUtils.isActivityFinished(activity)) return;
            if(BaseUtils.isNull(dialog)) return;
            dialog.show();
        }

        public void dismiss() {
            if(BaseUtils.isActivityFinished(activity)) return;
            if(BaseUtils.isNull(dialog)) return;
            dialog.dismiss();
        }

        /**
         * Gives callers the underlying dialog for anything the Builder does not cover.
         */
        public CustomDialog getDialog(){
            return dialog;
        }
    }

    /**
     * Receives the button that was pressed, so one listener can serve both buttons.
     */
    public interface OnClickButton {
        void onClick2(Button button);
    }

}
