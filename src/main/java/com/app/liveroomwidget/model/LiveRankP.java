/*
 * Response holding the online user ranking list.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.LiveRankB;
import java.util.List;

/**
 * 房间在线用户排行
 */
public class LiveRankP extends BaseProtocol {
    /**
     * Kept in response order; nothing here sorts it.
     */
    private List<LiveRankB> users;

    public List<LiveRankB> getUsers() {
        return users;
    }

    public void setUsers(List<LiveRankB> users) {
        this.users = users;
    }
}
