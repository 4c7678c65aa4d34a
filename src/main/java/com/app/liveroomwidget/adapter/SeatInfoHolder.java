/*
 * Looks up a seat cell's video frame and avatar image once, when the cell view is created, so
 * binding code can reuse them without searching again.
 */
package com.app.liveroomwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.liveroomwidget.R;

/**
 * SeatViewAdapter 的麦位：视频容器和关闭视频时的头像
 */
public class SeatInfoHolder extends RecyclerView.ViewHolder {
    public FrameLayout videoContainer;
    public ImageView avatarView;

    public SeatInfoHolder(View itemView) {
        super(itemView);
        videoContainer = (FrameLayout) itemView.findViewById(R.id.fl_seat_video);
        avatarView = (ImageView) itemView.findViewById(R.id.iv_seat_avatar);
    }
}
