/*
 * Runs the phone-and-password login screen. Two text watchers show or hide each field's clear icon
 * and enable the login button only while both fields hold text. onClick sends taps to clearing a
 * field, to RegisterActivity, or to LoginPresenter.login. The presenter is created lazily and
 * shared by getPresenter and the click handler. On either presenter result, the phone number is
 * saved in SPManager, the third_auth_record preference is reset to 0, and the task is cleared
 * before the next screen opens.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.click.SingleClick;
import com.app.form.RegisterForm;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.ILoginView;
import com.app.yueai.presenter.LoginPresenter;
import com.yuaihunlian.main.R;

import other.my.CompleteInfoActivity;

/**
 * 帐户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    private EditText etPhone;
    private EditText etPwd;
    private ImageView imgPhoneClean;
    private ImageView imgPwdClean;
    private TextView tvForgetPassword;
    private TextView tvGoRegister;
    private TextView tvLogin;
    private LoginPresenter loginPresenter;
    private ImageView ivBack;
    @Override
    public Presenter getPresenter() {
        // Delegates so that the base class and the click handler work with the same presenter
        // instance.
        return getLoginPresenter();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
    }
    /**
     * Creates the presenter on first use; every later call returns that same object.
     */
    public LoginPresenter getLoginPresenter() {

        if (BaseUtils.isNull(loginPresenter)) {
            loginPresenter = new LoginPresenter(this);
        }
        return loginPresenter;
    }
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.img_back);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        imgPhoneClean = (ImageView) findViewById(R.id.img_phone_clean);
        imgPwdClean = (ImageView) findViewById(R.id.img_pwd_clean);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        tvGoRegister = (TextView) findViewById(R.id.tv_go_register);
        tvLogin = (TextView) findViewById(R.id.tv_login);

        // Listeners are attached only after every view is found, since initListeners dereferences
        // each field.
        initListeners();
    }

    private void initListeners() {
        ivBack.setOnClickListener(this);
        imgPhoneClean.setOnClickListener(this);
        imgPwdClean.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvGoRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon follows the length: deleting the last character hides it, and typing
                // one character shows it again.
                if (s.toString().length() > 0) {
                    imgPhoneClean.setVisibility(View.VISIBLE);
                } else {
                    imgPhoneClean.setVisibility(View.GONE);
                }

                // Each edit rechecks both fields, because a change in one can complete or break
                // the pair.
                updateLoginButton();
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    imgPwdClean.setVisibility(View.VISIBLE);
                } else {
                    imgPwdClean.setVisibility(View.GONE);
                }

                updateLoginButton();
            }
        });
    }

    /**
     * No watcher has fired before the first edit, so until then the button keeps the enabled state
     * the layout gives it.
     */
    private void updateLoginButton() {
        if (BaseUtils.isInputEmpty(etPhone) || BaseUtils.isInputEmpty(etPwd)) {
            tvLogin.setEnabled(false);
        } else {
            tvLogin.setEnabled(true);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_phone_clean:
                // setText("") fires this field's watcher, which hides the clear icon and disables
                // the login button.
                etPhone.setText("");
                break;
            case R.id.img_pwd_clean:
                etPwd.setText("");
                break;
            case R.id.tv_forget_password:
                // Both links open RegisterActivity and differ only in the RegisterForm entry
                // value: 2 here, 1 for the register link.
                RegisterForm registerForm2 = new RegisterForm();
                registerForm2.setEntry(2);
                goTo(RegisterActivity.class, registerForm2);
                break;
            case R.id.tv_go_register:
                RegisterForm registerForm = new RegisterForm();
                registerForm.setEntry(1);
                goTo(RegisterActivity.class, registerForm);
                break;
            case R.id.tv_login:
                // The outcome comes back through onLoginSuccess or onNeedCompleteInfo.
                getLoginPresenter().login(BaseUtils.getInputText(etPhone), BaseUtils.getInputText(etPwd));
                break;
        }
    }
    @Override
    public void onLoginSuccess(UserSimpleP user) {
        SPManager.getInstance().putInt("third_auth_record", 0);
        // The phone is read from the field when the callback runs, trimmed of surrounding spaces.
        SPManager.getInstance().putString("phone", etPhone.getText().toString().trim());
        // NEW_TASK with CLEAR_TASK drops the back stack, so pressing back in MainActivity does not
        // return to this login screen.
        goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void onNeedCompleteInfo(UserSimpleP user) {
        SPManager.getInstance().putInt("third_auth_record", 0);
        SPManager.getInstance().putString("phone", etPhone.getText().toString().trim());
        // The same flags apply here, so CompleteInfoActivity becomes the only screen in the task.
        goTo(CompleteInfoActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
