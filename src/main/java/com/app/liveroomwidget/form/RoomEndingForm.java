/*
 * Holds what the live-ending page needs: room id and live type, the viewer's role, a ready-made
 * statistics text, the seat users and the room owner.
 */
package com.app.liveroomwidget.form;

import com.app.model.form.Form;
import com.app.model.protocol.UserBasicInfo;
import java.util.List;

/**
 * 直播结束页面的参数
 */
public class RoomEndingForm extends Form {
    /**
     * When true, ThreePeopleEndingActivity hides its follow button.
     */
    public boolean isHost;
    public boolean isActive;
    /**
     * Shown as given; null leaves the layout's own text.
     */
    public String statistics;
    private int roomId;
    private int liveType;
    /**
     * The ending page skips null entries and entries with an id of zero or less.
     */
    private List<UserBasicInfo> seatUsers;
    /**
     * Null hides the owner's avatar, name and follow button on the ending page.
     */
    private UserBasicInfo roomOwner;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public List<UserBasicInfo> getSeatUsers() {
        return seatUsers;
    }

    public void setSeatUsers(List<UserBasicInfo> seatUsers) {
        this.seatUsers = seatUsers;
    }

    public UserBasicInfo getRoomOwner() {
        return roomOwner;
    }

    public void setRoomOwner(UserBasicInfo roomOwner) {
        this.roomOwner = roomOwner;
    }
}
