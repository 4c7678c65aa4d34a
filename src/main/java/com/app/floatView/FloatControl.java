package com.app.floatView;

import android.view.View;

import com.app.form.FloatForm;

/**
 * 房间浮层：普通房间进房时设置浮层表单（房间 id、房主头像），离开房间时清空；
 * 有表单时房间处于浮层（最小化）状态
 */
public class FloatControl {
    private static FloatControl instance;
    private FloatForm form;
    private View floatView;

    public static FloatControl getInstance() {
        if (instance == null) {
            instance = new FloatControl();
        }
        return instance;
    }

    public boolean isFloating() {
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
}
