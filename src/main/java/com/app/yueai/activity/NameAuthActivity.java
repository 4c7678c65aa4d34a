/*
 * Runs real-name verification in two rounds. The name and ID number go to NameAuthPresenter, the
 * returned biz token starts the MegLive face-detection SDK, and a successful detection is sent
 * back to the presenter as a "live" auth. tvNextStep is disabled while a round is running and
 * enabled again on request failure, on a pre-detect error, on a recharge prompt and in onRestart.
 * The presenter can also ask for a resubmit with use_ormosia set after a confirm dialog, or show a
 * recharge dialog that opens the products page. On API levels above 22, camera, audio and storage
 * permissions are checked before the first submit.
 */
package com.app.yueai.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.IdCardsAuthP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.app.widget.QiDialogManager;
import com.app.yueai.iview.INameAuthView;
import com.app.yueai.presenter.NameAuthPresenter;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.wyb.otherpagelib.R;

public class NameAuthActivity extends BaseActivity implements View.OnClickListener, INameAuthView, DetectCallback, PreCallback {

    private static final int REQUEST_CODE_PERMISSION_A = 100;
    private static final int REQUEST_CODE_PERMISSION_B = 101;

    // views
    private EditText etAuthName;
    private EditText etAuthIdNumber;
    private TextView tvNextStep;

    // three party
    private MegLiveManager megLiveManager;

    private NameAuthPresenter presenter = null;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new NameAuthPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the app's package name on the SDK manager before any detection can start.
        megLiveManager = MegLiveManager.getInstance();
        megLiveManager.setManifestPack(this, "com.yuaihunlian.main");
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nameauth);
        super.onCreateContent(savedInstanceState);

        initToolbar();
        initViews();
    }

    private void initToolbar() {
        setTitle(com.app.hx_lib.R.string.txt_name_auth);
        setLeftPic(com.yuaihunlian.main.R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        etAuthName = (EditText) findViewById(R.id.et_auth_name);
        etAuthIdNumber = (EditText) findViewById(R.id.et_auth_id_number);
        tvNextStep = (TextView) findViewById(R.id.tv_next_step);

        tvNextStep.setOnClickListener(this);

        etAuthName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });

        etAuthIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
    }

    private void updateNextButton() {
        // Enables the button only while both the name and the ID number hold text.
        if (BaseUtils.isInputEmpty(etAuthName) || BaseUtils.isInputEmpty(etAuthIdNumber)) {
            tvNextStep.setEnabled(false);
        } else {
            tvNextStep.setEnabled(true);
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_next_step) {
            checkPermissionsAndDetect();
            // Disabled right after the submit starts, so repeated taps cannot send a second
            // request while one is running.
            tvNextStep.setEnabled(false);
        }
    }

    private void checkPermissionsAndDetect() {
        // Runtime permissions only exist from API 23 on, so level 22 and below submit directly.
        if (Build.VERSION.SDK_INT > 22) {
            // check for permissions
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // After a grant the submit runs; after a refusal nothing happens, and the button
                // stays disabled until the activity restarts.
                setOnRequestPermissionInterface(new CoreActivity.onRequestPermissionsResult() {
                    @Override
                    public void storageAccepted() {
                        startIdCardAuth();
                    }

                    @Override
                    public void storageRefuse() {

                    }
                });
                // If any one of the three permissions is missing, all three are requested
                // together.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                startIdCardAuth();
            }
        } else {
            startIdCardAuth();
        }
    }

    @Override
    public void onSubmitNameAuthSuccess(IdCardsAuthP auth) {
        // A null response or an empty token ends the flow here without starting detection.
        if (auth == null || TextUtils.isEmpty(auth.getBiz_token())) {
            return;
        }
        // Starts pre-detection with the token and language "zh"; because this activity is the
        // PreCallback, the result arrives in onPreStart and onPreFinish.
        megLiveManager.preDetect(this, auth.getBiz_token(), "zh", "https://api.megvii.com", this);
    }

    @Override
    public void onUpdateNameAuthSuccess(IdCardsAuthP auth) {
        // Sets the cached user's status to 1 locally before closing the screen.
        UserControllerImpl.getInstance().getCachedUser().setId_card_auth_status(1);
        finish();
    }

    @Override
    public void onNeedOrmosia(String error) {
        String title = getString(com.app.hx_lib.R.string.txt_warm_front);
        String rightBtnTxt = getString(com.app.hx_lib.R.string.txt_confirm);
        String leftBtnTxt = getString(com.app.hx_lib.R.string.txt_cancel);
        // The dialog shows the presenter's error text; only confirm resubmits, and cancel leaves
        // the screen as it is.
        QiDialogManager.getInstance().showDialog(this, title, error, leftBtnTxt, rightBtnTxt, new QiDialogManager.EventListener() {
            @Override
            public void onConfirm() {
                tvNextStep.setEnabled(false);
                startIdCardAuthWithOrmosia();
            }

            @Override
            public void onInputConfirm(Object data) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onNeedRecharge() {
        // The button is enabled again so the user can retry after recharging.
        tvNextStep.setEnabled(true);
        showRechargeDialog();
    }

    // region 三方调用

    @Override
    public void onPreStart() {
        showProgress();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the stopped activity comes back; the null check covers a screen whose
        // views were never bound.
        if (tvNextStep != null) {
            tvNextStep.setEnabled(true);
        }
    }

    @Override
    public void onPreFinish(String bizToken, int errorCode, String message) {
        // 可以开始检测
        hideProgress();
        // Any other code shows the message and re-enables the button for retry.
        if (errorCode == 1000) {
            megLiveManager.setVerticalDetectionType(0);
            // The detection result arrives in onDetectFinish.
            megLiveManager.startDetect(this);
        } else {
            tvNextStep.setEnabled(true);
            showToast(message);
        }
    }

    @Override
    public void onDetectFinish(String bizToken, int errorCode, String message, String deltaStr) {
        // Code 1000 still needs non-empty delta data; both failure paths show the same toast and
        // leave the button as it is.
        if (errorCode == 1000) {
            if (TextUtils.isEmpty(deltaStr)) {
                showToast(com.app.hx_lib.R.string.txt_face_recognition_failure);
                return;
            }

            // Builds a second request of type "live" carrying the token and the detection data;
            // success leads to onUpdateNameAuthSuccess.
            IdCardsAuthP auth = new IdCardsAuthP();
            auth.setAuth_type("live");
            auth.setBiz_token(bizToken);
            auth.setMeglive_data(deltaStr);
            presenter.updateNameAuth(auth);
        } else {
            showToast(com.app.hx_lib.R.string.txt_face_recognition_failure);
        }
    }

    // endregion

    private void startIdCardAuth() {
        IdCardsAuthP authP = new IdCardsAuthP();
        authP.setAuth_type("idcard");
        // Both fields are trimmed, so spaces around the input are not submitted.
        authP.setId_name(etAuthName.getText().toString().trim());
        authP.setId_no(etAuthIdNumber.getText().toString().trim());
        presenter.submitNameAuth(authP);
    }

    private void startIdCardAuthWithOrmosia() {
        IdCardsAuthP authP = new IdCardsAuthP();
        authP.setAuth_type("idcard");
        authP.setId_name(etAuthName.getText().toString().trim());
        authP.setId_no(etAuthIdNumber.getText().toString().trim());
        // Same payload as startIdCardAuth, plus use_ormosia set to 1, and it goes through the
        // alternate presenter call.
        authP.setUse_ormosia(1);
        presenter.submitNameAuthAlt(authP);
    }

    @Override
    public void requestDataFail(String message) {
        // A general request failure enables the button again and shows the server message.
        tvNextStep.setEnabled(true);
        showToast(message);
    }

    //充值提示框
    private void showRechargeDialog() {
        DialogForm form = new DialogForm();
        form.setTitle(getResString(com.app.hx_lib.R.string.txt_member_prompt));
        form.setContent(getResString(com.app.hx_lib.R.string.txt_member_prompt_recharge));
        form.setLeft_txt(getResString(com.app.hx_lib.R.string.txt_cancel));
        form.setRight_txt(getResString(com.app.hx_lib.R.string.txt_to_recharge));
        // The dialog is shown on RuntimeData's current activity, not necessarily this one; the
        // left button does nothing.
        BaseDialog.getInstance().showDialog(RuntimeData.getInstance().getCurrentActivity(), form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                BaseControllerFactory.getFunctionRouter().openWeex("url://m/products/index");
            }

            @Override
            public void leftListener() {

            }
        });
    }

}
