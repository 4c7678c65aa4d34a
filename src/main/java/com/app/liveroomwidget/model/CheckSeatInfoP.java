/*
 * Plain response holder; which of its two fields matters depends on the result code.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserBasicInfo;
import java.util.List;

/**
 * 麦位核对结果：各麦位上的用户；-20（房间已结束）时 live_info 是退出数据
 */
public class CheckSeatInfoP extends BaseProtocol {
    /**
     * Seat users in the order the response gives them.
     */
    private List<UserBasicInfo> room_seats;
    /**
     * Read for the ended-room code; other results need not fill it.
     */
    private RoomExitP live_info;

    public List<UserBasicInfo> getRoom_seats() {
        return room_seats;
    }

    public void setRoom_seats(List<UserBasicInfo> room_seats) {
        this.room_seats = room_seats;
    }

    public RoomExitP getLive_info() {
        return live_info;
    }

    public void setLive_info(RoomExitP live_info) {
        this.live_info = live_info;
    }
}
