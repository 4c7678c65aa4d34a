/*
 * Carries the inputs for the bind-lover page as plain fields set one by one. Nothing is checked,
 * so a field never set stays null for the list, user and text, or 0 for the ids.
 */
package com.app.liveroomwidget.form;

import com.app.model.form.Form;
import com.app.model.protocol.UserBasicInfo;
import java.util.List;

/**
 * 绑定恋人页面的参数：麦上用户、房主、绑定条件
 */
public class SeatInfoForm extends Form {
    private List<UserBasicInfo> seatUsers;
    private UserBasicInfo hostInfo;
    /**
     * Kept as the text it is given; nothing here parses it.
     */
    private String bindCondition;
    private int roomId;
    private int liveType;

    public List<UserBasicInfo> getSeatUsers() {
        return seatUsers;
    }

    public void setSeatUsers(List<UserBasicInfo> seatUsers) {
        this.seatUsers = seatUsers;
    }

    public UserBasicInfo getHostInfo() {
        return hostInfo;
    }

    public void setHostInfo(UserBasicInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    public String getBindCondition() {
        return bindCondition;
    }

    public void setBindCondition(String bindCondition) {
        this.bindCondition = bindCondition;
    }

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
}
