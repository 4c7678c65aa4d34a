/*
 * Carries the room list and red bean balance into the start-live page as its page parameter.
 */
package com.app.liveroomwidget.form;

import com.app.liveroomwidget.model.CreateRoomListP;
import com.app.model.form.Form;

/**
 * 开播页面的参数
 */
public class CreateRoomForm extends Form {
    /**
     * Null until setData is called.
     */
    private CreateRoomListP data;

    public CreateRoomListP getData() {
        return data;
    }

    public void setData(CreateRoomListP data) {
        this.data = data;
    }
}
