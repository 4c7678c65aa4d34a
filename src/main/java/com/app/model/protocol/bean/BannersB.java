/*
 * Describes one banner: the image to display and the address it jumps to, both Strings that stay
 * null until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 广告图
 */
public class BannersB implements Serializable {
    private String image_url;
    private String url; //跳转地址

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
