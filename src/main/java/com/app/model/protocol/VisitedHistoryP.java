/*
 * Holds one page of the caller's visit history; the entries are typed as UserSimpleP although the
 * field is named rooms.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 我的足迹 协议
 */
public class VisitedHistoryP extends BaseListProtocol {
    private List<UserSimpleP> rooms;

    public List<UserSimpleP> getRooms() {
        return rooms;
    }

    public void setRooms(List<UserSimpleP> rooms) {
        this.rooms = rooms;
    }
}
