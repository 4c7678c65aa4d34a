/*
 * Three-int page parameter bean with plain accessors. Unset fields read 0, so 0 cannot be told
 * apart from no entry point, no room or no seat.
 */
package com.app.form;

import com.app.model.form.Form;

/**
 * 通用页面参数：click_from 是入口，room_id 和 room_seat_id 是要回去的红娘房间和麦位
 */
public class CommonForm extends Form {
    private int click_from;
    private int room_id;
    private int room_seat_id;

    public int getClick_from() {
        return click_from;
    }

    public void setClick_from(int click_from) {
        this.click_from = click_from;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getRoom_seat_id() {
        return room_seat_id;
    }

    public void setRoom_seat_id(int room_seat_id) {
        this.room_seat_id = room_seat_id;
    }
}
