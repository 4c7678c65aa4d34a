/*
 * Carries an invitation message for either a video call or a blind-date invitation, chosen by
 * action. It holds the call id, two user ids as Strings, three avatar URLs, and the call channel
 * with a general key and one key per side. The class only stores values; choosing among the keys
 * and avatars is left to the code that reads it.
 */
package com.app.model.protocol;

/**
 * 视频通话/相亲邀请消息
 */
public class PhoneChatP extends BaseProtocol {
    private String chat_id; //通话id
    private String action; //video_chat, invited_blind_date
    /**
     * User ids are Strings here, while RTMPointMessage keeps user_id as an int, so comparing the
     * two needs a conversion.
     */
    private String user_id; //接收人id
    private String sender_user_id; //发起人id
    /**
     * This is the only avatar with no sender or receiver prefix, and nothing ties it to either
     * side.
     */
    private String avatar_small_url;
    private String sender_avatar_small_url;
    private String receiver_avatar_small_url;
    private String channel_name; //视频通话频道
    /**
     * channel_key sits beside the per-side keys; none is derived from another, and each is null
     * until set.
     */
    private String channel_key;
    private String sender_channel_key;
    private String receiver_channel_key;

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSender_user_id() {
        return sender_user_id;
    }

    public void setSender_user_id(String sender_user_id) {
        this.sender_user_id = sender_user_id;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getSender_avatar_small_url() {
        return sender_avatar_small_url;
    }

    public void setSender_avatar_small_url(String sender_avatar_small_url) {
        this.sender_avatar_small_url = sender_avatar_small_url;
    }

    public String getReceiver_avatar_small_url() {
        return receiver_avatar_small_url;
    }

    public void setReceiver_avatar_small_url(String receiver_avatar_small_url) {
        this.receiver_avatar_small_url = receiver_avatar_small_url;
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

    public String getSender_channel_key() {
        return sender_channel_key;
    }

    public void setSender_channel_key(String sender_channel_key) {
        this.sender_channel_key = sender_channel_key;
    }

    public String getReceiver_channel_key() {
        return receiver_channel_key;
    }

    public void setReceiver_channel_key(String receiver_channel_key) {
        this.receiver_channel_key = receiver_channel_key;
    }
}
