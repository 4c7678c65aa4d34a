/*
 * Holds process-wide floating-room state in a lazily created singleton. A non-null form means a
 * room is minimized. attach binds a view found by id. A click on that view goes to the listener
 * from setListener when one is set. Otherwise it re-enters the form's room through LiveController.
 * With neither a listener nor a form, a click does nothing.
 */
package com.app.floatView;

import android.app.Activity;
import android.view.View;

import com.app.form.FloatForm;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.userController.LiveController;

/**
 * 房间浮层：普通房间进房时设置浮层表单（房间 id、房主头像），离开房间时清空；
 * 有表单时房间处于浮层（最小化）状态。首页 attach 上浮窗（FloatWidget），点浮窗交给设置的监听，
 * 没有监听时重新打开那个房间
 */
public class FloatControl {
    private static FloatControl instance;
    private FloatForm form;
    private View floatView;
    private View.OnClickListener listener;

    public static FloatControl getInstance() {
        if (instance == null) {
            instance = new FloatControl();
        }
        return instance;
    }

    public boolean isFloating() {
        // Floating is derived only from the form, so setFloatForm(null) ends the floating state.
        return form != null;
    }

    public FloatForm getForm() {
        return form;
    }

    public void setFloatForm(FloatForm form) {
        this.form = form;
    }

    public View getFloatView() {
        return floatView;
    }

    public void setFloatView(View floatView) {
        this.floatView = floatView;
    }

    /**
     * 用页面里 id 为 viewId 的浮窗显示浮层
     */
    public void attach(Activity activity, int viewId) {
        floatView = activity.findViewById(viewId);
        // A layout without that id leaves floatView null, and no click handling is installed.
        if (floatView == null) {
            return;
        }
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a setListener call after attach still
                // takes effect.
                if (listener != null) {
                    listener.onClick(v);
                } else if (form != null) {
                    // Only the room id is copied; every other LiveRoomForm field keeps its
                    // default, such as a null password.
                    LiveRoomForm room = new LiveRoomForm();
                    room.id = form.getRoom_id();
                    LiveController.getInstance2().enterRoom(room);
                }
            }
        });
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
