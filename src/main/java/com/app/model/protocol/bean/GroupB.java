/*
 * Describes a group chat: its id and number, name, introduction, small avatar, chat id, owner
 * nickname, a sex value, member, opposite-sex and manager counts, a reminder setting, the caller's
 * role and whether the caller is a member. All counts and codes are ints that read 0 when unset.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 群聊
 */
public class GroupB implements Serializable {
    private int id;
    /**
     * The group number, kept apart from id; both are ints and nothing here links them.
     */
    private int uid; //群号
    private String name;
    private String introduce; //群介绍
    private String avatar_file_small_url;
    private String emchat_group_id;
    private String user_name; //群主昵称
    private int sex;
    private int user_number; //群成员数
    /**
     * Held next to user_number; nothing here checks that it stays at or below that total.
     */
    private int user_number_opposite; //异性成员数
    private int manager_number; //管理员数
    /**
     * 0 means reminders are on; other values are not named here.
     */
    private int remind_type; //0:消息提醒
    /**
     * 4 marks the owner and 5 an admin; an unset role reads 0, which matches neither.
     */
    private int role; //4:群主 5:管理员
    /**
     * Defaults to false when unset, read as not a member.
     */
    private boolean is_member;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getAvatar_file_small_url() {
        return avatar_file_small_url;
    }

    public void setAvatar_file_small_url(String avatar_file_small_url) {
        this.avatar_file_small_url = avatar_file_small_url;
    }

    public String getEmchat_group_id() {
        return emchat_group_id;
    }

    public void setEmchat_group_id(String emchat_group_id) {
        this.emchat_group_id = emchat_group_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUser_number() {
        return user_number;
    }

    public void setUser_number(int user_number) {
        this.user_number = user_number;
    }

    public int getUser_number_opposite() {
        return user_number_opposite;
    }

    public void setUser_number_opposite(int user_number_opposite) {
        this.user_number_opposite = user_number_opposite;
    }

    public int getManager_number() {
        return manager_number;
    }

    public void setManager_number(int manager_number) {
        this.manager_number = manager_number;
    }

    public int getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(int remind_type) {
        this.remind_type = remind_type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isIs_member() {
        return is_member;
    }

    public void setIs_member(boolean is_member) {
        this.is_member = is_member;
    }
}
