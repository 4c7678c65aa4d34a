/*
 * Describes one room type that can be opened, as three plain Serializable fields with no defaults
 * beyond Java's zero and null.
 */
package com.app.liveroomwidget.model.bean;

import java.io.Serializable;

/**
 * 可以开的一种房间：房间类型、名称和开播要花的红豆
 */
public class CreateRoomB implements Serializable {
    /**
     * live_type is an int code with no constants defined here, so compare it with the values as
     * received.
     */
    private int live_type;
    private String name;
    private int live_ormosia_num;

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLive_ormosia_num() {
        return live_ormosia_num;
    }

    public void setLive_ormosia_num(int live_ormosia_num) {
        this.live_ormosia_num = live_ormosia_num;
    }
}
