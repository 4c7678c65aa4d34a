/*
 * Group page parameter bean with five fields and plain accessors and no logic. Ints default to 0
 * and strings to null when a caller leaves them unset, so a receiver sees 0 for a missing id or
 * role.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 群组页面的参数
 */
public class GroupDetailsForm extends Form {
    private int id;
    private int role;
    private String name;
    private String introduce;
    private String avatar_file;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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

    public String getAvatar_file() {
        return avatar_file;
    }

    public void setAvatar_file(String avatar_file) {
        this.avatar_file = avatar_file;
    }
}
