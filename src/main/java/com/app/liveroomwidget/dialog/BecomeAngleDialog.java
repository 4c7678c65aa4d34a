/*
 * Shows a dismissable dialog whose layout is set in the constructor and then filled by setData
 * with two avatars and a text.
 */
package com.app.liveroomwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.presenter.ImagePresenter;

/**
 * 成为守护天使的通知：送礼人和收礼人的头像，加上服务端给的文字
 */
public class BecomeAngleDialog extends Dialog {
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public BecomeAngleDialog(Context context) {
        super(context, R.style.custom_dialog2);
        setContentView(R.layout.dialog_become_angle);
        // A tap outside the dialog area closes it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * The views come from the layout set in the constructor, so this can be called once the dialog
     * exists; calling it again replaces the avatars and text.
     */
    public void setData(String senderAvatar, String receiverAvatar, String content) {
        imagePresenter.displayImage(senderAvatar, (ImageView) findViewById(R.id.img_angle_sender));
        imagePresenter.displayImage(receiverAvatar, (ImageView) findViewById(R.id.img_angle_receiver));
        ((TextView) findViewById(R.id.txt_angle_content)).setText(content);
    }
}
