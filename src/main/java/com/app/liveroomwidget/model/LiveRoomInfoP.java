/*
 * Holds the state of one live room as a mutable bean: the room's identity and channel credentials,
 * who sits in the seats and who owns the room, gift and evaluation payloads, and a set of flags
 * and counters. Most values sit in private fields reached through matching get/set or is/set
 * pairs, while three booleans are public fields read and written directly. Nothing here checks or
 * derives values. Each setter stores its argument as given and each getter returns the stored
 * value, so whatever fills the object decides what it contains.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.SeatGiftInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The class implements Serializable but declares no serialVersionUID, so the runtime derives one
 * from the class shape. Adding, removing or retyping a field therefore makes earlier serialized
 * instances fail to deserialize. Serializing an instance also needs every non-null object it
 * refers to, including the list held in room_seats, to be serializable.
 */
public class LiveRoomInfoP extends BaseProtocol implements Serializable {
    /**
     * These string fields start as null and stay null until their setter runs, so callers must
     * handle a missing token, channel, name or notice.
     */
    private String agora_rtm_token;
    private String app_id;
    private String apply_up_male;
    private String apply_up_female;
    private String bind_condition;
    private String channel_key;
    private String channel_name;
    private String chat_room_id;
    private String name;
    private String room_notice;
    private String video_ormosia;
    /**
     * The list is stored and returned by reference with no copy. A caller that changes the list
     * returned by getRoom_seats changes this object's seats too.
     */
    private List<UserBasicInfo> room_seats;
    private UserBasicInfo room_owner;
    private GiftNotifyB user_car_gift;
    private EvaluationInfoP evaluation_info;
    private SeatGiftInfo bottom_gift;
    private boolean invitationBy;
    private boolean is_follow;
    private boolean lock;
    private boolean user_chat;
    /**
     * Unlike the other flags, these three are public and have no accessors. isBybindLove and
     * can_screen_shot start false like any unset boolean field, and isSameChatRoom is set false
     * explicitly to the same effect.
     */
    public boolean isBybindLove;
    public boolean isSameChatRoom = false;//是否在同一secene中
    public boolean can_screen_shot;//是否开启房间截屏
    /**
     * The numeric fields are primitives, so an unset value reads as 0 rather than null. A room
     * with id 0 or a user_num of 0 cannot be told apart from one whose value was never set.
     */
    private int apply_user_num;
    private int angel_type;
    private int confirm_user_id;

    private int id;
    private int label;
    private int live_type;
    private int medal_type;
    private int microphone;
    private int up_seat_ormosia;
    private int use_ormosia;
    private int user_num;
    private String medal_user_name;

    public SeatGiftInfo getBottom_gift() {
        return bottom_gift;
    }

    public void setBottom_gift(SeatGiftInfo bottom_gift) {
        this.bottom_gift = bottom_gift;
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

    public String getBind_condition() {
        return bind_condition;
    }

    public void setBind_condition(String bind_condition) {
        this.bind_condition = bind_condition;
    }

    public int getMicrophone() {
        return microphone;
    }

    public void setMicrophone(int microphone) {
        this.microphone = microphone;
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

    public String getVideo_ormosia() {
        return video_ormosia;
    }

    public void setVideo_ormosia(String video_ormosia) {
        this.video_ormosia = video_ormosia;
    }

    public EvaluationInfoP getEvaluation_info() {
        return evaluation_info;
    }

    public int getConfirm_user_id() {
        return confirm_user_id;
    }

    public void setConfirm_user_id(int confirm_user_id) {
        this.confirm_user_id = confirm_user_id;
    }

    public void setEvaluation_info(EvaluationInfoP evaluation_info) {
        this.evaluation_info = evaluation_info;
    }

    public int getUp_seat_ormosia() {
        return up_seat_ormosia;
    }

    public void setUp_seat_ormosia(int up_seat_ormosia) {
        this.up_seat_ormosia = up_seat_ormosia;
    }

    public int getAngel_type() {
        return angel_type;
    }

    public void setAngel_type(int angel_type) {
        this.angel_type = angel_type;
    }

    public GiftNotifyB getUser_car_gift() {
        return user_car_gift;
    }

    public String getAgora_rtm_token() {
        return agora_rtm_token;
    }

    public void setAgora_rtm_token(String agora_rtm_token) {
        this.agora_rtm_token = agora_rtm_token;
    }

    public int getApply_user_num() {
        return apply_user_num;
    }

    public void setApply_user_num(int apply_user_num) {
        this.apply_user_num = apply_user_num;
    }

    public void setUser_car_gift(GiftNotifyB user_car_gift) {
        this.user_car_gift = user_car_gift;
    }

    public void setUse_ormosia(int use_ormosia) {
        this.use_ormosia = use_ormosia;
    }

    public int getUse_ormosia() {
        return use_ormosia;
    }


    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public void setUser_chat(boolean user_chat) {
        this.user_chat = user_chat;
    }

    public boolean isUser_chat() {
        return user_chat;
    }

    public void setRoom_owner(UserBasicInfo room_owner) {
        this.room_owner = room_owner;
    }

    public UserBasicInfo getRoom_owner() {
        return room_owner;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInvitationBy() {
        return invitationBy;
    }

    public void setInvitationBy(boolean invitationBy) {
        this.invitationBy = invitationBy;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    /**
     * The accessor name is built by putting is in front of the field name is_follow, which gives
     * the doubled prefix. Renaming either the field or the accessors breaks the pairing.
     */
    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public String getChat_room_id() {
        return chat_room_id;
    }

    public void setChat_room_id(String chat_room_id) {
        this.chat_room_id = chat_room_id;
    }

    public List<UserBasicInfo> getRoom_seats() {
        return room_seats;
    }

    /**
     * Stores the given list itself. Passing null leaves the room with no seat list, and later
     * calls to getRoom_seats return null.
     */
    public void setRoom_seats(List<UserBasicInfo> room_seats) {
        this.room_seats = room_seats;
    }
}
