/*
 * Asks a new user for a profile photo: picking and cropping an image uploads it through
 * UploadHeadPresenter, and a skip button moves on without one. Where the user goes next depends on
 * the CommonForm passed in. When click_from is not 1, the screen restarts the task at
 * MainActivity; when it is 1, it just finishes, first opening the matchmaker room on skip when the
 * form holds room and seat ids.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.form.CommonForm;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.widget.CircleImageView;
import com.app.yueai.iview.IUploadHeadView;
import com.app.yueai.presenter.UploadHeadPresenter;
import com.wyb.otherpagelib.R;

public class UploadHeadActivity extends BaseCameraActivity implements View.OnClickListener, IUploadHeadView {

    private ImageView backImage;//返回键
    private TextView skipButton;//跳过按钮
    private CircleImageView avatarView;//头像
    private TextView uploadButton;//上传按钮
    /**
     * Holds the most recent picked image path, set just before the preview and the upload request.
     */
    private String avatarPath;
    private ImagePresenter imagePresenter;
    private UploadHeadPresenter presenter = null;
    /**
     * Never null after onCreateContent, because a missing parameter is replaced by a default form.
     */
    private CommonForm form;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new UploadHeadPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before the base class runs, and the form is read afterwards for
        // the navigation rules.
        setContentView(R.layout.activity_uploadhead);
        super.onCreateContent(savedInstanceState);
        form = (CommonForm) getParam();
        if (form == null) {
            form = new CommonForm();
        }
        initViews();
        initListeners();
    }

    private void initViews() {
        imagePresenter = new ImagePresenter(0);
        backImage = findViewById(com.yuaihunlian.main.R.id.iv_back);
        skipButton = findViewById(R.id.tv_jump);
        avatarView = findViewById(R.id.img_upload_photo);
        uploadButton = findViewById(R.id.tv_upload);
        // Skip is always shown and the back arrow is hidden, so the user leaves this screen only
        // by skipping or by a successful upload.
        skipButton.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.yuaihunlian.main.R.id.iv_back:
                finish();
                break;
            case R.id.img_upload_photo:
                uploadAvatar();
                break;
            case R.id.tv_upload:
                uploadAvatar();
                break;
            case R.id.tv_jump:
                if (form.getClick_from() != 1) {
                    goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    // Both ids must be positive before the matchmaker room opens; otherwise the
                    // screen only finishes.
                    if (form.getRoom_id() > 0 && form.getRoom_seat_id() > 0) {
                        BaseControllerFactory.getFunctionRouter().goMatchMaker(this, form.getRoom_id(), form.getRoom_seat_id());
                    }
                    finish();
                }
                break;
        }
    }

    public void uploadAvatar() {
        // Both the avatar and the upload button start the same pick-and-crop flow, and the result
        // arrives in this callback as a path string.
        RequestDataCallback takePictureCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                String path = (String) object;
                handleAvatarPath(path);
            }

            public void handleAvatarPath(String avatarPath) {
                // A null path, for example when no image is chosen, leaves the preview and the
                // server untouched.
                if (avatarPath != null) {
                    UploadHeadActivity.this.avatarPath = avatarPath;
                    avatarView.setImageURI(Uri.parse(avatarPath));
                    UserSimpleP loginR = new UserSimpleP();
                    loginR.setAvatar_file(UploadHeadActivity.this.avatarPath);
                    ((UploadHeadPresenter) getPresenter()).uploadHead(loginR);
                }
            }
        };
        // Opens the picker with CropActivity as the cropping step; the result comes back through
        // the callback above.
        takePicture(takePictureCallback, CropActivity.class,0);
    }

    @Override
    public void onUploadSuccess() {
        showToast(com.app.hx_lib.R.string.txt_upload_success);
        // On success, the same click_from rule as skip applies, but without the matchmaker step:
        // any value but 1 restarts the task at MainActivity, and 1 only closes this screen.
        if (form.getClick_from() != 1) {
            goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }
}
