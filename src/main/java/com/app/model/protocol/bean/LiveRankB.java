/*
 * Serializable holder for one entry of a room ranking: the user's id and a small avatar address.
 * The id reads 0 until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 房间排行用户
 */
public class LiveRankB implements Serializable {
    private int id;
    private String avatar_small_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }
}
