/*
 * Two-field bean read by FloatControl and FloatWidget: room_id picks the room a click re-enters,
 * and avatar_url is the picture shown.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 房间浮层的参数：房间 id 和显示的房主头像
 */
public class FloatForm extends Form {
    private int room_id;
    private String avatar_url;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
