/*
 * Describes one share: the record id, the title, description, image and link to share, the target
 * platform and type, and a mini-program id. All values are stored as given, with no checks or
 * derived fields.
 */
package com.app.model.protocol;

/**
 * 分享详情 协议
 */
public class ShareDetailsP extends BaseProtocol {
    /**
     * An int, so an unset record id reads 0.
     */
    private int id; //分享记录id
    private String title;
    private String description;
    private String image_url;
    private String url;
    /**
     * A plain String, so a value outside the listed platform codes is kept as is; matching on it
     * is left to callers.
     */
    private String platform; //wx_friend, wx_moments, sinaweibo, qq_friend, qq_zone
    private String type;
    /**
     * Null when unset, like the other String fields.
     */
    private String xcx_id; //小程序id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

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

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getXcx_id() {
        return xcx_id;
    }

    public void setXcx_id(String xcx_id) {
        this.xcx_id = xcx_id;
    }
}
