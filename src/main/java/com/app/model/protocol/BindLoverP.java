/*
 * Holds the result of a partner-binding request: a bind type code and the two users involved, with
 * plain getters and setters and no checks between them.
 */
package com.app.model.protocol;

/**
 * 绑定情侣 协议
 */
public class BindLoverP extends BaseProtocol {
    /**
     * Reads 0 until set, which is not the listed couple value 1.
     */
    private int bind_type; //绑定类型 1:情侣
    private UserSimpleP user; //发起人
    private UserSimpleP coupler; //对方

    public int getBind_type() {
        return bind_type;
    }

    public void setBind_type(int bind_type) {
        this.bind_type = bind_type;
    }

    public UserSimpleP getUser() {
        return user;
    }

    public void setUser(UserSimpleP user) {
        this.user = user;
    }

    public UserSimpleP getCoupler() {
        return coupler;
    }

    public void setCoupler(UserSimpleP coupler) {
        this.coupler = coupler;
    }
}
