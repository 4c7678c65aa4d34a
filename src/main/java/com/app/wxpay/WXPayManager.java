/*
 * Drives WeChat in-app payment: pay() fetches payment parameters from the form's URL through the
 * function router, copies them into a PayReq and sends it with the WeChat SDK, and onResp later
 * maps the SDK's answer to the inherited success, cancel or fail hooks. initWxApi builds a fresh
 * wxApi for each request, registers the app id, and adds "wxpay" to the app config's sdks list
 * when the installed client reports a high enough API level. getInstance creates the single
 * instance lazily with no locking. The tip and process overrides give the base class the
 * payment-specific strings for its toasts and progress display.
 */
package com.app.wxpay;

import android.app.Activity;
import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.model.AppConfig;
import com.app.model.PayManager;
import com.app.model.form.PayForm;
import com.app.model.protocol.PaymentsP;
import com.app.util.MLog;
import com.example.wxpay.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXPayManager extends PayManager implements IWXAPIEventHandler {

    /**
     * Shared by every pay call once created; nothing resets it.
     */
    private static WXPayManager instance = null;
    /**
     * Null until initWxApi runs, and replaced on each call to it, so every sendReq uses the
     * instance made just before it.
     */
    private IWXAPI wxApi = null;

    private WXPayManager() {
    }

    public static WXPayManager getInstance() {
        if (null == instance) {
            instance = new WXPayManager();
        }
        return instance;
    }

    @Override
    public boolean pay(PayForm form) {
        // Runs the base class's handling first; the callback below reads the inherited payForm and
        // currentActivity fields.
        super.pay(form);
        // The request is asynchronous: pay returns at once, and the result comes later through
        // this callback and then onResp.
        appController.getFunctionRouter().getPayment(form.url, new RequestDataCallback() {

            @Override
            public void dataCallback(Object result) {
                handlePayments((PaymentsP) result);
            }

            public void handlePayments(PaymentsP payments) {
                // Stores the response in the inherited payment field even when it is null.
                payment = payments;
                if (null != payments) {
                    // A server-side error fails at once without contacting WeChat.
                    if (payments.isErrorNone()) {
                        PayReq req = new PayReq();
                        req.appId = payments.getAppid();
                        req.nonceStr = payments.getNoncestr();
                        req.packageValue = payments.getPackage_value();
                        req.sign = payments.getSign();
                        req.partnerId = payments.getPartnerid();
                        req.prepayId = payments.getPrepayid();
                        req.timeStamp = payments.getTimestamp();
                        // Must come before sendReq, because this is where wxApi is created.
                        initWxApi(currentActivity, payments.getAppid());
                        // The check result is only logged; the request is sent even when it is
                        // false.
                        boolean isArgs = req.checkArgs();
                        boolean isSend = wxApi.sendReq(req);
                        MLog.d("wxlog", "微信支付:" + payments.toString());
                        MLog.d("wxlog", "发起微信支付:" + isSend + " isArgs:" + isArgs);
                        // Keeps the app id as controller temp data under "wxpay_appid".
                        appController.setTempData("wxpay_appid", req.appId);
                        MobclickAgent.onEvent(currentActivity, "wx_02");
                        if (isSend) {
                            MLog.d("mx", "send");
                        }
                    } else {
                        fail();
                    }
                } else {
                    // A null response sets the form's showTip flag before failing, while the error
                    // branch above fails without setting it.
                    payForm.showTip = true;
                    fail();
                }
            }
        });
        // True only means the request was started, not that the payment succeeded.
        return true;
    }

    /**
     * Sends a request built from parameters the caller already has, skipping the fetch in pay; the
     * results of checkArgs and sendReq are ignored.
     */
    public void sendPayRequest(Activity act, PaymentsP payments) {
        PayReq req = new PayReq();
        req.appId = payments.getAppid();
        req.nonceStr = payments.getNoncestr();
        req.packageValue = payments.getPackage_value();
        req.sign = payments.getSign();
        req.partnerId = payments.getPartnerid();
        req.prepayId = payments.getPrepayid();
        req.timeStamp = payments.getTimestamp();
        this.initWxApi(currentActivity, payments.getAppid());
        req.checkArgs();
        wxApi.sendReq(req);
        MobclickAgent.onEvent(act, "wx_02");
    }


    /**
     * Besides creating the API, this passes the activity's intent to handleIntent with this class
     * as handler, and records SDK support in the app config.
     */
    public void initWxApi(Activity activity, String appid) {
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp(appid);
        wxApi.handleIntent(activity.getIntent(), this);
        if (wxApi.isWXAppInstalled()) {
            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            // "wxpay" is recorded only when the installed client's supported API level reaches
            // this fixed threshold.
            if (wxSdkVersion >= 570425345) {
                if (TextUtils.isEmpty(appController.getAppConfig().sdks)) {
                    appController.getAppConfig().sdks = "wxpay";
                } else if (("," + appController.getAppConfig().sdks + ",").indexOf(",wxpay,") == -1) {
                    AppConfig config = appController.getAppConfig();
                    config.sdks += ",wxpay";
                }
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        MLog.d("wxpay", "onResp");
        // Stops the progress display before branching, so it is cleared for every outcome.
        stopProcess();
        // 5: pay response; 0: ok; -2: cancelled by user
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                success();
            } else if (resp.errCode == -2) {
                cancel();
            } else {
                // Any other error code counts as failure.
                fail();
            }
        } else {
            // A response of any other type is also treated as failure.
            fail();
        }
    }

    @Override
    public void showFailTip() {
        showToast(R.string.wxpay_fail);
    }

    @Override
    public void showSuccessTip() {
        showToast(R.string.wxpay_success);
    }

    @Override
    public void startProcess() {
        startProcess(R.string.wxpay_process);
    }

    @Override
    public void showCancelTip() {
        showToast(R.string.wxpay_cancel);
    }

}
