/*
 * Holds one page of the visitor list, plus the count of new visitors and whether the caller may
 * view them, over the fields from BaseListProtocol.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 访客列表 协议
 */
public class VisitUserP extends BaseListProtocol {
    private List<UserSimpleP> users;
    private int last_visit_num; //新增访客数
    /**
     * Defaults to false when unset, read as "may not view"; last_visit_num likewise defaults to 0.
     */
    private boolean can_read; //是否可查看

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }

    public int getLast_visit_num() {
        return last_visit_num;
    }

    public void setLast_visit_num(int last_visit_num) {
        this.last_visit_num = last_visit_num;
    }

    public boolean isCan_read() {
        return can_read;
    }

    public void setCan_read(boolean can_read) {
        this.can_read = can_read;
    }
}
