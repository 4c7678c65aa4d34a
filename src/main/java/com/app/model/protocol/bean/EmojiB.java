/*
 * Describes a room emoji: its id and code, an animated image, how long it plays in seconds, and a
 * random result for games such as dice.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 房间表情
 */
public class EmojiB implements Serializable {
    private int id;
    private String code; //dice, mora, flipcoin 等
    private String dynamic_image_url;
    /**
     * A float, so fractional lengths such as 1.5 seconds are kept.
     */
    private float duration; //播放时长(秒)
    /**
     * A String, so the result is kept as text; reading it as a number is left to callers.
     */
    private String random_number; //随机结果

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getRandom_number() {
        return random_number;
    }

    public void setRandom_number(String random_number) {
        this.random_number = random_number;
    }
}
