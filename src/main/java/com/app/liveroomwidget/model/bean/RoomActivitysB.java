/*
 * Pairs a banner's small image URL with the URL it points to; both are plain Serializable String
 * fields that stay null until set.
 */
package com.app.liveroomwidget.model.bean;

import java.io.Serializable;

/**
 * 房间活动横幅
 */
public class RoomActivitysB implements Serializable {
    private String image_small_url;
    private String url;

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
