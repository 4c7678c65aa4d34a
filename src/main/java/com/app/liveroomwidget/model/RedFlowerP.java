/*
 * Paged response of the room's flower ranking; the paging fields come from BaseListProtocol.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.RedFlowerB;
import com.app.model.protocol.BaseListProtocol;
import java.util.List;

/**
 * 房间送花排行（分页）
 */
public class RedFlowerP extends BaseListProtocol {
    /**
     * One page of ranked users, in response order.
     */
    private List<RedFlowerB> users;

    public List<RedFlowerB> getUsers() {
        return users;
    }

    public void setUsers(List<RedFlowerB> users) {
        this.users = users;
    }
}
