/*
 * Wraps the room info from entering a room so it can be passed to the room page as a page
 * parameter; it is fixed at construction and has no setter.
 */
package com.app.liveroomwidget.form;

import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.model.form.Form;

/**
 * 房间页面的参数：进入房间时服务器返回的房间信息
 */
public class RoomInfoFrom extends Form {
    private LiveRoomInfoP roomInfo;

    public RoomInfoFrom(LiveRoomInfoP roomInfo) {
        this.roomInfo = roomInfo;
    }

    public LiveRoomInfoP getRoomInfo() {
        return roomInfo;
    }
}
