/*
 * Glide transformation that redraws a bitmap with rounded corners: transform paints the source
 * through a shader onto a canvas of the source's own size, and getId names the radius and corner
 * type for caching.
 */
package com.app.picasso;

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
 * 图片圆角（Glide 变换），radius 为圆角半径（像素）
 */
public class RoundCornerTransformation extends BitmapTransformation {
    private int radius;
    private CornerType cornerType;

    public RoundCornerTransformation(Context context, int radius, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a bitmap from Glide's pool when one fits; the pool can return null, so a new
        // ARGB_8888 bitmap is made instead.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Fills the whole bitmap with a round rectangle using the same radius on both axes, and
        // the clamped shader supplies the source pixels inside it. For a 200x100 source and radius
        // 20, each corner becomes a 20-pixel arc; radius 0 gives square corners.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so two instances with the same radius and corner
        // type share cached bitmaps.
        return "RoundCornerTransformation(radius=" + radius + ", cornerType=" + cornerType + ")";
    }

    /**
     * 哪些角是圆角
     */
    public enum CornerType {
        ALL
    }
}
