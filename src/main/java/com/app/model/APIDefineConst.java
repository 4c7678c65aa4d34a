package com.app.model;

public class APIDefineConst {
    public static final String API_AGREEMENT = "/m/product_channels/service";
    public static final String API_ABOUT_US = "/m/product_channels/about";
    public static final String API_PRIVACY = "/m/product_channels/privacy_agreement";
    public static final String API_GROUP_RULE = "/m/product_channels/group_rule";

    public static final String API_APP_USERS_BIND_MOBILE = "app://users/bind_mobile";
    public static final String API_APP_ROOM_CREATE = "app://rooms/create?";
    public static final String API_APP_LOGINOUT = "app://users/logout";
    public static final String API_APP_NEARBY = "app://users/nearby";
    public static final String API_APP_RAND_MATCH = "app://users/rand_match";
    /**
     * Holds the same string as AppWebConstant.APP_HOME. The two are separate constants, so editing
     * one leaves the other unchanged.
     */
    public static final String API_APP_Home = "app://home";
    public static final String API_APP_SHARE = "app://share?";
    public static final String API_APP_ROOM_DETAIL = "app://rooms/detail?";
    public static final String API_APP_GUARDS = "app://guards?";
    public static final String API_APP_CHATS_LIST = "app://chats/list?";
    public static final String API_APP_AUTHENTICATION = "app://users/authentication";
    public static final String API_APP_CAR_AUTH = "app://users/car_auth";
    public static final String API_APP_HOUSE_AUTH = "app://users/house_auth";
    public static final String API_UPDATE_AVATAR = "app://users/update_avatar";
    public static final String API_URL_WEALTH_LEVEL = "url://m/users/wealth_level";
    public static final String API_URL_CHARM_LEVEL = "url://m/users/charm_level";
    public static final String API_LIVE_AGREEMENT = "url://m/product_channels/live_agreement";
    public static final String API_URL_PRIVACY_AGREE = "url://m/product_channels/privacy_agreement";
    public static final String API_URL_USER_AGREE = "url://m/product_channels/user_agreement";
    public static final String API_APP_NEW = "app://users/new";
    public static final String API_APP_USERS_UPDATE_INFO = "app://users/update_info";


    public static final String API_USERS_REGISTER = "/api/users/register";
    public static final String API_USERS_LOGIN = "/api/users/login";
    public static final String API_USERS_THIRD_LOGIN = "/api/users/third_login";
    /**
     * API_USER_LOGINOUT below holds the identical path /api/users/logout, so both names yield the
     * same endpoint string.
     */
    public static final String API_USERS_LOGOUT = "/api/users/logout";
    public static final String API_APP_ACTIVES = "/api/devices/active";
    public static final String API_BIND_MOBILE = "/api/users/bind_mobile";
    public static final String API_SEND_RECEIVE_GIFT = "/api/users/send_receive_gift";
    public static final String API_USER_CARD = "/api/users/user_card";
    public static final String API_BASIC_INFO = "/api/users/basic_info";
    public static final String API_PHONE_NUMBER_LOGIN = "/api/users/phone_number_login";
    public static final String API_CAN_INTRODUCE_USER = "/api/users/can_introduce_user";

    public static final String API_HOME_INITIALIZE = "/api/home/initialize";
    public static final String API_HOME_INDEX_V2 = "/api/home/index_v2";
    public static final String API_HOME_PAGE_INDEX = "/api/home/index";
    public static final String API_HOME_CONFIG_V2 = "/api/home/config_v2";
    public static final String API_CHATS_LEAVE = "/api/chats/leave";
    public static final String API_CHATS_ENTRANCE = "/api/chats/entrance";
    public static final String API_HOME_CONFIG = "/api/home/config";
    /**
     * The value is /api/rooms with no version segment, whatever the name says. It is also the
     * prefix of the can_invited_blind_date, invited_blind_date and visited_history paths, but
     * those are written out in full rather than built from it.
     */
    public static final String API_HOME_API_ROOMS_V2 = "/api/rooms";
    public static final String API_CAN_INVITED_BLIND_DATE = "/api/rooms/can_invited_blind_date";
    public static final String API_INVITED_BLIND_DATE = "/api/rooms/invited_blind_date";

    public static final String API_ROOMS_VISITED_HISTORY = "/api/rooms/visited_history";

    public static final String API_HOME_EMOTION = "/api/home/emotion";
    public static final String API_HOME_MEET_FATE = "/api/home/meet_fate";
    /**
     * Unlike API_HOME_INDEX_V2 and API_HOME_CONFIG_V2, this _V2 constant changes the last segment
     * to home_meet_fate instead of adding a _v2 suffix.
     */
    public static final String API_HOME_MEET_FATE_V2 = "/api/home/home_meet_fate";
    public static final String API_USERS_TOP_SINGLE_USER = "/api/users/top_single_user";
    public static final String API_USERS_HEART_USERS = "/api/users/heart_users";
    public static final String API_USERS_RAND_MATCHING_ROOM = "/api/users/rand_matching_room";
    public static final String API_USERS_NEARBY = "/api/users/nearby";
    public static final String API_USERS_UPDATE = "/api/users/update";
    public static final String API_USER_MY = "/api/users/my";
    public static final String API_USER_LOGINOUT = "/api/users/logout";
    public static final String API_EVALUATE_MATCHMAKER = "/api/chats/evaluate_matchmaker";
    public static final String API_USERS_ACTIVE_USERS = "/api/users/active_users";
    public static final String API_GIFT_RESOURCES = "/api/gifts/resources";//礼物资源
    public static final String API_USERS_SINGLE_USERS = "/api/users/single_users";//更多单身男女
    public static final String API_USERS_BATCH_INVITE = "/api/users/batch_invite_users_up";//一键上麦
    public static final String API_USERS_FLOWER_RANK_LIST = "/api/users/flower_rank_list";//魅力值排行榜


    public static final String API_FOLLOWERS = "/api/followers";//我的-我关注用户列表
    public static final String API_FOLLOWERS_ME = "/api/followers/list";//我的-关注我的用户列表

    public static final String API_CAR_AUTHS_CREATE = "/api/car_auths/create";
    public static final String API_ID_CARDS_UPLOAD = "/api/id_cards/create";//上传证件
    public static final String API_HOUSE_AUTHS_CREATE = "/api/house_auths/create";


    /**
     * Ends in order_id= so an order id is concatenated as the value: id 1024 gives
     * /m/payments/index?order_id=1024. It is the only /m/ path among the /api/ entries.
     */
    public static final String API_PAY = "/m/payments/index?order_id=";

    public static final String API_POSTER_CLICK = "/api/posters/click";


    /**
     * Same value as API_FOLLOWERS above (/api/followers). API_FOLLOWERS_ME is that path with /list
     * added.
     */
    public static final String API_MY_FOLLOWERS = "/api/followers";
    public static final String API_SET_CAR_GIFT = "/api/gifts/set_car_gift";
    public static final String API_GIFTS_INDEX = "/api/gifts/index";
    public static final String API_CANCEL_CAR_GIFT = "/api/gifts/cancel_car_gift";


    /**
     * These entries point at /m/products and /m/users pages. API_VIP uses /m/users/my_vip, while
     * API_URL_MY_VIP uses /m/products/vip.
     */
    public static final String API_URL_MY_VIP = "url://m/products/vip";
    public static final String API_URL_PRODUCTS_ORMOSIA = "url://m/products/index";
    public static final String API_URL_MY_ORMOSIA = "url://m/users/my_ormosia";
    public static final String API_VIP = "url://m/users/my_vip";
    public static final String API_VISIT_LIST = "/api/users/visit_list";
    public static final String API_MY_GROUP_CHATS = "/api/group_chats/my_group_chats";
    public static final String API_CAN_CREATE_GROUP = "/api/group_chats/can_create_group";
    public static final String API_ADD_GROUP_CHAT = "/api/group_chats/add_group_chat";
    public static final String API_GROUP_CHATS = "/api/group_chats";//群组道友信息
    public static final String API_SHARE_RESULT = "/api/share_histories/result";//分享
    public static final String API_SHARE_DETAILS = "/api/share_histories/detail";//分享
    public static final String API_REPORT = "url://m/complaints?user_id=";//举报
    public static final String API_REPORT_ROOM = "url://m/complaints?room_id=";//房间举报
    public static final String API_REPORT_GROUP = "url://m/complaints?group_id=";//群聊举报
    public static final String API_GROUP_CHATS_SEARCH = "/api/group_chats/search";//搜索群

    public static final String API_GROUP_CHATS_RECOMMEND = "/api/group_chats/recommend";//推荐群
    public static final String API_GROUP_CHATS_GROUP_PROFILE = "/api/group_chats/group_profile";//群资料
    public static final String API_GROUP_CHATS_INVITE = "/api/group_chats/invite";//邀请组员
    public static final String API_QUIT_GROUP_CHAT = "/api/group_chats/quit_group_chat";//退出群聊
    public static final String API_GROUP_MEMBERS = "/api/group_chats/group_members";//群员列表
    public static final String API_GROUP_CHATS_KICK = "/api/group_chats/kick";//把群员踢出群聊
    public static final String API_GROUP_CHATS_AGREE = "/api/group_chats/agree";//同意加入群聊
    public static final String API_GROUP_CHATS_DISBAND = "/api/group_chats/disband";//解散群聊
    public static final String API_GROUP_CHATS_MANAGER_LIST = "/api/group_chats/manager_list";//管理员列表
    public static final String API_ROOM_RANK_LIST = "url://m/rooms/rank_list?id=";//房间贡献榜
    public static final String API_GROUP_CHATS_ADD_MANAGER = "/api/group_chats/add_manager";//设置管理员
    public static final String API_GROUP_CHATS_DELETE_MANAGER = "/api/group_chats/delete_manager";//取消设置管理员
    public static final String API_GROUP_CHATS_UPDATE = "/api/group_chats/update";//编辑群组
    public static final String API_FRIENDS = "/api/friends";//好友列表
    public static final String API_SET_REMIND_TYPE = "/api/group_chats/set_remind_type";//群成员设置群提醒
    public static final String API_FRIENDS_CLEAR = "/api/friends/clear";//删除好友

    public static final String API_GROUP_CHATS_LIST = "/api/group_chats/list";//最近群聊
    public static final String API_FRIENDS_ADD_NOTE = "/api/friends/add_friend_note";//添加好友备注
    public static final String API_CHATS_DEL_CHAT_USER = "/api/chats/del_chat_user";//删除聊天联系人
    public static final String API_FRIENDS_DYNAMIC_NOTICE = "/api/friends/dynamic_notice";//设置用户动态通知
    public static final String API_CLEAR_CHAT_LIST = "/api/chats/clear_chat_list";//清空和用户的聊天记录
    public static final String API_BLACKS = "/api/blacks/destroy";//移除黑名单
    public static final String API_GROUP_CHATS_DEL_GROUP_CHAT_LIST = "/api/group_chats/del_group_chat_list";//删除群聊
    /**
     * Starts with /ali_yun rather than /api, so any code that assumes every endpoint here shares
     * the /api prefix would not match it.
     */
    public static final String API_OSS_STSSERVICE = "/ali_yun/sts_oss_config";//图片上传配置
    public static final String API_USERS_DETAIL = "/api/users/detail";//获取用户详情
    public static final String API_BLACKS_List = "/api/blacks";//获取黑名单
    public static final String API_FRIENDS_REFUSE = "/api/friends/refuse";//拒绝好友申请
    public static final String API_FRIENDS_AGREE = "/api/friends/agree";//同意好友申请


    public static final String API_SOFT_VERSIONS = "/api/soft_versions/upgrade";//版本更新
    public static final String API_BANNERS = "/api/banners";//广告信息
    public static final String API_BACKPACKS = "/api/backpacks";
    public static final String API_BACKPACKS_SEND_GIFT = "/api/backpacks/send_gift";

    /**
     * Base path for the next two constants.
     */
    public static final String API_USER_CHATS = "/api/chats";
    /**
     * Built by concatenating constants, so it is still a compile-time constant and evaluates to
     * /api/chats/list. Changing API_USER_CHATS changes this path and the create path together.
     */
    public static final String API_USER_CHATS_LIST = API_USER_CHATS + "/list";//私聊列表
    public static final String API_USER_CHATS_CREATE = API_USER_CHATS + "/create";//开始私聊
    /**
     * Shares the /api/chats prefix but is written out in full, so it does not follow changes to
     * API_USER_CHATS.
     */
    public static final String API_USER_CHATS_INDEX = "/api/chats/index_together";
    public static final String API_USERS_SEARCH = "/api/users/search";//搜索用户
    public static final String API_GUARDS = "/api/guards";//守护排行
    public static final String API_COUPLES = "/api/couples";
    public static final String API_USER_ALBUM_CREATE = "/api/albums/create";//上传相册
    public static final String API_USER_ALBUM_DESTROY = "/api/albums/destroy";//删除相册
    public static final String API_USERS_DEL_SINGLE_USER = "/api/users/del_single_user";//删除单身用户
    public static final String API_GROUP_CHATS_SEND_MSG = "/api/group_chats/send_msg";
    public static final String API_COUPLES_CONFIRM_RELIEVE = "/api/couples/confirm_relieve";//确定解除cp
    public static final String API_COUPLES_RELIEVE_COUPLE = "/api/couples/relieve_couple";//解除cp
    public static final String API_GIFTS_CREATE = "/api/gifts/create";//送礼物
    public static final String API_GIFT_WALL = "/api/users/gift_wall";//送礼物墙
    public static final String API_COUPLES_CANCEL_RELIEVE = "/api/couples/cancel_relieve";//拒绝结除
    public static final String API_COUPLES_RESPONSE_INVITED = "/api/couples/response_invited";
    public static final String API_COUPLES_MY_COUPLE = "/api/couples/my_couple";//我的cp
    public static final String API_COUPLES_CPCARD = "/api/couples/cp_card";//cp分享资料
    public static final String API_USERS_SEND_AUTH = "/api/users/send_auth";
    public static final String API_VIDEO_CALL_INFO = "/api/chats/video_call_info";

    public static final String API_HX_REGISTER = "/api/users/emchat";//环信登陆
    public static final String API_VIDEO_CALL_ORMOSIA = "/api/chats/video_call_ormosia";//单身阅历接口
    public static final String API_SOFTS_SOCKET_SERVER = "/api/websocket/end_point";//获取socket通道
    public static final String API_CLIENT_STATUS = "/api/users/client_status";//拉黑判断
    public static final String API_RESET_PWD = "/api/users/reset_password";//修改密码
    public static final String API_CHATS_TOTAL_UNREAD_NUM = "/api/chats/total_unread_num";
    public static final String API_CHATS_GREET_USERS = "/api/chats/greet_users";//招呼


    public static final String API_CONNECT_VIDEO_CALL = "/api/chats/connect_video_call";//接通视频电话

    public static final String API_COUPLES_INVITED_USER_REPORT = "/api/couples/invited_user_report";//cp提醒

    /**
     * Not a path but a bare action name, action.notification, in the dotted style of some action
     * strings in BaseBrodcastAction.
     */
    public static final String BROADCAST_ACTION_NOTIFICATION = "action.notification";
    public static final String API_CHATS_VIDEO_CALL = "/api/chats/video_call";//语音通话
}
