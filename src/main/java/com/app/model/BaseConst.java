/*
 * Debug tag, API version and server error codes shared across the app.
 */
package com.app.model;

public class BaseConst {
    public static final String DEBUG_TAG = "XX";
    /**
     * Can change at run time; each AppConfig copies it once when built.
     */
    public static String API_VERSION = "1";
    /** 服务端错误码：需要付费（特权）、需要会员、需要上传头像、直播已结束 */
    public static final int ERROR_PAY_REQUIRED = -2;
    public static final int ERROR_NEED_VIP = -3;
    public static final int ERROR_NEED_AVATAR = -6;
    public static final int ERROR_LIVE_ENDED = -20;
}
