/*
 * Builds the whole dialog in the constructor: it loads each non-null user's avatar, takes their
 * nicknames and formats them into a lover or CP message.
 */
package com.app.liveroomwidget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;

/**
 * 房间里两位嘉宾绑定成功的祝贺：两人头像和一句祝贺，bindType 1 为恋人，2 为 CP
 */
public class BecomeLoveDialog extends Dialog {

    public BecomeLoveDialog(Activity activity, int bindType, UserSimpleP user, UserSimpleP coupler) {
        super(activity, R.style.custom_dialog2);
        setContentView(R.layout.dialog_become_love);
        setCanceledOnTouchOutside(true);
        ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
        // Defaults for a null user, so the message is still formatted, with an empty name in that
        // place.
        String userName = "";
        String couplerName = "";
        if (user != null) {
            imagePresenter.displayImage(user.getAvatar_small_url(), (ImageView) findViewById(R.id.img_love_user));
            userName = user.getNickname();
        }
        if (coupler != null) {
            imagePresenter.displayImage(coupler.getAvatar_small_url(), (ImageView) findViewById(R.id.img_love_coupler));
            couplerName = coupler.getNickname();
        }
        // Only bindType 1 picks the lover text; any other value, such as 2 or 0, falls to the CP
        // text. Both strings get userName and then couplerName as format arguments.
        String text = activity.getString(bindType == 1 ? R.string.room_become_lover : R.string.room_become_cp, userName, couplerName);
        ((TextView) findViewById(R.id.txt_love_content)).setText(text);
    }
}
