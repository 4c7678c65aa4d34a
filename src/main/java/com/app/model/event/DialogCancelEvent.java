/*
 * Immutable event: both values are fixed at construction and only read afterwards.
 */
package com.app.model.event;

/**
 * 对话框显示状态变化的事件：type 是对话框种类（1 升级，4 通知权限），isShow 是否显示
 */
public class DialogCancelEvent {
    private int type;
    private boolean isShow;

    public DialogCancelEvent(int type, boolean isShow) {
        this.type = type;
        this.isShow = isShow;
    }

    public int getType() {
        return type;
    }

    public boolean isShow() {
        return isShow;
    }
}
