/*
 * Stand-in for MagicIndicator's LinePagerIndicator
 * (net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators): a rounded line under
 * the selected title that slides to the next title as the pager scrolls. With MODE_EXACTLY the
 * line has the set width, centred under the title; otherwise it spans the title.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * Only MODE_EXACTLY is defined here. The library also has MODE_MATCH_EDGE and
     * MODE_WRAP_CONTENT, but this stub spans the whole title view for every other mode, so the
     * line never shrinks to the text.
     */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> titleBounds = new ArrayList<>();
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    /** Eases the line's left edge while it slides to the next title. */
    public void setStartInterpolator(Interpolator startInterpolator) {
        // The library replaces a null interpolator with a linear one, but this stub stores null as
        // given, here and in setEndInterpolator.
        this.startInterpolator = startInterpolator;
    }

    /** Eases the line's right edge while it slides to the next title. */
    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /**
     * The library takes several colours and blends between them as the pager scrolls; this stub
     * uses one fixed colour.
     */
    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setTitleBounds(List<Rect> bounds) {
        this.titleBounds = bounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (positionOffset == 0) {
            this.position = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds.isEmpty()) {
            return;
        }
        int current = Math.min(Math.max(position, 0), titleBounds.size() - 1);
        int next = Math.min(current + 1, titleBounds.size() - 1);
        float fromLeft = lineLeft(titleBounds.get(current));
        float fromRight = lineRight(titleBounds.get(current));
        float toLeft = lineLeft(titleBounds.get(next));
        float toRight = lineRight(titleBounds.get(next));
        float left = fromLeft + (toLeft - fromLeft) * startInterpolator.getInterpolation(positionOffset);
        float right = fromRight + (toRight - fromRight) * endInterpolator.getInterpolation(positionOffset);
        float bottom = getHeight() - yOffset;
        lineRect.set(left, bottom - lineHeight, right, bottom);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float lineLeft(Rect title) {
        if (mode == MODE_EXACTLY) {
            return title.exactCenterX() - lineWidth / 2;
        }
        return title.left;
    }

    private float lineRight(Rect title) {
        if (mode == MODE_EXACTLY) {
            return title.exactCenterX() + lineWidth / 2;
        }
        return title.right;
    }
}
