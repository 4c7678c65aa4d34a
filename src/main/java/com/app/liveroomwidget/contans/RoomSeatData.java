/*
 * Pairs one seat's user info with the SurfaceView that draws that seat's video; both start null
 * and are set independently.
 */
package com.app.liveroomwidget.contans;

import android.view.SurfaceView;

import com.app.model.protocol.UserBasicInfo;

/**
 * 一个麦位：麦位信息（id 为麦位 id，user_id 为麦上用户，0 表示空位）和麦上用户的视频画面
 */
public class RoomSeatData {
    private UserBasicInfo userInfo;
    /**
     * Null until a surface is set; setUserInfo does not touch it.
     */
    private SurfaceView surfaceView;

    public UserBasicInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBasicInfo userInfo) {
        this.userInfo = userInfo;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }
}
