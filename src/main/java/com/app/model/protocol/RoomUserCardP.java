/*
 * Describes another user's card inside a room: that user's basic info plus two flags telling
 * whether the caller already follows them and whether they accept private chat.
 */
package com.app.model.protocol;

/**
 * 房间用户名片 协议
 */
public class RoomUserCardP extends BaseProtocol {
    private UserBasicInfo other_user;
    /**
     * Both flags default to false when unset, so a missing value reads as not followed and not
     * open to private chat.
     */
    private boolean is_follow; //是否已关注
    private boolean other_user_can_chat; //是否可私聊

    public UserBasicInfo getOther_user() {
        return other_user;
    }

    public void setOther_user(UserBasicInfo other_user) {
        this.other_user = other_user;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isOther_user_can_chat() {
        return other_user_can_chat;
    }

    public void setOther_user_can_chat(boolean other_user_can_chat) {
        this.other_user_can_chat = other_user_can_chat;
    }
}
