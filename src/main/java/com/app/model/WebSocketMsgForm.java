/*
 * Carries one incoming message as a flat set of fields for chat text, room and seat state, gift
 * notices, sender and receiver profiles and a ranking list. Each field is read and written through
 * plain getters and setters, except service_time and socket_id, which are public. The class is
 * Parcelable, but writeToParcel and the Parcel constructor carry only seven fields: action,
 * channel_key, channel_name, src, notify_type, room_id and sink_type, always in that order. Every
 * other field comes back from a parcel round trip at its initial value: null, 0, false, or the
 * empty string for the two apply_up fields.
 */
package com.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveRankB;

import java.util.List;

public class WebSocketMsgForm implements Parcelable {
    /**
     * 系统消息
     */
    public static final String CONTENT_TYPE_SYSTEM = "system_msg";
    /**
     * 用户消息
     */
    public static final String CONTENT_TYPE_PERSONAGE = "personage";
    /**
     * No code here limits this to the two constants above, so any string the sender supplies is
     * stored as is; compare it with equals, not ==.
     */
    private String content_type;
    private String chat_room_id;
    private String content;
    /**
     * The explicit null is the same as the default, so a form built by either constructor has no
     * user until setUser is called.
     */
    private UserSimpleP user = null;
    private String title;
    private String image_url;
    /**
     * 客户端地址
     */
    private String client_url;
    private int room_id;
    private String notify_type;
    private int user_type;
    /**
     * 直播间同步时长
     */
    public long service_time;
    /**
     * Public like service_time and likewise not parceled, so it is null on a form rebuilt from a
     * Parcel.
     */
    public String socket_id;
    private String address_name;
    /**
     * 等待时间
     */
    private int waiting_time;
    /**
     * 弹星信息
     */
    private String g_notify_channel;
    private int expire_time;
    private String btn_text;
    /**
     * 直播类型
     */
    private int live_type;
    /**
     * 当前上麦用户信息
     */
    private UserBasicInfo room_seat;
    private UserBasicInfo room_owner;
    /**
     * 当前上麦位号
     */
    private int room_seat_id;
    private UserBasicInfo user_info;
    /**
     * 文字块样式
     */
    private int sink_type;
    /**
     * 文字块文本
     */
    private String common_message;
    /**
     * 是否不需要发送rtm
     */
    private boolean not_need_rtm_notice;


    /**
     * 麦位动画编号
     */
    private int angle_type;
    /**
     * 展示勋章位编号
     */
    private int medal_type;
    /**
     * 展示勋章位用户昵称
     */
    private String medal_user_name;
    private String gift_name;
    private String gift_image_small_url;

    /**
     * Reached through isDown and setDown, not through a getIsDown-style pair.
     */
    private boolean isDown;
    private TopicMessage topic_msg;


    /**
     * 单播消息动作
     */
    private String action;

    private String channel_name;

    /**
     * 签名
     */
    private String channel_key;

    /**
     * One of the three ints that survive parceling, next to room_id and sink_type.
     */
    private int src;

    /**
     * 礼物赠送数量
     */
    private int gift_num;

    private String sender_avatar_url;
    private String sender_nickname;
    private String receiver_avatar_url;

    private String receiver_nickname;
    //礼物
    private GiftNotifyB gift;
    private String nickname;
    private int age;
    private String province_name;
    private String city_name;
    private int user_id;
    private int gift_id;
    private String avatar_small_url;
    private String avatar_100x100_url;
    private String avatar_60x60_url;
    /**
     * 直播间当前人数
     */
    private int user_num;
    /**
     * The getter hands back this same list object, so a caller that changes the returned list also
     * changes this form's ranking.
     */
    private List<LiveRankB> current_live_user_rank;

    /**
     * 申请上麦用户---男
     */
    private String apply_up_male = "";

    /**
     * 申请上麦用户---女
     */
    private String apply_up_female = "";

    public String getApply_up_male() {
        return apply_up_male;
    }

    public void setApply_up_male(String apply_up_male) {
        this.apply_up_male = apply_up_male;
    }

    public String getApply_up_female() {
        return apply_up_female;
    }

    public void setApply_up_female(String apply_up_female) {
        this.apply_up_female = apply_up_female;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public List<LiveRankB> getCurrent_live_user_rank() {
        return current_live_user_rank;
    }

    public void setCurrent_live_user_rank(List<LiveRankB> current_live_user_rank) {
        this.current_live_user_rank = current_live_user_rank;
    }

    public int getAngle_type() {
        return angle_type;
    }

    public void setAngle_type(int angle_type) {
        this.angle_type = angle_type;
    }

    public int getMedal_type() {
        return medal_type;
    }

    public void setMedal_type(int medal_type) {
        this.medal_type = medal_type;
    }

    public String getMedal_user_name() {
        return medal_user_name;
    }

    public void setMedal_user_name(String medal_user_name) {
        this.medal_user_name = medal_user_name;
    }

    public String getCommon_message() {
        return common_message;
    }

    public void setCommon_message(String common_message) {
        this.common_message = common_message;
    }

    /**
     * The field is declared further down; where a field sits in a Java class does not affect these
     * accessors.
     */
    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    /**
     * 响应码
     */
    private int response;

    public boolean isNot_need_rtm_notice() {
        return not_need_rtm_notice;
    }

    public void setNot_need_rtm_notice(boolean not_need_rtm_notice) {
        this.not_need_rtm_notice = not_need_rtm_notice;
    }


    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public int getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(int waiting_time) {
        this.waiting_time = waiting_time;
    }

    public String getG_notify_channel() {
        return g_notify_channel;
    }

    public void setG_notify_channel(String g_notify_channel) {
        this.g_notify_channel = g_notify_channel;
    }

    /**
     * Backed by box_type, which is declared below its accessors like response.
     */
    public int getBox_type() {
        return box_type;
    }

    public void setBox_type(int box_type) {
        this.box_type = box_type;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    /**
     * 盲盒
     */
    private int box_type;
    private String chat_id;

    /**
     * Reads the values back in exactly the order writeToParcel writes them. A Parcel is positional
     * and has no field names, so if the two sides fall out of step every later value lands in the
     * wrong field. For example, reading room_id before src would put the sender's src into
     * room_id. Fields not read here keep their initial values, so apply_up_male and
     * apply_up_female are still "".
     */
    protected WebSocketMsgForm(Parcel in) {
        action = in.readString();
        channel_key = in.readString();
        channel_name = in.readString();

        src = in.readInt();
        notify_type = in.readString();
        room_id = in.readInt();
        sink_type = in.readInt();
    }

    public UserBasicInfo getRoom_seat() {
        return room_seat;
    }

    public void setRoom_seat(UserBasicInfo room_seat) {
        this.room_seat = room_seat;
    }

    public int getRoom_seat_id() {
        return room_seat_id;
    }

    public void setRoom_seat_id(int room_seat_id) {
        this.room_seat_id = room_seat_id;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public UserBasicInfo getRoom_owner() {
        return room_owner;
    }

    public void setRoom_owner(UserBasicInfo room_owner) {
        this.room_owner = room_owner;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public int getSink_type() {
        return sink_type;
    }

    public void setSink_type(int sink_type) {
        this.sink_type = sink_type;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_image_small_url() {
        return gift_image_small_url;
    }

    public void setGift_image_small_url(String gift_image_small_url) {
        this.gift_image_small_url = gift_image_small_url;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getChat_room_id() {
        return chat_room_id;
    }

    public void setChat_room_id(String chat_room_id) {
        this.chat_room_id = chat_room_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public UserSimpleP getUser() {
        return user;
    }

    public void setUser(UserSimpleP user) {
        this.user = user;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getNotify_type() {
        return notify_type;
    }

    /**
     * True only when notify_type equals "bc" exactly, including case, so "BC" gives false. Because
     * equals is called on the field, notify_type must be set first; on a form where it is still
     * null this throws NullPointerException.
     */
    public boolean isBc() {
        return notify_type.equals("bc");
    }

    public TopicMessage getTopic_msg() {
        return topic_msg;
    }

    public void setTopic_msg(TopicMessage topic_msg) {
        this.topic_msg = topic_msg;
    }

    public UserBasicInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserBasicInfo user_info) {
        this.user_info = user_info;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    /**
     * Leaves every field at its initial value, so a caller must fill in content through the
     * setters or the two public fields.
     */
    public WebSocketMsgForm() {
    }

    /**
     * Android finds this public static field named CREATOR when it rebuilds the object from a
     * Parcel. createFromParcel hands off to the protected constructor, so it restores the same
     * seven fields.
     */
    public static final Creator<WebSocketMsgForm> CREATOR = new Creator<WebSocketMsgForm>() {
        @Override
        public WebSocketMsgForm createFromParcel(Parcel in) {
            return new WebSocketMsgForm(in);
        }

        @Override
        public WebSocketMsgForm[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; Android fills them
            // when it unparcels an array of forms.
            return new WebSocketMsgForm[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors, which matches the strings
        // and ints written below.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract with the Parcel constructor: first the three
        // strings action, channel_key and channel_name, then src, notify_type, room_id and
        // sink_type. Any field added or moved here must be read at the same position there.
        dest.writeString(action);
        dest.writeString(channel_key);
        dest.writeString(channel_name);

        dest.writeInt(src);
        dest.writeString(notify_type);
        dest.writeInt(room_id);
        dest.writeInt(sink_type);
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    /**
     * Returns the same static CREATOR instance on every call, not a new one.
     */
    public static Creator<WebSocketMsgForm> getCREATOR() {
        return CREATOR;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public GiftNotifyB getGift() {
        return gift;
    }

    public void setGift(GiftNotifyB gift) {
        this.gift = gift;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public String getAvatar_60x60_url() {
        return avatar_60x60_url;
    }

    public void setAvatar_60x60_url(String avatar_60x60_url) {
        this.avatar_60x60_url = avatar_60x60_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getSender_avatar_url() {
        return sender_avatar_url;
    }

    public void setSender_avatar_url(String sender_avatar_url) {
        this.sender_avatar_url = sender_avatar_url;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public String getReceiver_avatar_url() {
        return receiver_avatar_url;
    }

    public void setReceiver_avatar_url(String receiver_avatar_url) {
        this.receiver_avatar_url = receiver_avatar_url;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }
}
