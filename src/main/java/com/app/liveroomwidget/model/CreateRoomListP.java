/*
 * Response for the start-live page: the rooms the user may open and the remaining red bean
 * balance.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.CreateRoomB;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * 开播前可创建的房间列表
 */
public class CreateRoomListP extends BaseProtocol {
    /**
     * Null until set.
     */
    private List<CreateRoomB> rooms;
    private int ormosia; //用户剩余红豆

    public List<CreateRoomB> getRooms() {
        return rooms;
    }

    public void setRooms(List<CreateRoomB> rooms) {
        this.rooms = rooms;
    }

    public int getOrmosia() {
        return ormosia;
    }

    public void setOrmosia(int ormosia) {
        this.ormosia = ormosia;
    }
}
