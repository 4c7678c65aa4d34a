/*
 * Holds a list response about a room's activities by extending BaseListProtocol, with group
 * membership data, user messages and several flags alongside it. Four values are public fields
 * used directly. The rest go through getters and setters that store and return references without
 * copying. TopicSimpleInfo is a nested static holder of public fields, and it is the element type
 * of the user_messages list.
 */
package com.app.liveroomwidget.model;

import com.app.liveroomwidget.model.bean.RoomActivitysB;
import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.UserSimpleP;

import java.util.List;

public class RoomActivitysP extends BaseListProtocol {
    /**
     * These four public fields have no accessors. The booleans start false and draw_ormosia_time
     * starts at 0 until something assigns them.
     */
    public boolean active_users;
    public boolean bind_coupler;
    public boolean draw_ormosia;
    public int draw_ormosia_time;
    private boolean join_group;
    private int group_id;
    private int apply_group_ormosia;
    private String apply_group_text;
    private int role;
    private List<UserSimpleP> group_users;
    private List<TopicSimpleInfo> user_messages;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public List<UserSimpleP> getGroup_users() {
        return group_users;
    }

    public void setGroup_users(List<UserSimpleP> group_users) {
        this.group_users = group_users;
    }

    public List<TopicSimpleInfo> getUser_messages() {
        return user_messages;
    }

    public void setUser_messages(List<TopicSimpleInfo> user_messages) {
        this.user_messages = user_messages;
    }

    public boolean isJoin_group() {
        return join_group;
    }

    public void setJoin_group(boolean join_group) {
        this.join_group = join_group;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getApply_group_ormosia() {
        return apply_group_ormosia;
    }

    public void setApply_group_ormosia(int apply_group_ormosia) {
        this.apply_group_ormosia = apply_group_ormosia;
    }

    public String getApply_group_text() {
        return apply_group_text;
    }

    public void setApply_group_text(String apply_group_text) {
        this.apply_group_text = apply_group_text;
    }

    /**
     * Declared after the methods above, but it behaves like any other field. It is null until
     * setActivities runs, so callers that iterate it must check for null first.
     */
    private List<RoomActivitysB> activities;

    public List<RoomActivitysB> getActivities() {
        return activities;
    }

    public void setActivities(List<RoomActivitysB> activities) {
        this.activities = activities;
    }

    /**
     * Static, so instances can be created without a RoomActivitysP instance. All four fields are
     * public and start as null or 0.
     */
    public static class TopicSimpleInfo {

        public String avatar_small_url;
        public String content;
        public int id;
        public String nickname;
    }
}
