/*
 * Sends page messages for a presenter: route attaches an optional form to the intent and hands it
 * to the app controller's in-app broadcast, and setLoading switches the presenter's current view
 * between its loading and finished states.
 */
package com.app.presenter;

import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerFactory;
import com.app.iview.IView;
import com.app.model.form.Form;

/**
 * 页面的消息路由（Presenter.getRouter）：route 把表单放进 intent 的 "param"，作为应用内广播发给
 * 接收它的页面（如房间页的 live_room_dialog）；setLoading 开始或结束页面的加载状态
 */
public class Router {
    private final Presenter presenter;

    public Router(Presenter presenter) {
        this.presenter = presenter;
    }

    public void setLoading(boolean loading) {
        IView view = presenter.getIView();
        // With no view attached, the call does nothing.
        if (view == null) {
            return;
        }
        if (loading) {
            view.startRequestData();
        } else {
            view.requestDataFinish();
        }
    }

    public void route(Intent intent, Form form) {
        if (form != null) {
            intent.putExtra(CoreActivity.PARAM, form);
        }
        ControllerFactory.getAppController().sendAppBroadcast(intent, null);
    }
}
