/*
 * Serializable holder for one group chat warning: its text and a time kept as a String, both null
 * until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 群聊警告
 */
public class WarningInfoB implements Serializable {
    private String text;
    private String time;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
