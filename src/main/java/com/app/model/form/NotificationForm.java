/*
 * Page parameter built from a push: setters fill it, and only client_url can be read back in this
 * class.
 */
package com.app.model.form;

/**
 * 通知参数：点开推送通知后要打开的 client_url
 */
public class NotificationForm extends Form {
    private long id;  // 推送的创建时间，用作通知 id
    private String client_url;
    private String pushId;

    public void setId(long id) {
        this.id = id;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
