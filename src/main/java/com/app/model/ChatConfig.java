/*
 * Defines the chat message type strings and the video-call state codes as static constants.
 */
package com.app.model;

public class ChatConfig {


    // 消息类型
    public static final String Type_TXT = "text/plain";// 纯文字消息
    /**
     * The type strings follow a category/subtype form such as image/gif. card/user, goods/gift and
     * game/game use that form with their own categories.
     */
    public static final String Type_HTML = "text/html";// html格式文字消息
    public static final String Type_JSON = "text/json";// json格式文字消息
    public static final String Type_EMOJI = "text/emoji";// emoji消息
    public static final String Type_NEWS = "text/news";// 新闻消息
    public static final String Type_IMG_GIF = "image/gif";// gif 消息
    public static final String Type_CARD_USER = "card/user";// 个人名片
    public static final String Type_VIDEO = "video/mp4";// 视频消息
    public static final String Type_VOICE = "audio/mp3";// 音频消息
    public static final String Type_GIFT = "goods/gift";// 礼物消息
    public static final String Type_IMG = "image/image";// 图片消息
    public static final String Type_GAME = "game/game";//游戏消息
    public static final String EVENT_REFRESH_MESSAGE = "event_refresh_message";

    /**
     * The states are consecutive ints from 1 to 8 with no zero value, so an int field left at its
     * default of 0 matches none of them.
     */
    public static final int VIDEO_WATI = 1;//你呼叫我等待中
    public static final int VIDEO_CALLING= 2;//通话中
    public static final int VIDEO_CANCEL= 3;//取消通话
    public static final int VIDEO_REFUSE= 4;//拒绝接通
    public static final int VIDEO_TIMEOUT= 5;//接通超时
    public static final int VIDEO_END= 6;//挂断通话
    public static final int VIDEO_OFFLINE= 7;//用户已下线
    public static final int VIDEO_BUSY= 8;//忙线中
}
