/*
 * Static app-wide settings that YAApplication reads at startup. The sharing ids and keys are
 * registered in the application constructor. DEBUG picks the debug or release branch in
 * initAppConfig, and IP, XCODE and UMENG_KEY are copied into the AppConfig there.
 */
package com.app.yueai.mode;

/**
 * app的参数设置
 */
public class APPConst {
    //app是否测试
    public static boolean DEBUG;
    public static String BUILD_AT = "";
    //服务器地址
    public static final String IP="aHR0cHM6Ly9qaWV5dWFuLnRhbnRhbnl1ZWR1LmNu";
    public static String XCODE = "yuai";
    public static String UMENG_KEY = "YOUR_UMENG_KEY";

    // QQ空间 分享
    public static String Qq_zone_id = "YOUR_QQ_APP_ID";
    public static String Qq_zone_key = "YOUR_QQ_APP_KEY";

    // 微信分享
    public static String Wx_app_id = "YOUR_WECHAT_APP_ID";
    public static String Wx_app_sercet = "YOUR_WECHAT_APP_SECRET";

    // 微博分享
    public static String Weibo_key = "YOUR_WEIBO_APP_KEY";
    public static String Weibo_sercet = "YOUR_WEIBO_APP_SECRET";
    public static String Weibo_url = "http://www.sharesdk.cn";
}
