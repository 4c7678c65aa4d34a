/*
 * Drives a phone-and-SMS-code form that either binds a phone number or changes the password,
 * depending on the entry in the RegisterForm passed in. Sending a code goes through
 * BindPhonePresenter, whose callback stores the returned SMS token. Submitting sends the phone,
 * password, code and that token back through the presenter. Each success callback shows a toast
 * and closes the screen, and a bind also updates the cached user.
 */
package other.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.RegisterForm;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import other.my.iview.IBindPhoneView;
import other.my.presenter.BindPhonePresenter;

/**
 * 绑定手机号（entry 3）或修改密码（entry 4）：取短信验证码，填验证码和密码后提交。第三方登录后
 * 被要求绑定（isThirdAuth 1）时，绑定后进入首页。
 */
public class BindPhoneActivity extends BaseActivity implements IBindPhoneView, View.OnClickListener {
    public static final int ENTRY_BIND = 3;
    public static final int ENTRY_PASSWORD = 4;

    private BindPhonePresenter presenter;
    private RegisterForm form;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    /**
     * Empty until onVerifyCodeSent runs, so a submit made before any code was sent passes empty
     * text.
     */
    private String smsToken = "";

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new BindPhonePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
        super.onCreateContent(savedInstanceState);
        // With no form passed in, the screen defaults to the bind entry.
        form = (RegisterForm) getParam();
        if (form == null) {
            form = new RegisterForm();
            form.setEntry(ENTRY_BIND);
        }
        setTitle(form.getEntry() == ENTRY_PASSWORD ? R.string.txt_change_password : R.string.txt_bind_phone);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        UserSimpleP user = UserControllerImpl.getInstance().getCurrentUser();
        // Only the password flow pre-fills the phone, and only when the current user already has
        // one.
        if (form.getEntry() == ENTRY_PASSWORD && user != null && !BaseUtils.isEmpty(user.getMobile())) {
            phoneInput.setText(user.getMobile());
        }
        findViewById(R.id.tv_send_code).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is checked first for both buttons, so neither sending a code nor submitting
        // goes ahead without it.
        String phone = BaseUtils.getInputText(phoneInput);
        if (BaseUtils.isEmpty(phone)) {
            showToast(R.string.txt_input_phone);
            return;
        }
        if (v.getId() == R.id.tv_send_code) {
            // The code type follows the entry: reset_password for the password flow and
            // bind_mobile otherwise.
            presenter.sendVerifyCode(phone, form.getEntry() == ENTRY_PASSWORD ? "reset_password" : "bind_mobile");
        } else if (v.getId() == R.id.tv_submit) {
            String code = BaseUtils.getInputText(codeInput);
            String password = BaseUtils.getInputText(passwordInput);
            if (BaseUtils.isEmpty(code)) {
                showToast(R.string.txt_input_code);
            } else if (form.getEntry() == ENTRY_PASSWORD) {
                presenter.changePhone(phone, password, code, smsToken);
            } else {
                presenter.bindPhone(phone, password, code, smsToken);
            }
        }
    }

    @Override
    public void onVerifyCodeSent(String smsToken) {
        this.smsToken = smsToken;
        showToast(R.string.txt_code_sent);
    }

    /**
     * 绑定后本地保存的用户马上带上新手机号（回到设置页即显示），再重新取基本资料
     */
    @Override
    public void onBindSuccess(GeneralResultP result) {
        showToast(result.getError_reason());
        // The phone is read again from the input, so the cached user gets whatever the field holds
        // when success arrives.
        UserSimpleP user = UserControllerImpl.getInstance().getCachedUser();
        if (user != null) {
            user.setMobile(BaseUtils.getInputText(phoneInput));
            UserControllerImpl.getInstance().clearUserSimple(user);
        }
        // Requests the basic user data again after the local update.
        UserControllerImpl.getInstance().requestUserSimple(new RequestDataCallback<UserSimpleP>());
        // goMain runs before finish, so the main screen opens as this one closes.
        if (form.getIsThirdAuth() == 1) {
            BaseControllerFactory.getFunctionRouter().goMain();
        }
        finish();
    }

    @Override
    public void onChangePhoneSuccess() {
        showToast(R.string.txt_password_changed);
        finish();
    }
}
