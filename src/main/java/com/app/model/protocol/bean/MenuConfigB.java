/*
 * Serializable holder for one entry of the my-page menu: a type key, title, two icon addresses, a
 * number, a target url and a show flag. Every field is independent, and the class does no lookup
 * or validation.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 我的页面菜单
 */
public class MenuConfigB implements Serializable {
    private String type; //my_ormosia 等
    private String title;
    private String icon;
    private String right_icon;
    /**
     * A String rather than an int, so any text is stored exactly as given; null until set.
     */
    private String number;
    private String url;
    /**
     * Defaults to false, so an entry whose flag was never set reads as not shown.
     */
    private boolean show; //是否显示

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRight_icon() {
        return right_icon;
    }

    public void setRight_icon(String right_icon) {
        this.right_icon = right_icon;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
