/*
 * Carries seat data for a live room: an occupant record as a UserBasicInfo, a down_user_id number,
 * an evaluation flag and two apply-up strings, each behind a plain getter and setter with no
 * checks.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserBasicInfo;

import java.io.Serializable;

public class LiveSeatInfo extends BaseProtocol implements Serializable {

    private String apply_up_male;
    private String apply_up_female;
    private boolean is_show_evaluate;
    /**
     * Defaults to 0 when never set, so a 0 here cannot be told apart from an absent value.
     */
    private int down_user_id;
    private UserBasicInfo room_seat;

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

    public boolean isIs_show_evaluate() {
        return is_show_evaluate;
    }

    public void setIs_show_evaluate(boolean is_show_evaluate) {
        this.is_show_evaluate = is_show_evaluate;
    }

    public void setDown_user_id(int down_user_id) {
        this.down_user_id = down_user_id;
    }

    public int getDown_user_id() {
        return down_user_id;
    }

    public void setRoom_seat(UserBasicInfo room_seat) {
        this.room_seat = room_seat;
    }

    public UserBasicInfo getRoom_seat() {
        return room_seat;
    }
}
