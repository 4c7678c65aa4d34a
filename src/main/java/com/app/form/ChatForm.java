/*
 * Plain parameter bean for the private chat and group chat pages, with getters and setters and no
 * logic. Unset int fields read 0 and strings read null. A receiver therefore cannot tell an unset
 * user_id or groupId from an id of 0.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 单聊（nickname、avator、user_id、emchat_id）和群聊（groupId、em_group_id）页面的参数
 */
public class ChatForm extends Form {
    private String nickname;
    private String avator;
    private int user_id;
    private String emchat_id;
    private int groupId;
    private String em_group_id;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getEm_group_id() {
        return em_group_id;
    }

    public void setEm_group_id(String em_group_id) {
        this.em_group_id = em_group_id;
    }
}
