/*
 * Response with the users asking to join the mic and a tips text, reached through plain getters
 * and setters.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.model.protocol.BaseProtocol;
import java.util.List;

/**
 * 申请连麦的用户列表
 */
public class ApplyUpUserP extends BaseProtocol {
    private List<ApplyUpUserB> users;
    /**
     * Text to show with the list, kept as given.
     */
    private String apply_tips;

    public List<ApplyUpUserB> getUsers() {
        return users;
    }

    public void setUsers(List<ApplyUpUserB> users) {
        this.users = users;
    }

    public String getApply_tips() {
        return apply_tips;
    }

    public void setApply_tips(String apply_tips) {
        this.apply_tips = apply_tips;
    }
}
