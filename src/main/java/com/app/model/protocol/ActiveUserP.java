/*
 * Paged response carrying a list of UserSimpleP entries on top of BaseListProtocol's page fields.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 活跃用户/群成员列表 协议
 */
public class ActiveUserP extends BaseListProtocol {
    private List<UserSimpleP> users; //用户列表

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }
}
