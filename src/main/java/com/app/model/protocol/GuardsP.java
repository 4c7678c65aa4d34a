/*
 * Holds the guard ranking as a list of entries; unlike the paged list classes, it extends
 * BaseProtocol rather than BaseListProtocol.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GuardsB;

import java.util.List;

/**
 * 守护榜 协议
 */
public class GuardsP extends BaseProtocol {
    private List<GuardsB> users;

    public List<GuardsB> getUsers() {
        return users;
    }

    public void setUsers(List<GuardsB> users) {
        this.users = users;
    }
}
