/*
 * Serializable holder for one push message: id, an int created_at, an action string, a client url,
 * the push type, and the title and content. The class only carries these values; it neither parses
 * action nor opens client_url.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 推送消息
 */
public class NotifiesItemB implements Serializable {
    private int id;
    /**
     * An int, so it reads 0 when unset; this class fixes no unit for it.
     */
    private int created_at;
    private String action;
    /**
     * Stored as given, with no check that it forms a valid url; null until set.
     */
    private String client_url;
    private String push_type; //notification
    private String title; //通知标题
    private String content; //通知内容

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
