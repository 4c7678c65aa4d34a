/*
 * Serializable holder for one home-page tab, with a String type and a name; both stay null until
 * their setters are called.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 首页标签
 */
public class HomeTabB implements Serializable {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
