/*
 * Callbacks for the live-ending page after a follow and after a kick or block.
 */
package com.app.liveroomwidget.iview;

import com.app.iview.IView;
import com.app.model.protocol.SimpleResultP;

/**
 * 直播结束页面
 */
public interface IThreePeopleEndingView extends IView {

    /**
     * ThreePeopleEndingActivity reacts by marking its follow button done and disabling it.
     */
    void onFollowSuccess(int userId);

    void onKickOrBlockSuccess(SimpleResultP result);
}
