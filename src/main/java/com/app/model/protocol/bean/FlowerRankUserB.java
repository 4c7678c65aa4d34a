/*
 * Holds one user in a flower-giving ranking; only the small avatar URL is carried.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 送花榜用户
 */
public class FlowerRankUserB implements Serializable {
    private String avatar_small_url;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }
}
