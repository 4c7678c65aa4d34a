/*
 * Models a point-to-point real-time message about a room: an action string, plus room, seat, user
 * and response values, and basic info for the user, the room owner and the person on the seat. It
 * implements Serializable with no serialVersionUID, so its default id follows the class shape, and
 * changing fields breaks reading older serialized copies. The action constructor sets only action;
 * every other field keeps its default until set.
 */
package com.app.model.protocol;

import java.io.Serializable;

/**
 * RTM点对点消息
 */
public class RTMPointMessage implements Serializable {
    private String action;
    /**
     * All ids are ints that read 0 until set, so an unset room_id looks the same as a room
     * numbered 0.
     */
    private int room_id;
    private int room_seat_id; //麦位id
    private int user_id;
    private int onwer_user_id; //发起绑定的人
    /**
     * No response codes are defined here.
     */
    private int response; //回应
    private int live_type;
    private String common_message;
    private UserBasicInfo user_info;
    private UserBasicInfo room_owner; //房主
    private UserBasicInfo room_seat; //麦上的人

    public RTMPointMessage() {
    }

    /**
     * Sets only action, leaving ints at 0 and objects null.
     */
    public RTMPointMessage(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getRoom_seat_id() {
        return room_seat_id;
    }

    public void setRoom_seat_id(int room_seat_id) {
        this.room_seat_id = room_seat_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getOnwer_user_id() {
        return onwer_user_id;
    }

    public void setOnwer_user_id(int onwer_user_id) {
        this.onwer_user_id = onwer_user_id;
    }

    public int getResponse() {
        return response;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public String getCommon_message() {
        return common_message;
    }

    public void setCommon_message(String common_message) {
        this.common_message = common_message;
    }

    public UserBasicInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserBasicInfo user_info) {
        this.user_info = user_info;
    }

    public UserBasicInfo getRoom_owner() {
        return room_owner;
    }

    public void setRoom_owner(UserBasicInfo room_owner) {
        this.room_owner = room_owner;
    }

    public UserBasicInfo getRoom_seat() {
        return room_seat;
    }

    public void setRoom_seat(UserBasicInfo room_seat) {
        this.room_seat = room_seat;
    }
}
