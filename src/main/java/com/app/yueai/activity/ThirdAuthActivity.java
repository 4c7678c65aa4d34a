/*
 * Offers sign-in through QQ, WeChat, Weibo or a carrier one-tap phone login, and falls back to
 * LoginActivity whenever the one-tap path cannot be used. On creation it builds the views, then
 * creates a PhoneNumberAuthHelper bound to mTokenListener, checks the environment, pre-fetches the
 * number and styles the SDK's authorisation page. Tapping phone login asks the helper for a token,
 * and the token listener passes a successful token to ThirdAuthPresenter, while social logins go
 * through ThirdManager and then the presenter. The presenter answers with goHome or
 * goLoginActivity.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.click.KeepNotProguard;
import com.app.click.SingleClick;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ThirdAuthB;
import com.app.presenter.Presenter;
import com.app.umengShare.LoginListener;
import com.app.umengShare.ThirdManager;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.yueai.iview.IThirdAuthView;
import com.app.yueai.presenter.ThirdAuthPresenter;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yuaihunlian.main.R;

@KeepNotProguard
public class ThirdAuthActivity extends BaseActivity implements View.OnClickListener, IThirdAuthView {
    private LinearLayout ll_login_qq;
    private LinearLayout ll_login_wx;
    private LinearLayout ll_login_wb;
    private LinearLayout ll_login_phone;
    private TextView tv_user_terms_of_use;
    private TextView tv_privacy_policy;
    private TextView tv_phone_login;
    private ThirdAuthPresenter presenter;
    /**
     * Set just before a social login starts (1 WeChat, 2 Weibo, 3 QQ) and read in the login
     * callback, so it always describes the most recent attempt.
     */
    private int record = 0;
    private PhoneNumberAuthHelper phoneNumberAuthHelper;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            phoneNumberAuthHelper.quitAuthActivity();
            goTo(LoginActivity.class);
        }
    };

    /**
     * Returning false stops the base class from tinting the system bars, which would fight the
     * transparent status bar set in onCreateContent.
     */
    @Override
    public boolean isApplySystemBarTint() {
        return false;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, and the window is then switched to a
        // transparent status bar with content drawn underneath it.
        setContentView(R.layout.activity_thridauth);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreateContent(savedInstanceState);
        initView();
        initPhoneNunberAuth();
    }

    @Override
    public void requestDataFail(String error) {
        // Errors and the SDK diagnostic messages below surface as toasts only in debug builds and
        // are silently dropped otherwise.
        if (MLog.debug) {
            showToast(error);
        }
    }

    /**
     * Receives the result of getLoginToken; each callback is run on the UI thread before it hides
     * the progress dialog or navigates.
     */
    private TokenResultListener mTokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(final String ret) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    TokenRet tokenRet = JSON.parseObject(ret, TokenRet.class);
                    // An unparsable result leads to the password login screen, and the SDK's
                    // authorisation page is closed.
                    if (tokenRet == null) {
                        goTo(LoginActivity.class);
                        phoneNumberAuthHelper.quitAuthActivity();
                        return;
                    }
                    // Only code "8000" carries a usable token, which is handed to the presenter;
                    // "6000" only produces a debug toast, and every other code falls back to
                    // LoginActivity.
                    if (tokenRet.getCode().equals("8000")) {
                        presenter.authWithToken(tokenRet.getToken());
                    } else if (tokenRet.getCode().equals("6000")) {
                        requestDataFail("唤起一键登录：成功！");
                    } else {  //当前环境不可用，切换其他认证方式
                        goTo(LoginActivity.class);
                        phoneNumberAuthHelper.quitAuthActivity();
                    }
                }
            });
        }

        @Override
        public void onTokenFailed(final String ret) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    // Any token failure always closes the SDK page and falls back to the password
                    // login.
                    goTo(LoginActivity.class);
                    phoneNumberAuthHelper.quitAuthActivity();
                }
            });
        }
    };
    /**
     * Time of the last accepted phone-login tap, used to throttle repeated token requests; 0 means
     * no tap has been accepted yet.
     */
    private long timer = 0;
    /**
     * Pre-fetch results only produce debug toasts, so a failure here does not block the later
     * getLoginToken call.
     */
    private PreLoginResultListener mPreloginListener = new PreLoginResultListener() {
        @Override
        public void onTokenSuccess(final String vendor) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestDataFail("预取号成功：" + vendor);
                }
            });
        }

        @Override
        public void onTokenFailed(final String vendor, final String ret) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestDataFail("预取号失败：" + vendor + "---" + ret);
                }
            });
        }
    };
    /**
     * Captured once at start-up; phone login is offered only if it is non-null and reports
     * isCan4GAuth, otherwise the tap goes straight to LoginActivity.
     */
    InitResult initResult;

    private void initPhoneNunberAuth() {
        //获取一个PhoneNumberAuthHelper
        phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenListener);
        if (MLog.debug) {
            //调试期间打印日志，发布时间要关闭release包的日志输出
            phoneNumberAuthHelper.setDebugMode(true);
        }
        // The environment check result is kept for onClick, then the number is pre-fetched so a
        // later token request can be answered.
        initResult = phoneNumberAuthHelper.checkAuthEnvEnable();
        if (phoneNumberAuthHelper != null) {
            phoneNumberAuthHelper.preLogin(5, mPreloginListener);
        }

        // Runs last because it needs the helper created above.
        initDynamicView();
    }


    @Override
    public void goLoginActivity() {
        goTo(LoginActivity.class);
    }

    @Override
    protected Presenter getPresenter() {
        if (BaseUtils.isNull(presenter)) {
            presenter = new ThirdAuthPresenter(this);
        }
        return presenter;
    }

    /**
     * 配置一键登录授权页样式
     */
    private void initDynamicView() {
        // The two privacy links use the same server paths that the terms and privacy text views
        // open in the web view, so both routes show the same pages.
        AuthUIConfig config = new AuthUIConfig.Builder()
                .setNavReturnImgPath("icon_black_back")//设置导航栏返回按钮图标
                .setNavColor(-1)
                .setNavText("")
                .setLogoImgPath("img_phone_auth")//设置logo
                .setLogoHeight(141)
                .setLogoWidth(240)
                .setLogoOffsetY(40)
                .setSloganTextColor(-1)
                .setSloganText("  ")
                .setSloganTextSize(14)
                .setLogBtnBackgroundPath("shape_phone_number")//设置登录按钮背景
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(-1)
                .setLogBtnTextSize(16)
                .setAppPrivacyOne("用户使用条款", RuntimeData.getInstance().getURL("/m/product_channels/service"))
                .setAppPrivacyTwo("隐私政策", RuntimeData.getInstance().getURL("/m/product_channels/privacy_agreement"))
                .setAppPrivacyColor(0xFF969696, -40638)
                .setPrivacyOffsetY_B(25)
                .setCheckboxHidden(false)
                .setSwitchAccText("密码登录")
                .setSwitchAccTextSize(14)
                .setSwitchAccTextColor(-13421773)
                .setNumberSize(20)
                .setCheckedImgPath("img_auth_check_true")
                .setUncheckedImgPath("img_auth_check_false")
                .setPrivacyState(true)
                .create();
        phoneNumberAuthHelper.setAuthUIConfig(config);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Each view found here has its listener attached in initListener, called at the end.
        ll_login_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        ll_login_wx = (LinearLayout) findViewById(R.id.ll_login_wx);
        ll_login_wb = (LinearLayout) findViewById(R.id.ll_login_wb);
        ll_login_phone = (LinearLayout) findViewById(R.id.ll_login_phone);
        tv_user_terms_of_use = (TextView) findViewById(R.id.tv_user_terms_of_use);
        tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
        tv_phone_login = (TextView) findViewById(R.id.tv_phone_login);
        initListener();
    }

    private void initListener() {
        ll_login_qq.setOnClickListener(this);
        // The SHARE_MEDIA tag on each row is what thridAuth reads to choose the platform, so the
        // three social rows need it; the phone row has none and never reaches thridAuth.
        ll_login_qq.setTag(SHARE_MEDIA.QQ);
        ll_login_wx.setOnClickListener(this);
        ll_login_wx.setTag(SHARE_MEDIA.WEIXIN);
        ll_login_wb.setOnClickListener(this);
        ll_login_wb.setTag(SHARE_MEDIA.SINA);
        ll_login_phone.setOnClickListener(this);
        tv_user_terms_of_use.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login_qq:
                thridAuth(v);
                break;
            case R.id.ll_login_wx:
                thridAuth(v);
                break;
            case R.id.ll_login_wb:
                thridAuth(v);
                break;
            case R.id.tv_phone_login:
                if (initResult != null && initResult.isCan4GAuth()) {
                    // Taps within 2500 ms of the last accepted one are ignored; for example, taps
                    // at 1000 and 2000 give a 1000 ms gap and are dropped, while a tap at 4000 is
                    // accepted, since the timer is updated only when a tap is accepted.
                    if (timer == 0 || System.currentTimeMillis() - timer > 2500) {
                        if (phoneNumberAuthHelper != null) {
                            showProgress("", false);
                            phoneNumberAuthHelper.getLoginToken(5000);
                        }
                        timer = System.currentTimeMillis();
                    }
                } else {
                    goTo(LoginActivity.class);
                }
                break;
            case R.id.tv_user_terms_of_use:
                // Uses the presenter field directly, so it relies on getPresenter having already
                // created the presenter.
                presenter.getAppController().getFunctionRouter().openWebView("/m/product_channels/service", true);
                break;
            case R.id.tv_privacy_policy:
                presenter.getAppController().getFunctionRouter().openWebView(
                        "/m/product_channels/privacy_agreement", true);
                break;
        }
    }

    /**
     * Maps the row's tag to an install prompt and a record code, then either starts the platform
     * login through ThirdManager or shows the prompt when the app is not installed.
     */
    private void thridAuth(View v) {
        SHARE_MEDIA s = (SHARE_MEDIA) v.getTag();
        String prompt = null;
        if (s.equals(SHARE_MEDIA.WEIXIN)) {
            prompt = getResString(com.app.hx_lib.R.string.txt_install_wx);
            record = 1;
        } else if (s.equals(SHARE_MEDIA.SINA)) {
            prompt = getResString(com.app.hx_lib.R.string.txt_install_wb);
            record = 2;
        } else if (s.equals(SHARE_MEDIA.QQ)) {
            prompt = getResString(com.app.hx_lib.R.string.txt_install_qq);
            record = 3;
        }
        if (ThirdManager.getInstance().isInstalled(this, s)) {
            ThirdManager.getInstance().login(this, (SHARE_MEDIA) v.getTag(), new LoginListener() {
                @Override
                public void onComplete(ThirdAuthB auth) {
                    // Marks ThirdManager as authorised before handing the auth data and record
                    // code to the presenter, which later calls goHome or goLoginActivity.
                    ThirdManager.getInstance().setAuthorized(true);
                    presenter.authThirdParty(auth, record);
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), prompt, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void goHome() {
        // Clearing the task leaves only MainActivity, so the login screens cannot be reached with
        // back.
        goTo(MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ThirdManager, which needs it to finish a platform
        // login started from thridAuth.
        ThirdManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases ThirdManager's hold on this activity and tears down the one-tap helper created
        // in initPhoneNunberAuth.
        ThirdManager.getInstance().release(this);
        phoneNumberAuthHelper.onDestroy();
    }
}
