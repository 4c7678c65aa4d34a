/*
 * Runs a phone-number form in one of two modes chosen by the entry value of the RegisterForm
 * passed in, with entry 1 meaning registration and any other value a password-update flow. Text
 * watchers on the phone, password and code fields toggle the clear icons and enable the submit
 * button only while all three are non-empty. The code button asks RegisterPresenter for a
 * verification code, and the presenter reports back through onVerifyCodeSuccess, which stores the
 * returned code and starts a 60-second resend countdown. Submitting needs that stored code, then
 * calls register or login, whose success callbacks save the phone number and restart the task on
 * the next screen.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.click.SingleClick;
import com.app.form.RegisterForm;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IRegisterView;
import com.app.yueai.presenter.RegisterPresenter;
import com.yuaihunlian.main.R;

import other.my.CompleteInfoActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegisterView {

    private ImageView backImage;//返回按钮
    private EditText phoneInput;//手机号输入框
    private EditText pwdInput;//密码输入框
    private EditText codeInput;//验证码
    private ImageView phoneClear;//手机号一键删除
    private ImageView pwdClear;//密码一键清除
    private TextView codeButton;//获取验证码按钮
    private TextView loginLink;//已经有登录账号？点击登录
    private TextView registerButton;//注册按钮
    /**
     * Created by startCountDown after each successful code request, and cancelled in onDestroy so
     * its ticks never touch the views of a destroyed activity.
     */
    private CountDownTimer countDownTimer;
    /**
     * Decides the mode for the whole screen; it is never null after onCreate because a default
     * form replaces a missing parameter.
     */
    private RegisterForm registerForm;
    /**
     * Starts empty and is only set from the presenter's success callback, so submitting is refused
     * until a code request has succeeded at least once.
     */
    private String verificationCode = "";

    private LinearLayout loginLayout;//登录布局

    private RegisterPresenter registerPresenter;

    @Override
    public Presenter getPresenter() {
        return getRegisterPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The launching screen may pass no parameter; the fallback form keeps every later
        // getEntry() call safe from a null form.
        registerForm = (RegisterForm) getParam();
        if (registerForm == null) {
            registerForm = new RegisterForm();
        }
        initViews();
        initListeners();
    }

    /**
     * Built lazily on first use and then reused, so getPresenter and the click handlers share the
     * same presenter and its view callbacks.
     */
    public RegisterPresenter getRegisterPresenter() {
        if (BaseUtils.isNull(registerPresenter)) {
            registerPresenter = new RegisterPresenter(this);
        }
        return registerPresenter;
    }

    private void initViews() {
        backImage = findViewById(R.id.img_back);
        phoneInput = findViewById(R.id.et_phone);
        pwdInput = findViewById(R.id.et_pwd);
        codeInput = findViewById(R.id.et_verification_code);
        phoneClear = findViewById(R.id.img_phone_clean);
        pwdClear = findViewById(R.id.img_pwd_clean);
        codeButton = findViewById(R.id.tv_get_verification_code);
        loginLink = findViewById(R.id.tv_go_login);
        registerButton = findViewById(R.id.tv_register);
        loginLayout = findViewById(R.id.ll_go_login);
        // Entry 1 shows the go-to-login row and the register label; every other entry hides that
        // row and shows the update-password label, matching the branch onClick takes on submit.
        if(registerForm.getEntry()==1){
            loginLayout.setVisibility(View.VISIBLE);
            registerButton.setText(getResString(com.app.hx_lib.R.string.txt_register));
        }else {
            loginLayout.setVisibility(View.GONE);
            registerButton.setText(getResString(com.app.hx_lib.R.string.txt_update_password));
        }
    }

    private void initListeners() {
        backImage.setOnClickListener(this);
        phoneClear.setOnClickListener(this);
        pwdClear.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text, so tapping it always
                // has something to erase.
                if (s.toString().length() > 0) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.GONE);
                }
                // Each of the three watchers ends here, so any edit to any field re-checks whether
                // submitting is allowed.
                updateSubmitState();
            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    pwdClear.setVisibility(View.VISIBLE);
                } else {
                    pwdClear.setVisibility(View.GONE);
                }
                updateSubmitState();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    /**
     * Enables the submit button only when phone, password and code are all non-empty; with any one
     * empty, for example only the phone typed, it stays disabled.
     */
    private void updateSubmitState() {
        String phone = phoneInput.getText().toString();
        String pwd = pwdInput.getText().toString();
        String code = codeInput.getText().toString();
        if (BaseUtils.isEmpty(phone) || BaseUtils.isEmpty(pwd) || BaseUtils.isEmpty(code)) {
            registerButton.setEnabled(false);
        } else {
            registerButton.setEnabled(true);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // All three values are read before the switch so the verify-code and submit branches use
        // the field contents as they were at the moment of the click.
        String phone = phoneInput.getText().toString();
        String pwd = pwdInput.getText().toString();
        String code = codeInput.getText().toString();
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_phone_clean:
                phoneInput.setText("");
                break;
            case R.id.img_pwd_clean:
                pwdInput.setText("");
                break;
            case R.id.tv_get_verification_code:

                if (TextUtils.isEmpty(phone)) {
                    showToast(com.app.hx_lib.R.string.txt_edit_phone);
                } else {
                    // Moves focus to the code field, ready for the code that is about to arrive.
                    codeInput.requestFocus();
                    // The code type sent depends on the mode: "register" for entry 1, and "login"
                    // for the password-update flow.
                    if (registerForm.getEntry() == 1) {
                        getRegisterPresenter().requestVerifyCode(phone, "register");
                    } else {
                        getRegisterPresenter().requestVerifyCode(phone, "login");
                    }
                }
                break;
            case R.id.tv_go_login:
                finish();
                break;
            case R.id.tv_register:
                // This checks the code returned by the server, not the typed one, so a user who
                // types a code without requesting one sees a prompt instead of a request.
                if (BaseUtils.isEmpty(verificationCode)) {
                    showToast(getResString(com.app.hx_lib.R.string.txt_please_get_verification_code));
                    return;
                }
                // Both calls send the typed code together with the stored server code; which
                // presenter method runs follows the same entry rule used in initViews.
                if(registerForm.getEntry()==1){
                    getRegisterPresenter().register(phone, pwd, code, verificationCode);
                }else {
                    getRegisterPresenter().login(phone, pwd, code, verificationCode);
                }

                break;
        }
    }

    /**
     * Counts down 60000 ms in 1000 ms steps, keeping the code button unclickable and greyed while
     * it runs.
     */
    public void startCountDown() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining whole seconds are shown between two string resources; for example,
                // 45300 ms left gives 45300 / 1000 = 45.
                codeButton.setText(getResString(com.app.hx_lib.R.string.txt_mobile_verity_again_send) + (millisUntilFinished / 1000) + getResString(com.app.hx_lib.R.string.txt_mobile_verity_again_send_sec));
                codeButton.setClickable(false);
                codeButton.setTextColor(Color.parseColor("#969696"));
            }

            @Override
            public void onFinish() {
                // Restores the original label, clickability and colour so a new code can be
                // requested.
                codeButton.setText(com.app.hx_lib.R.string.txt_get_verification_code);
                codeButton.setClickable(true);
                codeButton.setTextColor(Color.parseColor("#FF3033"));
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onVerifyCodeSuccess(String code) {
        showToast(getResString(com.app.hx_lib.R.string.txt_verify_code_success));
        // The code is saved before the countdown starts, so by the time the button locks,
        // submitting is already allowed.
        verificationCode = code;
        startCountDown();
    }

    /**
     * 跳转填写资料
     *
     * @param loginR 注册信息
     */
    @Override
    public void onRegisterCompleteInfo(UserSimpleP loginR) {
        // All three success callbacks reset this preference to 0 and store the trimmed phone
        // number before leaving the screen.
        SPManager.getInstance().putInt("third_auth_record", 0);
        SPManager.getInstance().putString("phone", BaseUtils.getText(phoneInput).trim());
        // NEW_TASK together with CLEAR_TASK removes every activity under this one, so going back
        // cannot return to the registration form.
        goTo(CompleteInfoActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * 登录
     *
     * @param user 用户信息
     */
    @Override
    public void onLoginSuccess(UserSimpleP user) {
        SPManager.getInstance().putInt("third_auth_record", 0);
        SPManager.getInstance().putString("phone", BaseUtils.getText(phoneInput).trim());
        goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * 注册
     *
     * @param user 注册信息
     */
    @Override
    public void onRegisterSuccess(UserSimpleP user) {
        SPManager.getInstance().putInt("third_auth_record", 0);
        SPManager.getInstance().putString("phone", BaseUtils.getText(phoneInput).trim());
        goTo(CompleteInfoActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
