/*
 * Carries one seat applicant's profile and seat status as plain fields. Being Serializable,
 * instances can be put into a Bundle or Intent as they are. HoldSeatListController hands lists of
 * them to its SeatApplicantAdapter for display.
 */
package com.app.liveroomwidget.model.bean;

import java.io.Serializable;

/**
 * 申请连麦的用户
 */
public class ApplyUpUserB implements Serializable {
    private int id;
    private String nickname;
    private int sex;
    /**
     * Age is kept as a String rather than a number, so it is shown as given and is null until set.
     */
    private String age;
    private String address_name;
    private String industry_name;
    private String avatar_small_url;
    private int flower_num;
    /**
     * Seat state sits in three separate fields: whether the user is on a seat now, which seat that
     * is, and which seat the application names. Nothing here keeps them consistent with each
     * other.
     */
    private boolean in_room_seat;
    private int current_room_seat_id;
    private int apply_room_seat_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public int getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(int flower_num) {
        this.flower_num = flower_num;
    }

    public boolean isIn_room_seat() {
        return in_room_seat;
    }

    public void setIn_room_seat(boolean in_room_seat) {
        this.in_room_seat = in_room_seat;
    }

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public void setCurrent_room_seat_id(int current_room_seat_id) {
        this.current_room_seat_id = current_room_seat_id;
    }

    public int getApply_room_seat_id() {
        return apply_room_seat_id;
    }

    public void setApply_room_seat_id(int apply_room_seat_id) {
        this.apply_room_seat_id = apply_room_seat_id;
    }
}
