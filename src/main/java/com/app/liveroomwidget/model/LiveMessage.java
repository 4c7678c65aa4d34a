/*
 * Serializable bean for one live-room message: its kind (action, notify_type), channel, room and
 * seat ids, sender and receiver images, gift, rank, emoji, user and bind data. Fields are plain
 * values with getters and setters and no logic between them. The three CHANNEL_ constants hold
 * channel strings, and CHANNEL_SERVICE_PUSH is the same text InvitedUpUserFragment compares a
 * result's channel against.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BindLoverP;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveRankB;

import java.io.Serializable;
import java.util.List;

/**
 * 直播间消息
 */

public class LiveMessage implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field changes it, and instances written with the old shape then fail to read
     * back with InvalidClassException.
     */
    private int user_id;
    private String notify_type;
    private String sender_avatar_url;
    private String receiver_avatar_url;
    private String gift_image_small_url;
    private String gift_name;
    private int user_num;
    private String common_message;
    private int is_free;
    private int need_ormosia;
    private int user_type;

    private int down_by_host;

    private int medal_type;
    private String medal_user_name;
    /**
     * Both apply_up fields start as "", so their getters return non-null unless a setter is given
     * null.
     */
    private String apply_up_male="";
    private String apply_up_female="";

    private String btn_text;
    /**
     * The getter returns the stored list itself, so changes made through it change this message.
     */
    private List<LiveRankB> current_live_user_rank;
    //消息类别
    private String action;
    //消息channel_name
    private String channel_name;
    private String content;
    private String g_notify_channel;
    //房间id
    private int room_id;
    private int execute_command;
    private int set_groud_changed;
    //下麦用户id
    private int down_user_id;
    //麦位id
    private int room_seat_id;
    //过期时间
    private int expire_time;
    //禁言状态
    private int mute_result;
    //主题模型
    private TopicMessage topic_msg;
    //房间用户
    private UserBasicInfo user_info;
    private boolean is_show_evaluate;
    //直播间类型
    private int live_type;
    private int bind_type;
    //绑定对象
    private BindLoverP model;
    /**
     * Writing an instance needs every non-null nested object (topic, users, bind model, emoji,
     * gift, exit model, rank entries) to be Serializable too, otherwise writeObject throws
     * NotSerializableException.
     */
    private EmojiB face_info;

    private UserBasicInfo coupler;
    private int angel_type;
    private GiftNotifyB gift;
    /**
     * Leaves ints at 0, booleans false, objects null and the two apply_up strings "".
     */
    public LiveMessage() {
    }
    /**
     * Only action is set from key; every other field keeps its default.
     */
    public LiveMessage(String key) {
       action=key;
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

    public int getExecute_command() {
        return execute_command;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setExecute_command(int execute_command) {
        this.execute_command = execute_command;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public void setCurrent_live_user_rank(List<LiveRankB> current_live_user_rank) {
        this.current_live_user_rank = current_live_user_rank;
    }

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

    public String getSender_avatar_url() {
        return sender_avatar_url;
    }

    public void setSender_avatar_url(String sender_avatar_url) {
        this.sender_avatar_url = sender_avatar_url;
    }

    public String getReceiver_avatar_url() {
        return receiver_avatar_url;
    }

    public void setReceiver_avatar_url(String receiver_avatar_url) {
        this.receiver_avatar_url = receiver_avatar_url;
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

    public int getAngel_type() {
        return angel_type;
    }

    public void setAngel_type(int angel_type) {
        this.angel_type = angel_type;
    }

    public UserBasicInfo getCoupler() {
        return coupler;
    }

    public void setCoupler(UserBasicInfo coupler) {
        this.coupler = coupler;
    }

    /**
     * bind_type has no setter, so it stays 0 unless something writes the field directly.
     */
    public int getBind_type() {
        return bind_type;
    }

    public BindLoverP getModel() {
        return model;
    }

    public void setModel(BindLoverP model) {
        this.model = model;
    }

    public String getG_notify_channel() {
        return g_notify_channel;
    }

    public void setG_notify_channel(String g_notify_channel) {
        this.g_notify_channel = g_notify_channel;
    }

    /**
     * exitLiveRoomModel is declared below these accessors; Java allows a field anywhere in the
     * class body.
     */
    public RoomExitP getExitLiveRoomModel() {
        return exitLiveRoomModel;
    }

    public void setExitLiveRoomModel(RoomExitP exitLiveRoomModel) {
        this.exitLiveRoomModel = exitLiveRoomModel;
    }

    public int getNeed_ormosia() {
        return need_ormosia;
    }

    public void setNeed_ormosia(int need_ormosia) {
        this.need_ormosia = need_ormosia;
    }

    /**
     * 退出直播间
     */
    private RoomExitP exitLiveRoomModel;

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    /**
     * This getter also follows JavaBeans boolean naming, so bean-based tools see the property as
     * is_show_evaluate.
     */
    public boolean isIs_show_evaluate() {
        return is_show_evaluate;
    }

    public void setIs_show_evaluate(boolean is_show_evaluate) {
        this.is_show_evaluate = is_show_evaluate;
    }

    public int getRoom_seat_id() {
        return room_seat_id;
    }

    public void setRoom_seat_id(int room_seat_id) {
        this.room_seat_id = room_seat_id;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGift_image_small_url() {
        return gift_image_small_url;
    }

    public void setGift_image_small_url(String gift_image_small_url) {
        this.gift_image_small_url = gift_image_small_url;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    /**
     * Declared after its own accessors, like exitLiveRoomModel.
     */
    private String client_url;

    public EmojiB getFace_info() {
        return face_info;
    }

    public void setFace_info(EmojiB face_info) {
        this.face_info = face_info;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    /**
     * These are static, so they belong to the class and are not written with each serialized
     * instance.
     */
    public static final String CHANNEL_HX="emchat";
    public static final String CHANNEL_RTM="agora_rtm";
    public static final String CHANNEL_SERVICE_PUSH="service_push";

    public void setSet_groud_changed(int set_groud_changed) {
        this.set_groud_changed = set_groud_changed;
    }

    public int getSet_groud_changed() {
        return set_groud_changed;
    }

    public void setCommon_message(String common_message) {
        this.common_message = common_message;
    }

    public String getCommon_message() {
        return common_message;
    }

    public int getDown_user_id() {
        return down_user_id;
    }

    public void setDown_user_id(int down_user_id) {
        this.down_user_id = down_user_id;
    }

    public void setMute_result(int mute_result) {
        this.mute_result = mute_result;
    }

    public int getMute_result() {
        return mute_result;
    }

    public TopicMessage getTopic_msg() {
        return topic_msg;
    }

    public void setTopic_msg(TopicMessage topic_msg) {
        this.topic_msg = topic_msg;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public UserBasicInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserBasicInfo user_info) {
        this.user_info = user_info;
    }

    public int getDown_by_host() {
        return down_by_host;
    }

    public void setDown_by_host(int down_by_host) {
        this.down_by_host = down_by_host;
    }

    public GiftNotifyB getGift() {
        return gift;
    }

    public void setGift(GiftNotifyB gift) {
        this.gift = gift;
    }


    /**
     * A public, non-transient field with no accessors: callers read and write it directly, and it
     * is serialized with the rest of the message.
     */
    public long send_timer;

}
