/*
 * Holds one page of suggested users; the list is kept and returned by reference.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 缘分用户列表 协议
 */
public class MeetFateP extends BaseListProtocol {
    private List<UserSimpleP> users;

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }
}
