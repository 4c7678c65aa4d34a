/*
 * Callback that receives a single int each time a value changes.
 */
package com.app.liveroomwidget.listener;

/**
 * 自定义监听器
 */
public interface ICustomListener {
    void onValueChanged(int value);
}
