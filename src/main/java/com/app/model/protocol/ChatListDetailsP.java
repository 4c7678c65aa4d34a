/*
 * Models a chat-history response: a list of message records plus context about the conversation,
 * namely the other user, the group, the other party's live room and a group warning. The nested
 * ChatListDetailsB holds one message, with sender, receiver, group and type-specific payload
 * fields side by side. CardInfo and ChatLiveRoomInfo are value types that a record and the outer
 * class point to. Every member is a plain field with a getter and setter, and nothing checks which
 * fields belong together, so readers decide from content_type and message_type which ones apply.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupB;
import com.app.model.protocol.bean.WarningInfoB;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天记录 协议
 */
public class ChatListDetailsP extends BaseListProtocol {
    /**
     * Null until setChats is called; the setter keeps the caller's list without copying and
     * getChats returns that same list, so changes through either reference show in both.
     */
    private List<ChatListDetailsB> chats; //聊天记录
    /**
     * Nothing here requires that only one of other_user and group is filled; both start null, and
     * either, neither or both may be set.
     */
    private UserSimpleP other_user; //聊天对象
    /**
     * GroupB and WarningInfoB are held by reference and stay null until set.
     */
    private GroupB group; //群聊信息
    private ChatLiveRoomInfo live_room_info; //对方所在的直播间
    private WarningInfoB warning_info; //群聊警告

    public List<ChatListDetailsB> getChats() {
        return chats;
    }

    public void setChats(List<ChatListDetailsB> chats) {
        this.chats = chats;
    }

    public UserSimpleP getOther_user() {
        return other_user;
    }

    public void setOther_user(UserSimpleP other_user) {
        this.other_user = other_user;
    }

    public GroupB getGroup() {
        return group;
    }

    public void setGroup(GroupB group) {
        this.group = group;
    }

    public ChatLiveRoomInfo getLive_room_info() {
        return live_room_info;
    }

    public void setLive_room_info(ChatLiveRoomInfo live_room_info) {
        this.live_room_info = live_room_info;
    }

    public WarningInfoB getWarning_info() {
        return warning_info;
    }

    public void setWarning_info(WarningInfoB warning_info) {
        this.warning_info = warning_info;
    }

    /**
     * 一条聊天记录
     */
    public static class ChatListDetailsB implements Serializable {
        /**
         * Records are static nested classes, so they hold no hidden reference to the enclosing
         * response and can be created without a ChatListDetailsP instance. No serialVersionUID is
         * declared, so the default one is computed from the class shape, and adding, removing or
         * retyping a field makes previously serialized records fail to deserialize. The message id
         * is a String, unlike the int sender_id, receiver_id and group_id below.
         */
        private String id; //消息id
        /**
         * Nothing in this class links content_type to the image, audio, gift or card fields. Each
         * field holds whatever was last set or its default (null for objects, 0 for ints, false
         * for booleans), so this string is what marks which payload the record carries.
         */
        private String content_type; //text/plain, goods/gift, image/image, image/gif, audio/mp3, card/user
        private String message_type; //mail, ring, notice, group_notice
        private String content;
        /**
         * Seconds held in an int, so converting to milliseconds needs long arithmetic: in int, any
         * value above 2,147,483 overflows when multiplied by 1000.
         */
        private int created_at; //发送时间(秒)
        /**
         * A String, unlike the int created_at, so the two times can't be compared without first
         * parsing this one; this class fixes no format for it.
         */
        private String waring_time; //群聊警告时间
        /**
         * No status values are defined here; an unset record reads 0.
         */
        private int status;
        private int sender_id;
        private String sender_nickname;
        private String sender_avatar_small_url;
        private int sender_age;
        private String sender_city_name;
        /**
         * Only 1 is given a meaning; an unset record reads 0, and this class defines no other
         * value, 0 included.
         */
        private int sender_sex; //1:男
        private int receiver_id;
        private String receiver_nickname;
        private String receiver_avatar_small_url;
        /**
         * Read through isReceiver_is_show_lock, which follows the JavaBeans is-prefix rule for
         * booleans, so the bean property name stays receiver_is_show_lock; false until set.
         */
        private boolean receiver_is_show_lock;
        /**
         * Reads 0 when never set, which is neither of the two listed values.
         */
        private int is_main_list; //1:主列表 2:非主列表
        /**
         * Only 3 is described; other values and the 0 default carry no meaning defined here.
         */
        private int user_friend_relative; //3:对方送礼物加好友
        /**
         * OrmosiaAndNumP carries a separate total_unread_num, and nothing in these classes keeps
         * the two in step.
         */
        private int unread_num;
        private String emchat_id; //对方环信id
        private String emchat_group_id; //群环信id
        /**
         * The int group_id and the String emchat_group_id are set independently; nothing keeps
         * them consistent.
         */
        private int group_id;
        private String group_name;
        private String group_avatar;
        /**
         * Full-size and small image URLs are separate fields; setting one does not fill the other.
         */
        private String image_url;
        private String image_small_url;
        private String audio_url;
        /**
         * Whole seconds in an int; convert to milliseconds with long arithmetic, as for
         * created_at.
         */
        private int audio_duration; //语音时长(秒)
        private String dynamic_image_url;
        private String dynamic_name;
        private String dynamic_thumbnail_image_url;
        /**
         * Gift details appear twice: in the flat gift_name, gift_num, gift_render_type and
         * gift_svga_image_url fields, and in the GivingGiftP object in gift. The setters only
         * assign, so setting one form never updates the other, and the two can disagree.
         */
        private String gift_name;
        private int gift_num;
        /**
         * No render type values are defined in this class; unset reads 0.
         */
        private int gift_render_type;
        private String gift_svga_image_url;
        private GivingGiftP gift;
        /**
         * A remaining-balance value also appears on GiftInfoP and OrmosiaAndNumP; each object
         * holds its own int, and nothing here syncs them.
         */
        private int ormosia; //用户剩余红豆
        /**
         * Null unless set; the record holds the CardInfo by reference, so changes made to that
         * card object show through this record.
         */
        private CardInfo card_info; //介绍对象名片
        private String system_avatar_url; //系统消息头像
        private String title;
        private String skip_image_url; //系统消息封面
        /**
         * A plain String; this class does no URL parsing or checking.
         */
        private String url; //系统消息跳转地址
        /**
         * A channel name with one key per side; unlike PhoneChatP, there is no single channel_key
         * field here.
         */
        private String channel_name; //视频通话频道
        private String sender_channel_key;
        private String receiver_channel_key;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getMessage_type() {
            return message_type;
        }

        public void setMessage_type(String message_type) {
            this.message_type = message_type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public String getWaring_time() {
            return waring_time;
        }

        public void setWaring_time(String waring_time) {
            this.waring_time = waring_time;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSender_id() {
            return sender_id;
        }

        public void setSender_id(int sender_id) {
            this.sender_id = sender_id;
        }

        public String getSender_nickname() {
            return sender_nickname;
        }

        public void setSender_nickname(String sender_nickname) {
            this.sender_nickname = sender_nickname;
        }

        public String getSender_avatar_small_url() {
            return sender_avatar_small_url;
        }

        public void setSender_avatar_small_url(String sender_avatar_small_url) {
            this.sender_avatar_small_url = sender_avatar_small_url;
        }

        public int getSender_age() {
            return sender_age;
        }

        public void setSender_age(int sender_age) {
            this.sender_age = sender_age;
        }

        public String getSender_city_name() {
            return sender_city_name;
        }

        public void setSender_city_name(String sender_city_name) {
            this.sender_city_name = sender_city_name;
        }

        public int getSender_sex() {
            return sender_sex;
        }

        public void setSender_sex(int sender_sex) {
            this.sender_sex = sender_sex;
        }

        public int getReceiver_id() {
            return receiver_id;
        }

        public void setReceiver_id(int receiver_id) {
            this.receiver_id = receiver_id;
        }

        public String getReceiver_nickname() {
            return receiver_nickname;
        }

        public void setReceiver_nickname(String receiver_nickname) {
            this.receiver_nickname = receiver_nickname;
        }

        public String getReceiver_avatar_small_url() {
            return receiver_avatar_small_url;
        }

        public void setReceiver_avatar_small_url(String receiver_avatar_small_url) {
            this.receiver_avatar_small_url = receiver_avatar_small_url;
        }

        public boolean isReceiver_is_show_lock() {
            return receiver_is_show_lock;
        }

        public void setReceiver_is_show_lock(boolean receiver_is_show_lock) {
            this.receiver_is_show_lock = receiver_is_show_lock;
        }

        public int getIs_main_list() {
            return is_main_list;
        }

        public void setIs_main_list(int is_main_list) {
            this.is_main_list = is_main_list;
        }

        public int getUser_friend_relative() {
            return user_friend_relative;
        }

        public void setUser_friend_relative(int user_friend_relative) {
            this.user_friend_relative = user_friend_relative;
        }

        public int getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public String getEmchat_id() {
            return emchat_id;
        }

        public void setEmchat_id(String emchat_id) {
            this.emchat_id = emchat_id;
        }

        public String getEmchat_group_id() {
            return emchat_group_id;
        }

        public void setEmchat_group_id(String emchat_group_id) {
            this.emchat_group_id = emchat_group_id;
        }

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_avatar() {
            return group_avatar;
        }

        public void setGroup_avatar(String group_avatar) {
            this.group_avatar = group_avatar;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getImage_small_url() {
            return image_small_url;
        }

        public void setImage_small_url(String image_small_url) {
            this.image_small_url = image_small_url;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public int getAudio_duration() {
            return audio_duration;
        }

        public void setAudio_duration(int audio_duration) {
            this.audio_duration = audio_duration;
        }

        public String getDynamic_image_url() {
            return dynamic_image_url;
        }

        public void setDynamic_image_url(String dynamic_image_url) {
            this.dynamic_image_url = dynamic_image_url;
        }

        public String getDynamic_name() {
            return dynamic_name;
        }

        public void setDynamic_name(String dynamic_name) {
            this.dynamic_name = dynamic_name;
        }

        public String getDynamic_thumbnail_image_url() {
            return dynamic_thumbnail_image_url;
        }

        public void setDynamic_thumbnail_image_url(String dynamic_thumbnail_image_url) {
            this.dynamic_thumbnail_image_url = dynamic_thumbnail_image_url;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public int getGift_num() {
            return gift_num;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public int getGift_render_type() {
            return gift_render_type;
        }

        public void setGift_render_type(int gift_render_type) {
            this.gift_render_type = gift_render_type;
        }

        public String getGift_svga_image_url() {
            return gift_svga_image_url;
        }

        public void setGift_svga_image_url(String gift_svga_image_url) {
            this.gift_svga_image_url = gift_svga_image_url;
        }

        public GivingGiftP getGift() {
            return gift;
        }

        public void setGift(GivingGiftP gift) {
            this.gift = gift;
        }

        public int getOrmosia() {
            return ormosia;
        }

        public void setOrmosia(int ormosia) {
            this.ormosia = ormosia;
        }

        public CardInfo getCard_info() {
            return card_info;
        }

        public void setCard_info(CardInfo card_info) {
            this.card_info = card_info;
        }

        public String getSystem_avatar_url() {
            return system_avatar_url;
        }

        public void setSystem_avatar_url(String system_avatar_url) {
            this.system_avatar_url = system_avatar_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSkip_image_url() {
            return skip_image_url;
        }

        public void setSkip_image_url(String skip_image_url) {
            this.skip_image_url = skip_image_url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getChannel_name() {
            return channel_name;
        }

        public void setChannel_name(String channel_name) {
            this.channel_name = channel_name;
        }

        public String getSender_channel_key() {
            return sender_channel_key;
        }

        public void setSender_channel_key(String sender_channel_key) {
            this.sender_channel_key = sender_channel_key;
        }

        public String getReceiver_channel_key() {
            return receiver_channel_key;
        }

        public void setReceiver_channel_key(String receiver_channel_key) {
            this.receiver_channel_key = receiver_channel_key;
        }
    }

    /**
     * 介绍对象名片
     */
    public static class CardInfo implements Serializable {
        /**
         * Static nested and Serializable with no serialVersionUID, like ChatListDetailsB, so
         * changing its fields breaks deserialization of older serialized cards. The id is an int
         * that reads 0 when unset.
         */
        private int id;
        private String avatar_url;
        private String nickname;
        /**
         * Unlike the other fields here, this one is named in camelCase; its accessors are
         * getAgeAndAddress and setAgeAndAddress, so the bean property name is ageAndAddress.
         */
        private String ageAndAddress; //年龄和地区
        /**
         * Stored by reference and null until set; the getter returns the same list, so callers who
         * edit it change this card.
         */
        private List<String> recommend_reason; //推荐理由
        private String spouse_address_name; //择偶地区

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAgeAndAddress() {
            return ageAndAddress;
        }

        public void setAgeAndAddress(String ageAndAddress) {
            this.ageAndAddress = ageAndAddress;
        }

        public List<String> getRecommend_reason() {
            return recommend_reason;
        }

        public void setRecommend_reason(List<String> recommend_reason) {
            this.recommend_reason = recommend_reason;
        }

        public String getSpouse_address_name() {
            return spouse_address_name;
        }

        public void setSpouse_address_name(String spouse_address_name) {
            this.spouse_address_name = spouse_address_name;
        }
    }

    /**
     * 对方所在的直播间
     */
    public static class ChatLiveRoomInfo implements Serializable {
        /**
         * Static nested and Serializable without a serialVersionUID, so the same rule on field
         * changes applies. An unset id reads 0, the same as a room with id 0, so 0 alone doesn't
         * show whether a room was set.
         */
        private int id; //房间id
        /**
         * No live_type values are defined here; unset reads 0.
         */
        private int live_type;
        private String title;
        private String nickname;
        private String avatar_small_url;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar_small_url() {
            return avatar_small_url;
        }

        public void setAvatar_small_url(String avatar_small_url) {
            this.avatar_small_url = avatar_small_url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
