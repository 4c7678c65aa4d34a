/*
 * Holds the action names shared across the app as static string constants, plus one JSON fragment
 * used as a message prefix.
 */
package com.app.model;

public class BaseBrodcastAction {
    /**
     * A JSON member fragment, "isWebSocket":"true", including its trailing comma. It only forms
     * valid JSON when another member follows it inside an object.
     */
    public final static String APP_WEBSOCKET_PREFIX = "\"isWebSocket\":\"true\",";
    public final static String ACTION_ACTIVITY_FINISH = "action.finish.app.activity";
    /**
     * Contains spaces, unlike the other action names, so any exact-match comparison against it
     * must keep them.
     */
    public final static String ACTION_APP_LOGINOUT = "app login out";

    public final static String ACTION_EXIT_RAND_MATCHING = "exit_rand_matching";
    public final static String ACTION_RAND_MATCHING = "rand_matching";
    public final static String ACTION_INVITED_UP_SEAT = "invited_up_for_seat";
    public final static String ACTION_ROOM_NOTICE = "room_notice";
    public final static String ACTION_SINK_NOTICE = "sink_notice";
    public final static String ACTION_SET_CURRENT_TAB = "action.app.current.tab";
    public final static String ACTION_MESSAGE_RED_TIP = "action.message.redtip";
    public final static String ACTION_NOTIRY_ROOM_MESSAGE_NUMS = "notify_room_messageNums";
    public final static String ACTION_UPDATE_USER_INFO = "update_user_info";
    public final static String ACTION_VIDEO_CALL_EVALUATION = "video_call_evaluation";
    public final static String ACTION_SEND_GIFT = "send_gift";


    public final static String ACTION_KICKED_OUT = "live_kicked_out";
    public final static String ACTION_XCX_SOCKET = "xcx_socket";
    public final static String ACTION_LIVE_ROOM = "live_room";
    public final static String ACTION_LIVE_ROOM_DIALOG = "live_room_dialog";
    public final static String ACTION_RTM_POINT_MESSAGE = "rtm_point_message";//rtm点对点消息

}
