/*
 * Serializable holder for one home-page menu entry: a display name and two int codes, type and
 * h_type, which this class stores without checking and which both read 0 until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 首页菜单
 */
public class HomeConfigB implements Serializable {
    private int type;
    private int h_type;
    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getH_type() {
        return h_type;
    }

    public void setH_type(int h_type) {
        this.h_type = h_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
