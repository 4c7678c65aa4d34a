/*
 * Holds what one seat view shows: a SurfaceView for video, the seated user's id, a closed flag and
 * an avatar URL. Each is set and read through plain accessors with no checks, so unset fields stay
 * null, 0 or false.
 */
package com.app.liveroomwidget.model;

import android.view.SurfaceView;

/**
 * 麦位视图的数据：视频画面、麦上用户、是否关闭及关闭时显示的头像
 */
public class SeatViewP {
    private SurfaceView sur_view;
    private int user_id;
    private boolean close;
    private String avatar_url;

    public SurfaceView getSur_view() {
        return sur_view;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isClose() {
        return close;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setSur_view(SurfaceView sur_view) {
        this.sur_view = sur_view;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
