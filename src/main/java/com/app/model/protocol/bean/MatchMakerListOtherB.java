/*
 * Serializable holder for a user on a seat, carrying only that user's small avatar address, which
 * stays null until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 麦上用户
 */
public class MatchMakerListOtherB implements Serializable {
    private String user_avatar_small_url;

    public String getUser_avatar_small_url() {
        return user_avatar_small_url;
    }

    public void setUser_avatar_small_url(String user_avatar_small_url) {
        this.user_avatar_small_url = user_avatar_small_url;
    }
}
