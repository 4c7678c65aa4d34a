/*
 * Shows an in-page panel for editing a guest's remark and submits the change through
 * LiveController. The constructor inflates the panel hidden and attaches it to the given root, so
 * it must run before updateProfile. updateProfile fills the views, remembers the user and makes
 * the panel visible. Save writes the trimmed remark into that same UserSimpleP object and sends
 * it; the panel closes only when the reply reports no error, while Cancel just hides it.
 */
package com.app.liveroomwidget.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;

/**
 * 房主（红娘）编辑嘉宾资料的面板：盖在房间页上，显示嘉宾头像、昵称和备注，保存时提交修改
 */
public class EditProfileDialog {
    private Activity activity;
    private View panel;
    private ImageView avatarImage;
    private TextView nicknameText;
    private EditText remarkText;
    private UserSimpleP user;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public EditProfileDialog(Activity activity, ViewGroup rootView) {
        this.activity = activity;
        // Inflating against the root with attachToRoot false lets the root's layout params apply.
        // The panel is then added by hand while still hidden.
        panel = LayoutInflater.from(activity).inflate(R.layout.layout_edit_profile, rootView, false);
        panel.setVisibility(View.GONE);
        rootView.addView(panel);
        avatarImage = (ImageView) panel.findViewById(R.id.img_edit_avatar);
        nicknameText = (TextView) panel.findViewById(R.id.txt_edit_nickname);
        remarkText = (EditText) panel.findViewById(R.id.et_edit_remark);
        panel.findViewById(R.id.txt_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.findViewById(R.id.txt_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * 显示这位嘉宾的资料
     */
    public void updateProfile(UserSimpleP user) {
        // A null user is ignored, leaving the previous user, its views and the panel's visibility
        // untouched.
        if (user == null) {
            return;
        }
        this.user = user;
        imagePresenter.displayImage(user.getAvatar_small_url(), avatarImage);
        nicknameText.setText(user.getNickname());
        remarkText.setText(user.getRemark());
        panel.setVisibility(View.VISIBLE);
    }

    private void save() {
        if (user == null) {
            return;
        }
        // The remark is stored on the shared user object before the request goes out, so the local
        // copy holds the new text even if the update later fails.
        user.setRemark(remarkText.getText().toString().trim());
        LiveController.getInstance2().updateMatchMaker(user.getId(), user, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP result) {
                // The reply can arrive after the page is closing; a null reply or a finishing
                // activity is dropped, so no Toast or view change touches that page.
                if (result == null || activity.isFinishing()) {
                    return;
                }
                // A non-empty error reason is always shown, and success is judged separately by
                // isErrorNone, so one reply can both show a message and close the panel.
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    Toast.makeText(activity, result.getError_reason(), Toast.LENGTH_SHORT).show();
                }
                if (result.isErrorNone()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * The panel's visibility is the only record of whether it is open.
     */
    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        panel.setVisibility(View.GONE);
    }
}
