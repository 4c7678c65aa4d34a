package com.app.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.controller.ControllerFactory;
import com.app.controller.IAppController;
import com.app.controller.RequestDataCallback;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.weex.WeexCallback;

import java.io.Serializable;

/**
 * 应用路由的基类：打开链接（app:// 交给 openAppFunction，url://m/... 与 http(s) 打开网页）、
 * 页面跳转和会话更新；应用在子类里实现各项功能。
 */
public abstract class FunctionRouterImpl {

    public IAppController getAppController() {
        return ControllerFactory.getAppController();
    }

    /**
     * 打开一个链接
     */
    public void openWeex(String url) {
        // Null or empty links are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("app://")) {
            openAppFunction(url, "", null);
            return;
        }
        if (url.startsWith("url://")) {
            url = RuntimeData.getInstance().getURL(url.substring("url:/".length()));
        }
        if (!shouldOverrideUrlLoading(url)) {
            openWebView(url, false);
        }
    }

    /**
     * Empty by default.
     */
    public void openAppFunction(String url, String argsJson, WeexCallback callBack) {
    }

    /**
     * 用网页页面 cls 打开 url（相对路径按服务器地址补全）
     */
    public void openWebView(Class<?> cls, String url, boolean hideView) {
        // hideView is not used here; the page receives the resolved url in a WebForm under
        // CoreActivity.PARAM.
        WebForm form = new WebForm();
        form.setUrl(RuntimeData.getInstance().getURL(url));
        goTo(cls, form);
    }

    /**
     * 保存服务器给的新 sid
     */
    public void updateSid(String sid, RequestDataCallback<String> callback) {
        // The sid is stored before the callback runs, so the callback receives the same sid that
        // was saved.
        RuntimeData.getInstance().setSid(sid);
        if (callback != null) {
            callback.dataCallback(sid);
        }
    }

    /**
     * 会话失效：换成服务器给的 sid，有提示时显示
     */
    public void needLogin(String sid, String msg) {
        // A null callback makes updateSid only store the sid.
        updateSid(sid, null);
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // The toast appears only for a non-empty message while the current page is a CoreActivity;
        // otherwise the sid is still updated.
        if (!TextUtils.isEmpty(msg) && activity instanceof com.app.activity.CoreActivity) {
            ((com.app.activity.CoreActivity) activity).showToast(msg);
        }
    }

    public void goTo(Class<?> cls) {
        // This and the next two overloads pass null form, false and 0 for whatever they omit.
        goTo(cls, null, false, 0);
    }

    public void goTo(Class<?> cls, Serializable form) {
        goTo(cls, form, false, 0);
    }

    public void goTo(Class<?> cls, boolean setFlags, int flags) {
        goTo(cls, null, setFlags, flags);
    }

    /**
     * 从当前页面跳转，没有页面时从应用上下文以新任务打开；setFlags 为 true 时使用给定的 flags
     */
    public void goTo(Class<?> cls, Serializable form, boolean setFlags, int flags) {
        // The current activity is used first; the application context is used only as a fallback.
        Context context = RuntimeData.getInstance().getCurrentActivity();
        Intent intent = new Intent();
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, cls);
        if (form != null) {
            intent.putExtra(com.app.activity.CoreActivity.PARAM, form);
        }
        if (setFlags) {
            // addFlags adds bits to those already set, so a fallback NEW_TASK is kept alongside
            // the caller's flags.
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }

    /**
     * ControllerFactory.init calls beforeAppStart once its config is stored, and only when a
     * router is configured.
     */
    public abstract void beforeAppStart();

    public abstract void afterAppStart();

    public abstract void initThirdSDK();

    public abstract void bindCidToServer();

    /**
     * 返回 true 表示链接已经处理，不再用网页打开
     */
    public boolean shouldOverrideUrlLoading(String url) {
        // The default never claims a link, so every non-app link reaches openWebView.
        return false;
    }

    public abstract void getLocation(RequestDataCallback<double[]> dataCallback);

    public abstract void checkUpdate(boolean wifiOnly, RequestDataCallback<UpdateP> callback);

    public abstract void ACT(RequestDataCallback<GeneralResultP> dataCallback);

    public abstract void getPayment(String product_id, RequestDataCallback<PaymentsP> dataCallback);

    public abstract void openWebView(String url, boolean hideView);

    public abstract boolean startAlipay(PayForm payForm);

    public abstract boolean startWXPay(PayForm payForm);

    public abstract boolean startBalancePay(PayForm payForm);

    public abstract void share(ShareB shareB);

    public abstract void setBacked(boolean isBack);

    public abstract void showTips(Object tips);

    public abstract void thirdLogin(ThirdLogin thirdLogin, String argsJson, WeexCallback callBack);

    public abstract void openJsByClickPush(String jsUri);

    public abstract void openWeexActivity(Form form);

    public abstract void webViewContent(String html);

    public abstract void openDb(String title);

    public abstract void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    public abstract void pushStats(String uri, String type, String ev, RequestDataCallback<GeneralResultP> callback);

    public abstract void openFrontCameraPriority();

    public abstract void openBackCamera();

    public abstract void accountLock();

    public abstract void deviceLock();

    public abstract void getConfigByKey(String key, WeexCallback callBack);

    public abstract void appExit();

    public abstract void updateDialogChange(boolean isShow);

    public abstract boolean interceptAccordUrl(String accord_url);

    public abstract void getThemeFromServer(RequestDataCallback<ClientThemesP> callback);

    public abstract String obtainKeyWords();
}
