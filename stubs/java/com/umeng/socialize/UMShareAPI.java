/*
 * Stand-in for Umeng share's UMShareAPI (com.umeng.socialize): sign-in and share go through the
 * platforms' client apps, and none is installed here. isInstall answers false, a sign-in reports
 * the missing client as an error, and there is never a result for onActivityResult to pass on.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Signs in through the platform's client app and fetches the user's profile. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, 0, new IllegalStateException("未安装客户端"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
