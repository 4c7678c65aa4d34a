/*
 * Stand-in for Aliyun one-click login's PhoneNumberAuthHelper (com.mobile.auth.gatewayauth).
 * One-click login needs the carrier's network and this service refuses: the environment check says
 * it cannot be used, and the pre-login and token requests report failure to their listeners on the
 * main thread, so the app falls back to password login. The auth page is never opened.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.InitResult;

public class PhoneNumberAuthHelper {

    private static final String FAILED_RET = "{\"code\":\"-1\",\"msg\":\"无法获取本机号码\"}";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener tokenListener;

    private PhoneNumberAuthHelper(TokenResultListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setDebugMode(boolean debug) {
    }

    public InitResult checkAuthEnvEnable() {
        return new InitResult();
    }

    public void preLogin(int timeout, final PreLoginResultListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed("", FAILED_RET);
            }
        });
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void getLoginToken(int timeout) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tokenListener != null) {
                    tokenListener.onTokenFailed(FAILED_RET);
                }
            }
        });
    }

    /** Closes the one-click auth page; it is never open here. */
    public void quitAuthActivity() {
    }

    public void onDestroy() {
        tokenListener = null;
    }
}
