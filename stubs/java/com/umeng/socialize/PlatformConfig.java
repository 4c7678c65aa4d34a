/*
 * Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): takes the keys of the share and
 * sign-in platforms. No platform client is reachable here, so the keys are not used.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
