/*
 * Holds one page of blocked users; the setter keeps the caller's list without copying, so later
 * changes to that list show here.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 黑名单列表 协议
 */
public class BlacksListP extends BaseListProtocol {
    private List<UserSimpleP> users; //被拉黑的用户

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }
}
