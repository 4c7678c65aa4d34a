/*
 * Response holding one group's details and its member list; it adds these two fields to
 * BaseProtocol, which carries the shared error code and reason that Presenter.checkCallbackData
 * reads.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

/**
 * 群详情 协议
 */
public class GroupDetailsP extends BaseProtocol {
    private GroupB group;
    private List<UserSimpleP> users; //群成员

    public GroupB getGroup() {
        return group;
    }

    public void setGroup(GroupB group) {
        this.group = group;
    }

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }
}
