/*
 * Wraps the social SDK's third-party sign-in. login asks the platform for the user's info; on
 * success it packs the platform name, openid and access token into a ThirdAuthB for the caller's
 * listener, while errors and cancellations only show a toast. The shared instance also keeps an
 * authorized flag that callers set and that logout or deleteAuth clear. The hosting activity must
 * forward onActivityResult so the SDK can deliver the result.
 */
package com.app.umengShare;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.app.model.protocol.bean.ThirdAuthB;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方（微信、QQ、微博）登录：经平台客户端授权，取得 openid 和 access_token
 */
public class ThirdManager {
    private static ThirdManager instance;
    /**
     * Set only through setAuthorized; login itself does not change it.
     */
    private boolean authorized;

    public static ThirdManager getInstance() {
        if (instance == null) {
            instance = new ThirdManager();
        }
        return instance;
    }

    public boolean isInstalled(Activity activity, SHARE_MEDIA platform) {
        return UMShareAPI.get(activity).isInstall(activity, platform);
    }

    public void login(final Activity activity, final SHARE_MEDIA platform, final LoginListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // The listener is called only on success; failures never reach it.
                ThirdAuthB auth = new ThirdAuthB();
                auth.setThird_name(thirdName(media));
                // Map.get gives null for a key the platform left out, so openid or access_token
                // can be null.
                auth.setOpenid(data.get("openid"));
                auth.setAccess_token(data.get("access_token"));
                listener.onComplete(auth);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                Toast.makeText(activity, "授权失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                Toast.makeText(activity, "已取消授权", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any platform other than QQ and SINA, including both WeChat targets, maps to weixin.
     */
    private String thirdName(SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.QQ) {
            return "qq";
        } else if (media == SHARE_MEDIA.SINA) {
            return "sina";
        }
        return "weixin";
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    /**
     * 是否用第三方账号登录过
     */
    public boolean isLoggedIn() {
        return authorized;
    }

    public void logout(Activity activity) {
        authorized = false;
    }

    /**
     * 解除与该平台的授权
     */
    public void deleteAuth(Activity activity, SHARE_MEDIA platform) {
        authorized = false;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public void release(Activity activity) {
    }
}
