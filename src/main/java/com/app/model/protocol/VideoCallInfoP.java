/*
 * Describes a video call: its state, the channel name and this side's key for joining the channel,
 * and the user on the other end.
 */
package com.app.model.protocol;

/**
 * 视频通话信息 协议
 */
public class VideoCallInfoP extends BaseProtocol {
    /**
     * An unset status reads 0, which is the calling state; no value is checked, so codes outside
     * the listed ones are stored as they come.
     */
    private int status;             //0 呼叫中 1 通话中 3 已取消 4 已拒绝 5 已结束
    private String channel_name;
    private String channel_key;     //本方加入频道用的 key
    private UserSimpleP user;       //通话的另一方

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public UserSimpleP getUser() {
        return user;
    }

    public void setUser(UserSimpleP user) {
        this.user = user;
    }
}
