/*
 * TextView that shows one image as a compound drawable on a chosen side. The image, its size and
 * its side come from the RichText XML attributes or from setDrawable. When both width and height
 * are set, applyDrawable rescales the bitmap to exactly that size; otherwise it keeps the bitmap's
 * own size.
 */
package com.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.baseproduct.R;

public class RichText extends TextView {
    /**
     * Values of the drawable_location attribute; any other value leaves the compound drawables
     * unchanged.
     */
    public static final int LOCATION_LEFT = 0x01;
    public static final int LOCATION_TOP = 0x02;
    public static final int LOCATION_RIGHT = 0x03;
    public static final int LOCATION_BOTTOM = 0x04;

    private Drawable drawable;
    private int location;
    private int drawableWidth;
    private int drawableHeight;

    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RichText);
        // A width or height of 0 means the bitmap keeps its own size.
        drawableWidth = array.getDimensionPixelSize(R.styleable.RichText_drawable_width, 0);
        drawableHeight = array.getDimensionPixelSize(R.styleable.RichText_drawable_height, 0);
        drawable = array.getDrawable(R.styleable.RichText_drawable_src);
        location = array.getInt(R.styleable.RichText_drawable_location, LOCATION_LEFT);
        array.recycle();
        applyDrawable();
    }

    /**
     * Keeps the current location and size and only swaps the image.
     */
    public void setDrawable(@DrawableRes int res) {
        drawable = getContext().getResources().getDrawable(res);
        applyDrawable();
    }

    public void applyDrawable() {
        if (drawable != null) {
            // The cast requires a BitmapDrawable; any other drawable type throws here.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            final BitmapDrawable d1;
            if (drawableWidth != 0 && drawableHeight != 0) {
                d1 = new BitmapDrawable(getResources(), resizeBitmap(bitmap, drawableWidth, drawableHeight));
            } else {
                 d1 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
            }
            switch (location) {
                case LOCATION_LEFT:
                    setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);
                    break;
                case LOCATION_TOP:
                    setCompoundDrawablesWithIntrinsicBounds(null, d1, null, null);
                    break;
                case LOCATION_RIGHT:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, d1, null);
                    break;
                case LOCATION_BOTTOM:
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, d1);
                    break;
            }
        }
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: for a 100×50 bitmap and a
     * 40×40 target the factors are 0.4 and 0.8, which gives 40×40.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / w, (float) newHeight / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }
}
