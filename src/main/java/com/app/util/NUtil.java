/*
 * Appends the current session's sid as a query parameter to a URL, leaving the URL unchanged when
 * it or the sid is empty.
 */
package com.app.util;

import android.text.TextUtils;

import com.app.model.RuntimeData;

/**
 * 网页地址：带上当前登录的 sid，网页用它认出用户
 */
public class NUtil {

    public static String formatUrl(String url) {
        String sid = RuntimeData.getInstance().getSid();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sid)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "sid=" + sid;
    }
}
