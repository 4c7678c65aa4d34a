/*
 * Describes a room in a list: its id, name and type, a tag image, the online count, the owner's
 * avatar, nickname and city, another user's avatar, and who is on the seats. Seated people come in
 * two forms, one UserBasicInfo and a list of MatchMakerListOtherB. It implements Serializable, so
 * Java serialization also writes the objects it references.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.UserBasicInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 房间
 */
public class BasicRoomB implements Serializable {
    private int id;
    private String name;
    /**
     * An int type code; 4 marks a blind-date room, and an unset value reads 0.
     */
    private int live_type; //4:相亲房
    private String label_image; //标签图
    /**
     * A String, not a number, so the count is kept exactly as set and cannot be summed or compared
     * numerically without parsing.
     */
    private String user_num; //在线人数
    private String user_avatar_url; //房主头像
    private String user_nickname; //房主昵称
    private String user_city_name; //房主城市
    private String other_user_avatar_url;
    /**
     * Both this field and on_seat_users describe people on the seats; one is a single user, the
     * other a list, and either may be null.
     */
    private UserBasicInfo room_seat_user; //麦上的人
    private List<MatchMakerListOtherB> on_seat_users; //麦上的人

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public String getLabel_image() {
        return label_image;
    }

    public void setLabel_image(String label_image) {
        this.label_image = label_image;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_city_name() {
        return user_city_name;
    }

    public void setUser_city_name(String user_city_name) {
        this.user_city_name = user_city_name;
    }

    public String getOther_user_avatar_url() {
        return other_user_avatar_url;
    }

    public void setOther_user_avatar_url(String other_user_avatar_url) {
        this.other_user_avatar_url = other_user_avatar_url;
    }

    public UserBasicInfo getRoom_seat_user() {
        return room_seat_user;
    }

    public void setRoom_seat_user(UserBasicInfo room_seat_user) {
        this.room_seat_user = room_seat_user;
    }

    public List<MatchMakerListOtherB> getOn_seat_users() {
        return on_seat_users;
    }

    public void setOn_seat_users(List<MatchMakerListOtherB> on_seat_users) {
        this.on_seat_users = on_seat_users;
    }
}
