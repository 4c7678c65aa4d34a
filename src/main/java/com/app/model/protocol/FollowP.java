/*
 * Holds one page of followed users, a count of new follows and a flag for whether the list may be
 * viewed.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 关注列表 协议
 */
public class FollowP extends BaseListProtocol {
    private List<UserSimpleP> users;
    private int last_follow_num; //新增关注人数
    private boolean can_read; //是否可查看

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }

    public int getLast_follow_num() {
        return last_follow_num;
    }

    public void setLast_follow_num(int last_follow_num) {
        this.last_follow_num = last_follow_num;
    }

    /**
     * Uses the is prefix for a boolean, so the JavaBeans property is can_read; false until set.
     */
    public boolean isCan_read() {
        return can_read;
    }

    public void setCan_read(boolean can_read) {
        this.can_read = can_read;
    }
}
