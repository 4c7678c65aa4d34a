/*
 * Holds the response to a blind-date invitation: a room id, both users' avatars, a wait time and a
 * flag.
 */
package com.app.model.protocol;

/**
 * 邀请相亲 协议
 */
public class InvitedBlindDateP extends BaseProtocol {
    /**
     * Reads 0 when no room was set.
     */
    private int room_id; //对方已在房间时的房间id
    private String user_avatar_url;
    private String other_user_avatar_url;
    /**
     * Whole seconds; multiply by 1000 for a millisecond timer.
     */
    private int waiting_time; //等待时间(秒)
    /**
     * A public field with no getter or setter, so it is read and written directly; false by
     * default.
     */
    public boolean not_need_rtm_notice; //不需要发RTM通知

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }

    public String getOther_user_avatar_url() {
        return other_user_avatar_url;
    }

    public void setOther_user_avatar_url(String other_user_avatar_url) {
        this.other_user_avatar_url = other_user_avatar_url;
    }

    public int getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(int waiting_time) {
        this.waiting_time = waiting_time;
    }
}
