/*
 * Clips the image to an oval, or to a rounded rectangle once setCornerRadius gives radii of 0 or
 * more, and draws an optional border along the same path. onDraw rebuilds the path on every draw
 * from the current size, border width and radii, so the setters only need to invalidate.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片，可加边框；设置了圆角时改为圆角矩形
 */
public class CircleImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private int borderWidth;
    /**
     * -1 means no corner radius has been set, which selects the oval.
     */
    private int radiusX = -1;
    private int radiusY = -1;

    public CircleImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorder(int color, int width) {
        borderPaint.setColor(color);
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorder(int color) {
        // The default 2dp width is converted to pixels, for example 6 px at density 3.
        setBorder(color, Math.round(2 * getResources().getDisplayMetrics().density));
    }


    public void setCornerRadius(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = borderWidth / 2f;
        // Inset by half the stroke because a stroke is centered on its path: with a 4 px border on
        // a 100 px view, the path runs from 2 to 98 and the border covers 0 to 100.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        clip.reset();
        if (radiusX < 0) {
            clip.addOval(rect, Path.Direction.CW);
        } else {
            clip.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring before the border is drawn leaves the stroke unclipped.
        canvas.restore();
        // A border width of 0, the default, draws no border.
        if (borderWidth > 0) {
            canvas.drawPath(clip, borderPaint);
        }
    }
}
