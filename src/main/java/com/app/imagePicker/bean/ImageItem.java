/*
 * Serializable picture entry passed between activities as an intent extra, holding a path and
 * optional album metadata.
 */
package com.app.imagePicker.bean;

import java.io.Serializable;

/**
 * 图片预览的一项：图片地址，相册照片另有 id 和审核状态文字
 */
public class ImageItem implements Serializable {
    private String path;
    /**
     * Stays 0, and status stays null, when the one-argument constructor is used.
     */
    private int id;
    private String status;

    public ImageItem(String path) {
        this.path = path;
    }

    public ImageItem(String path, int id, String status) {
        this.path = path;
        this.id = id;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
