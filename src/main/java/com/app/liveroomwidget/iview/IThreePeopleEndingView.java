package com.app.liveroomwidget.iview;

import com.app.iview.IView;

/**
 * 直播结束页面
 */
public interface IThreePeopleEndingView extends IView {

    void onFollowSuccess(int userId);
}
