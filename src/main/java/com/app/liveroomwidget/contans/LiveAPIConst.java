/*
 * Server paths for live-room, seat, user-matching, follower and emoticon requests, held as public
 * static final strings that callers read without an instance. Each value starts with a slash and
 * carries no host. Most room and seat actions appear twice: once as a V2 path in the top block and
 * once as the older path further down. These are separate strings, so changing one leaves the
 * other untouched.
 */
package com.app.liveroomwidget.contans;

/**
 * 直播接口配置
 */

public class LiveAPIConst {


    /****************直播接口V2***********************/


    public static final String cancelApplyUpV2 = "/api/rooms/cancel_apply_up_v2"; //取消排队

    public static final String invitedUpV2 = "/api/rooms/invited_up_v2"; //邀请上麦

    public static final String refuseUpV2 = "/api/rooms/refuse_up_v2"; //拒绝上麦

    public static final String upV2 = "/api/rooms/up_v2"; //上麦

    public static final String downV2 = "/api/rooms/down_v2"; //下麦




    /**
     * The last segment matches the value of LiveMessageAction.openMicrophoneNotice, as
     * closeMicrophone's matches closeMicrophoneNotice, but they are separate constants in separate
     * classes.
     */
    public static final String openMicrophone = "/api/rooms/open_microphone"; //开启麦克风

    public static final String closeMicrophone = "/api/rooms/close_microphone"; //关闭麦克风


    public static final String userCard = "/api/rooms/user_card"; //获取用户名片信息

    public static final String flowerRankInRoom = "/api/rooms/flower_rank_in_room"; //直播间排名

    public static final String changeRoom = "/api/rooms/change_room"; //切换直播间

    public static final String confirmChangeRoom = "/api/rooms/confirm_change_room"; //确认切换直播间

    public static final String evaluateMatchmaker = "/api/rooms/evaluate_matchmaker"; //评价红娘

    public static final String upSeatOrmosia = "/api/rooms/up_seat_ormosia";

    public static final String onlineReport = "/api/rooms/online_report"; //在线上报

    public static final String createList = "/api/rooms/create_list";

    public static final String currentLiveRank = "/api/rooms/current_live_rank"; //当前直播排名

    public static final String roomStatusReport = "/api/rooms/room_status_report"; //房间状态上报

    public static final String roomScreenShot = "/api/rooms/room_screen_shot"; //房间截屏

    /**
     * The only path under /api/room_seats/; every other seat action here goes through /api/rooms/.
     */
    public static final String roomSeatDetail = "/api/room_seats/detail"; //麦位详情


    /**
     * The two matchMaker paths sit under /api/users/ rather than /api/rooms/, as do the
     * random-matching paths further down.
     */
    public static final String matchMakerUser = "/api/users/match_maker_user";

    public static final String matchMakerUpdate = "/api/users/match_maker_update";

    public static final String checkRoomSeatUsers = "/api/rooms/check_room_seat_users"; //检查麦位用户

    public static final String angels = "/api/angels";

    public static final String drawOrmosia = "/api/rooms/draw_ormosia";

    public static final String enterRoomUpSeat = "/api/rooms/enter_room_up_seat"; //进房上麦


    /**
     * 直播间在线用户
     */
    public static final String roomUsers = "/api/rooms/users";

    /**
     * 开播列表
     */
    public static final String rooms = "/api/rooms";

    /**
     * 进入直播间
     */
    public static final String entrance = "/api/rooms/entrance";

    public static final String lock = "/api/rooms/lock";

    public static final String unlock = "/api/rooms/unlock";


    /**
     * 退出房间
     */
    public static final String exit = "/api/rooms/exit";


    /**
     * 踢出房间
     */
    public static final String kicking = "/api/rooms/kicking";


    /**
     * 禁言
     */
    public static final String closeUserChat = "/api/rooms/close_user_chat";


    /**
     * 撤销禁言
     */
    public static final String openUserChat = "/api/rooms/open_user_chat";

    /**
     * 发送消息
     */
    public static final String sendMessage = "/api/rooms/send_message";

    /**
     * 申请上麦的用户列表
     */
    public static final String applyUpUsers = "/api/rooms/apply_up_users";


    /**
     * 申请上麦
     */
    public static final String applyUp = "/api/rooms/apply_up";

    /**
     * V2 form of applyUp; the other V2 seat actions (cancel, invite, refuse, up, down) are in the
     * block at the top of the class.
     */
    public static final String applyUpV2 = "/api/rooms/apply_up_v2";

    /**
     * 取消申请上麦
     */
    public static final String cancelApplyUp = "/api/rooms/cancel_apply_up";

    /**
     * 邀请上麦
     */
    public static final String invitedUp = "/api/rooms/invited_up";

    /**
     * 拒绝上麦
     */
    public static final String refuseUp = "/api/rooms/refuse_up";

    /**
     * 上麦
     */
    public static final String up = "/api/rooms/up";

    /**
     * 下麦
     */
    public static final String down = "/api/rooms/down";


    /**
     * 创建匹配
     */
    public static final String randMatchingCreate = "/api/users/rand_matching_create";


    /**
     * 离开匹配
     */
    public static final String randMatchingLeave = "/api/users/rand_matching_leave";

    /**
     * 关注列表
     */
    public static final String followerList = "/api/followers";

    /**
     * 关注列表
     */
    public static final String followerListAlt = "/api/followers";

    /**
     * 结束随机匹配语音通话
     */
    public static final String overRandMatchVoiceCall = "/api/users/over_rand_match_voice_call";

    /**
     * A report path under /api/rooms/ like onlineReport and roomStatusReport, with no V2 variant.
     */
    public static final String playReport = "/api/rooms/play_report";

    public static final String activities = "/api/rooms/activities";

    /**
     * 表情图片
     */
    public static final String emoticonImages = "/api/emoticon_images";
}
