/*
 * Holds the single room id offered after a match; reads 0 until set.
 */
package com.app.model.protocol;

/**
 * 匹配未进房 协议：可以去的房间
 */
public class MatchNoGoRoomP extends BaseProtocol {
    private int room_id;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
