/*
 * Holds a user id, a room id and a response code; the fields are written only through setters, and
 * this class has no getters.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 绑定恋人的回应
 */
public class LiveMessageForm extends Form {
    private int user_id;
    private int room_id;
    private int response;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setResponse(int response) {
        this.response = response;
    }
}
