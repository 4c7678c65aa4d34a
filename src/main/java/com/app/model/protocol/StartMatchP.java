/*
 * Holds the result of starting a match: a status, the matched user and that user's id, and the
 * channel name and key for the session.
 */
package com.app.model.protocol;

/**
 * 开始匹配 协议：status 1 已匹配到 user，0 正在等待
 */
public class StartMatchP extends BaseProtocol {
    /**
     * An unset int reads 0, which is the waiting value, so a response without a status is taken as
     * still waiting; user holds the match when status is 1.
     */
    private int status;
    private int user_id;
    private UserSimpleP user;
    private String channel_name;
    private String channel_key;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public UserSimpleP getUser() {
        return user;
    }

    public void setUser(UserSimpleP user) {
        this.user = user;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }
}
