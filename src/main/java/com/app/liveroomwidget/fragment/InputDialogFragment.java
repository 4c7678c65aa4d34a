/*
 * Builds the input view in onCreateView, places the window at the bottom with the keyboard
 * requested in onStart, and sends from the button click through the listener with a callback.
 * atText is shared between setAtText, view creation, the send click and that callback. inputText
 * stays null until the view exists, which is how setAtText knows whether to write into the box now
 * or leave that to onCreateView.
 */
package com.app.liveroomwidget.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.R;
import com.app.model.protocol.SimpleResultP;

/**
 * 房间公屏输入框：底部弹出，发送交给 TopMsgSendListener，发送成功后清空并关闭。
 * setAtText 设置的“@昵称 ”会预先填进输入框，并作为 matchInviteText 交给监听器
 */
public class InputDialogFragment extends DialogFragment {
    private TopMsgSendListener sendListener;
    /**
     * Never null: it starts empty and setAtText turns null into an empty string, so the length and
     * startsWith calls below cannot meet null.
     */
    private String atText = "";
    private EditText inputText;

    public void setSendListener(TopMsgSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setAtText(String atText) {
        this.atText = atText == null ? "" : atText;
        // Before onCreateView there is no box yet; onCreateView writes the stored value in
        // instead.
        if (inputText != null) {
            inputText.setText(this.atText);
            // Moves the cursor past the prefilled text so typing continues after it.
            inputText.setSelection(inputText.getText().length());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.custom_dialog2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_topic, container, false);
        inputText = (EditText) view.findViewById(R.id.et_topic_input);
        inputText.setText(atText);
        inputText.setSelection(inputText.getText().length());
        view.findViewById(R.id.btn_send_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputText.getText().toString().trim();
                // Blank text or no listener sends nothing and leaves the dialog open.
                if (text.length() == 0 || sendListener == null) {
                    return;
                }
                // The @ prompt counts only while the text still starts with it.
                String matchInviteText = atText.length() > 0 && text.startsWith(atText.trim()) ? atText : "";
                sendListener.sendTopicMessage(text, matchInviteText, new RequestDataCallback<SimpleResultP>() {
                    @Override
                    public void dataCallback(SimpleResultP result) {
                        // Clearing it stops a later send or reopen of this fragment from treating
                        // the old prefix as still present.
                        atText = "";
                        if (inputText != null) {
                            inputText.setText("");
                        }
                        // The reply can arrive after the fragment was removed;
                        // dismissAllowingStateLoss also avoids the exception a plain dismiss
                        // throws after state is saved.
                        if (isAdded()) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and the window settings
        // are skipped then.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Asks for the keyboard as soon as the window shows.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * 公屏消息的发送者（房间页）
     */
    public interface TopMsgSendListener {
        void sendTopicMessage(String text, String matchInviteText, RequestDataCallback<SimpleResultP> callback);
    }
}
