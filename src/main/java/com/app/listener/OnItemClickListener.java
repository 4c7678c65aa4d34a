/*
 * Adapters pass the tapped view and its position; implementers may skip long presses.
 */
package com.app.listener;

import android.view.View;

/**
 * 列表项点击；长按可不处理
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

    default void onItemLongClick(View view, int position) {
    }
}
