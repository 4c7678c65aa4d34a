/*
 * Paged response of room users; the paging data comes from BaseListProtocol, and this class adds
 * the user list.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.model.protocol.BaseListProtocol;
import java.util.List;

/**
 * 房间用户（分页）
 */
public class LiveRoomUserP extends BaseListProtocol {
    /**
     * One page's users, the same bean type that RoomUserListAdapter shows.
     */
    private List<LiveRoomUserB> users;

    public List<LiveRoomUserB> getUsers() {
        return users;
    }

    public void setUsers(List<LiveRoomUserB> users) {
        this.users = users;
    }
}
