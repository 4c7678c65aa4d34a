/*
 * Builds the parameter set for sending a message: callers fill fields through setters and read
 * them back through getters. The only logic is the int-varargs setUser_id, which adds recipients
 * to a comma-joined ids string that getUserIds returns. The String user_id and the ids list are
 * separate state, so each setUser_id overload feeds a different getter. Several text fields start
 * as "", and the audio, gift and emoji numbers start at -1. The dynamic_* fields and
 * friend_gift_msg stay null until set.
 */
package com.app.model.protocol;

import com.app.utils.BaseUtils;

/**
 * <p>文件名称: SendMessageP.java </p>
 * <p>类描述: 发送消息协议参数</p>
 */
public class SendMessageP {

    private int matchmaker_id;
    private String user_id = "";
    private String content = "";
    private String content_type = "";
    /**
     * Starts equal to TYPE_MAIL. setMessage_type accepts any string, so this class does not
     * enforce the TYPE_ constants below.
     */
    private String message_type = "mail";
    /**
     * Like gift_id, gift_num and emoji_id, this starts at -1, so its getter returns -1 unless the
     * setter has been called with another value.
     */
    private int audio_duration = -1;
    private String file = "";
    private int gift_id = -1;
    private int gift_num = -1;
    /**
     * Only setUser_id(int...) changes this field, and it appends; no member replaces or clears it,
     * so repeated calls keep growing the list.
     */
    private String ids = "";
    private int emoji_id = -1;
    private int is_backpack = 0; // 1:背包礼物
    private int group_id;
    /**
     * Unlike the "" defaults above, this field and the dynamic_* fields default to null, so their
     * getters return null until set.
     */
    private String friend_gift_msg;// 好友礼物信息
    private int recommend_user_id;
    private long now_at; // 时间戳 用户发送动态详情
    private String dynamic_image_url; // 用户发送动态需要的参数
    private String dynamic_name; // 用户发送动态人名
    private String dynamic_thumbnail_image_url; // 用户发送动态缩略图

    public final static String TYPE_MAIL = "mail";
    public final static String TYPE_VIDEO_CALL = "video_call";
    public final static String TYPE_NOTICE = "notice";
    public final static String TYPE_RING = "ring";
    public final static String TYPE_GROUP_NOTICE = "group_notice";

    public int getMatchmaker_id() {
        return matchmaker_id;
    }

    public void setMatchmaker_id(int matchmaker_id) {
        this.matchmaker_id = matchmaker_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getFriend_gift_msg() {
        return friend_gift_msg;
    }

    public void setFriend_gift_msg(String friend_gift_msg) {
        this.friend_gift_msg = friend_gift_msg;
    }

    public int getRecommend_user_id() {
        return recommend_user_id;
    }

    public void setRecommend_user_id(int recommend_user_id) {
        this.recommend_user_id = recommend_user_id;
    }

    public int getIs_backpack() {
        return is_backpack;
    }

    public void setIs_backpack(int is_backpack) {
        this.is_backpack = is_backpack;
    }

    public int getEmoji_id() {
        return emoji_id;
    }

    public void setEmoji_id(int emoji_id) {
        this.emoji_id = emoji_id;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public String getDynamic_name() {
        return dynamic_name;
    }

    public void setDynamic_name(String dynamic_name) {
        this.dynamic_name = dynamic_name;
    }

    public String getDynamic_thumbnail_image_url() {
        return dynamic_thumbnail_image_url;
    }

    public void setDynamic_thumbnail_image_url(
            String dynamic_thumbnail_image_url) {
        this.dynamic_thumbnail_image_url = dynamic_thumbnail_image_url;
    }

    public long getNow_at() {
        return now_at;
    }

    public void setNow_at(long now_at) {
        this.now_at = now_at;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the list built by setUser_id(int...), passed through BaseUtils.nullToEmpty. The
     * single String user_id is not included.
     */
    public String getUserIds() {
        return BaseUtils.nullToEmpty(ids);
    }

    /**
     * Appends rather than replaces. The guard adds a joining comma only when earlier ids exist and
     * new ones arrive; the loop writes each id followed by a comma, and the final comma is cut
     * off. Example: starting from "", setUser_id(3, 5) leaves "3,5", and a later setUser_id(7)
     * gives "3,5,7". A call with no arguments leaves the string unchanged.
     */
    public void setUser_id(int... userIds) {
        if (!ids.isEmpty() && userIds.length > 0)
            ids += ",";
        for (int user_id : userIds)
            this.ids += user_id + ",";
        // drop the trailing separator
        if (ids.endsWith(","))
            ids = ids.substring(0, ids.length() - 1);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

}
