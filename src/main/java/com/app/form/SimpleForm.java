/*
 * General page parameter bean: two ids, a source value, a matchmaker id, a URL and an edit-profile
 * flag, each with a getter and setter and no logic. Unset ints are 0, url is null and editProfile
 * is false. A receiver that checks isEditProfile therefore reacts only to forms that set it to
 * true.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 简单页面参数；editProfile 的 SimpleForm 也作为 EventBus 事件发出
 */
public class SimpleForm extends Form {
    private int id;
    private int user_id;
    private int from;
    private int matchmaker_id;
    private String url;
    private boolean editProfile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getMatchmaker_id() {
        return matchmaker_id;
    }

    public void setMatchmaker_id(int matchmaker_id) {
        this.matchmaker_id = matchmaker_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEditProfile() {
        return editProfile;
    }

    public void setEditProfile(boolean editProfile) {
        this.editProfile = editProfile;
    }
}
