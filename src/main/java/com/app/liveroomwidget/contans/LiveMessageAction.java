/*
 * Action names carried by live-room messages, one public static final string per kind, covering
 * seat queueing and invitations, gifts, entry and exit, mutes, room switching and lover-seat
 * binding. Several values repeat the last segment of a LiveAPIConst path (open_microphone,
 * close_microphone, room_screen_shot). The constants holding those values carry a Notice suffix
 * here.
 */
package com.app.liveroomwidget.contans;

public class LiveMessageAction {
    public static final String bindLoverSeat="bind_lover_seat"; //恋爱情侣

    public static final String guardNotice="guard_notice"; //守护推送

    public static final String angelNotice="angel_notice"; //天使通知

    public static final String ormosiaWillNotEnough="ormosia_will_not_enough"; //红豆即将不足

    public static final String vipRoomNotice="vip_room_notice"; //vip 进入直播间消息

    public static final String endOfLive="end_of_live";     //直播结束

    public static final String sendTopicMessage="send_topic_message"; //话题

    public static final String invitedUpForSeat="invited_up_for_seat";//邀请上麦

    public static final String agreeForSeat="agree_for_seat"; //同意上麦

    public static final String refuseUpSeat="refuse_up_seat";  //拒绝上麦

    public static final String seatDown="seat_down"; //下麦

    public static final String cancelUpSeat="cancel_up_seat"; //取消排队

    public static final String muteChat="mute_chat"; //禁言消息

    public static final String kickedOut="kicked_out"; //踢除房间

    public static final String applyUpSeat="apply_up_seat"; //加入队列

    public static final String sendGift="send_gift"; //发送礼物

    public static final String groundChanged="groud_changed";

    public static final String updateOnlineUsers="update_online_users"; //直播间在线人数

    public static final String exitRoom="exit_room"; //退出房间

    public static final String enterRoom="enter_room"; //进入房间

    public static final String sendEmoji="send_emoji"; //表情

    public static final String needToKnow="need_to_know"; //须知

    /**
     * Unlike the other values, these two contain upper-case letters.
     */
    public static final String cutLoungeRoom="cut_LoungeRoom";  //切换直播间

    public static final String cutLoungeRoomConfirm="cut_LoungeRoom_confirm"; //切换直播间确认

    public static final String closeMicrophoneNotice="close_microphone"; //封麦

    public static final String openMicrophoneNotice="open_microphone"; //解封麦

    public static final String collectMoneyNotify="collect_money_notify";
    /**
     * 房间截屏
     */
    public static final String roomScreenShotNotice = "room_screen_shot";


    /**
     * 恋爱情侣绑定请求
     */
    public static final String bindLoverRequest = "bind_lover_request";

    /**
     * 恋爱情侣绑定响应
     */
    public static final String bindLoverResponse = "bind_lover_response";


    /**
     * 恋爱情侣绑定成功通知
     */
    public static final String bindLoverSuccess = "bind_lover_success";

}
