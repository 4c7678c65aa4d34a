/*
 * Callbacks for BaseDialog's two buttons, called after the dialog has been dismissed.
 */
package com.app.widget;

/**
 * BaseDialog 左右按钮的点击回调
 */
public interface IBaseDialogListener {

    void rightListener();

    void leftListener();
}
