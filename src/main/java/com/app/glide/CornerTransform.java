/*
 * Glide bitmap transformation that draws the source through a BitmapShader into a same-size
 * ARGB_8888 bitmap with rounded corners, then paints the chosen corners square again. The radius
 * and the four flags also make up getId, which Glide uses to tell transformed results apart in its
 * cache.
 */
package com.app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片圆角（Glide 变换），radius 为圆角半径（像素）；setCornerFlags 里为 true 的角保持直角
 */
public class CornerTransform extends BitmapTransformation {
    private float radius;
    /**
     * True means that corner stays square; all four start false, so by default every corner is
     * rounded.
     */
    private boolean leftTop;
    private boolean rightTop;
    private boolean leftBottom;
    private boolean rightBottom;

    public CornerTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    /**
     * 哪些角不做圆角（保持直角）
     */
    public void setCornerFlags(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source size; outWidth and outHeight are not used.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the same size is reused when available; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // A CLAMP shader with no matrix maps source pixels 1:1 to canvas coordinates, so any shape
        // drawn with this paint shows the matching part of the source.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // 直角的角用原图的一块盖住圆角
        if (leftTop) {
            // Example: radius 20 on a 100x80 bitmap paints the 20x20 square at (0,0), covering the
            // rounded top-left arc with original pixels.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (rightTop) {
            // Right-side squares start at width - radius, so they end exactly on the right edge.
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (leftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (rightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The flags join as boolean text, such as truefalsefalsefalse, so each combination of
        // radius and flags gives a distinct id.
        return "CornerTransform(radius=" + radius + ", flags=" + leftTop + rightTop + leftBottom + rightBottom + ")";
    }
}
