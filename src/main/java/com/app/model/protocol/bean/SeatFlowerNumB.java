/*
 * Serializable holder for the flower count on one seat, plus whether sending a gift made the
 * sender and the seat user friends, and the message for that case.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 麦位花数
 */
public class SeatFlowerNumB implements Serializable {
    private int id; //麦上用户id
    /**
     * Reads 0 until set; the setter accepts any int, so a count is stored exactly as received.
     */
    private int flower_num;
    private int user_friend_relative; //2:送礼后成为好友
    private String friend_gift_msg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public int getUser_friend_relative() {
        return user_friend_relative;
    }

    public void setUser_friend_relative(int user_friend_relative) {
        this.user_friend_relative = user_friend_relative;
    }

    public String getFriend_gift_msg() {
        return friend_gift_msg;
    }

    public void setFriend_gift_msg(String friend_gift_msg) {
        this.friend_gift_msg = friend_gift_msg;
    }
}
