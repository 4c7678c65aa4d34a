/*
 * Describes one album photo: its id, the image in three size variants, and a text for its review
 * status. It implements Serializable, so an instance can pass through Java serialization as a
 * whole.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 相册照片
 */
public class AlbumB implements Serializable {
    private int id;
    /**
     * Three separate URLs for the same photo, each null until set; nothing here derives one from
     * another.
     */
    private String image_url;
    private String image_small_url;
    private String image_60x60_url;
    /**
     * A String rather than a numeric code, so the status arrives as ready text.
     */
    private String auth_status_text; //审核状态

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_60x60_url() {
        return image_60x60_url;
    }

    public void setImage_60x60_url(String image_60x60_url) {
        this.image_60x60_url = image_60x60_url;
    }

    public String getAuth_status_text() {
        return auth_status_text;
    }

    public void setAuth_status_text(String auth_status_text) {
        this.auth_status_text = auth_status_text;
    }
}
