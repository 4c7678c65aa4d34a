/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). The WeChat app is not
 * installed here: the API says so, sends nothing, and answers each request (a payment too) with a
 * failure, so nothing is ever paid. The answer goes, on the main thread, to the last handler given
 * to handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    /** errCode of the answer: a failure, neither success (0) nor cancelled (-2). */
    private static final int ERR_NOT_INSTALLED = -1;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledApi();
    }

    private static class NotInstalledApi implements IWXAPI {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private IWXAPIEventHandler eventHandler;

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            eventHandler = handler;
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(final BaseReq req) {
            final IWXAPIEventHandler handler = eventHandler;
            if (handler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseResp resp = new BaseResp() {
                            @Override
                            public int getType() {
                                return req.getType();
                            }
                        };
                        resp.errCode = ERR_NOT_INSTALLED;
                        resp.errStr = "未安装微信";
                        handler.onResp(resp);
                    }
                });
            }
            return false;
        }
    }
}
