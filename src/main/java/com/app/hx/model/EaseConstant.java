/*
 * Holds the string keys for extension attributes on chat messages, along with the message type
 * names and their codes. HXHelper reads chatFromNickName, chatFromAvatar and messageType from
 * incoming messages and compares the messageType value with videoCall to pick the notification
 * target.
 */
package com.app.hx.model;

public class EaseConstant {

    public static final String shareType = "ShareType";
    public static final String gameType = "GameType";
    public static final String talentInviteResultType = "TalentInviteResultType";
    public static final String talentInviteType = "TalentInviteType";

    public static final String content = "content";
    public static final String createdAt = "created_at";
    public static final String messageId = "message_id";
    public static final String age = "age";
    public static final String cityName = "city_name";
    public static final String imageSmallUrl = "image_small_url";

    public static final String audioUrl = "audio_url";
    public static final String audioDuration = "audio_duration";
    public static final String chatIsSayHiMes = "chat_is_say_hi_mes";
    public static final String receiverIsShowLock = "receiver_is_show_lock";
    public static final String dynamicImageUrl = "dynamic_image_url";
    public static final String dynamicName = "dynamic_name";
    public static final String dynamicThumbnailImageUrl = "dynamic_thumbnail_image_url";
    /**
     * A value, not a key: a messageType attribute equal to this opens the main activity from a
     * notification instead of the chat page.
     */
    public static final String videoCall = "video_call";

    /**
     * Key whose value names the kind of message, such as videoCall.
     */
    public static final String messageType = "message_type";
    public static final String senderId = "sender_id";
    public static final String receiverId = "receiver_id";
    public static final String groupId = "group_id";
    public static final String userFriendRelative = "user_friend_relative";
    public static final String isMainList = "is_main_list";
    public static final String sex = "sex";
    public static final String isVoiceCall = "is_voice_call";
    public static final String cardInfo = "card_info";
    public static final String isVideoCall = "is_video_call";
    public static final String emIsBigExpression = "em_is_big_expression";
    public static final String emExpressionId = "em_expression_id";

    /**
     * These codes match positions in typeNames: 1 gives "ReminderType" and 2 gives "GifType", with
     * "NormalType" at index 0. Inserting an entry earlier in that array would shift those
     * positions.
     */
    public static final int REMINDER_TYPE = 1;
    public static final int GIF_TYPE = 2;

    public static final String chatToNickName = "chat_to_nick_name";
    public static final String chatToAvatar = "chat_to_avatar";
    /**
     * HXHelper reads these for the notification text and the ChatForm, and a missing attribute
     * reads as an empty string.
     */
    public static final String chatFromNickName = "chat_from_nick_name";
    public static final String chatFromAvatar = "chat_from_avatar";

    /**
     * 群聊相关字段
     */
    public static final String extraGroupChatId = "extra_group_chat_id";
    public static final String extraGroupAvatar = "extra_group_avatar";
    public static final String extraGroupName = "extra_group_name";

    /**
     * 群聊提醒类型
     */
    public static final String reminderRole = "Reminder_role";
    public static final String reminderType = "Reminder_type";
    public static final String groupReminder = "GroupReminder";
    public static final String chatBeOperatedName = "chat_beOperatedname";

    public static final String shareContentType = "shareContent_type";
    public static final String shareContentTitle = "shareContent_title";

    /**
     * Gift attributes: the reminder type, two image URLs, the count and the name of the gift.
     */
    public static final String giftReminderType = "gift_reminderType";
    public static final String giftSvgaImageUrl = "gift_svga_image_url";
    public static final String giftImageUrl= "gift_image_url";
    public static final String giftNum= "gift_num";
    public static final String giftName= "gift_name";

    public static final String unreadNum = "unread_num";
    public static final String chatSupportType = "chat_support_type";

    // 消息类型
    public static final String[] typeNames = new String[] { "NormalType" ,
            "ReminderType" , "GifType" , "GiftType",
            EaseConstant.shareType,EaseConstant.gameType,
            EaseConstant.talentInviteResultType,EaseConstant.talentInviteType
    };
}
