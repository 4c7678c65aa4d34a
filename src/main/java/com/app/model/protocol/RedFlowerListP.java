/*
 * Holds one page of the flower-giving ranking: a list of ranked users plus the caller's own
 * position, on top of the list fields inherited from BaseListProtocol.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 送花榜 协议
 */
public class RedFlowerListP extends BaseListProtocol {
    private List<UserSimpleP> users;
    private int my_rank;

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }

    public int getMy_rank() {
        return my_rank;
    }

    public void setMy_rank(int my_rank) {
        this.my_rank = my_rank;
    }
}
