/*
 * Serializable holder for one guarding user's id, nickname, avatar address and guard value, so it
 * can travel in an Intent or Bundle.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 守护用户
 */
public class GuardsB implements Serializable {
    private int id;
    private String nickname;
    private String avatar_100x100_url;
    /**
     * Reads 0 until set; the setter stores any int, negative values included.
     */
    private int guard; //守护值

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public int getGuard() {
        return guard;
    }

    public void setGuard(int guard) {
        this.guard = guard;
    }
}
