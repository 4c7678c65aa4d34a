/*
 * Draws a view's current appearance into a new ARGB_8888 bitmap of the view's size, which the
 * caller then owns.
 */
package com.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 位图工具
 */
public class BitmapUtils {

    /**
     * 把 view 当前的样子画成位图；还没量出大小的 view 返回 null
     */
    public static Bitmap getViewBitmap(View view) {
        // A zero width or height means the view has not been laid out, and createBitmap would
        // throw for it.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
