/*
 * Plain holder pairing a share target platform with the numeric type code that UmengShareManager
 * sets for it when a share button is tapped.
 */
package com.app.umengShare;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享目标：平台和类型（1 微信好友，2 朋友圈，3 微博，4 QQ，5 QQ空间）
 */
public class SharePlatFormInfo {
    private SHARE_MEDIA platform;
    private int type;

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public void setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
