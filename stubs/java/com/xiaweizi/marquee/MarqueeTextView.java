/*
 * Stand-in for MarqueeTextView (com.xiaweizi.marquee): a one-line text that scrolls across from
 * right to left, over and over, until stopped. a() starts it after the first delay; d() stops it
 * and puts the text back in place.
 */
package com.xiaweizi.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    private final Scroller scroller;
    private int rndDuration = 10000;
    private int scrollFirstDelay = 1000;
    private boolean running;
    private boolean roundPending;

    private final Runnable startRound = new Runnable() {
        @Override
        public void run() {
            roundPending = false;
            if (!running) {
                return;
            }
            int textWidth = (int) getPaint().measureText(getText().toString());
            scroller.startScroll(-getWidth(), 0, getWidth() + textWidth, 0, rndDuration);
            invalidate();
        }
    };

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setHorizontallyScrolling(true);
        scroller = new Scroller(context, new LinearInterpolator());
    }

    /** Time, in ms, that one pass of the text across the view takes. */
    public void setRndDuration(int rndDuration) {
        this.rndDuration = rndDuration;
    }

    /** Time, in ms, before the first pass starts. */
    public void setScrollFirstDelay(int scrollFirstDelay) {
        this.scrollFirstDelay = scrollFirstDelay;
    }

    /** Starts scrolling. */
    public void a() {
        removeCallbacks(startRound);
        scroller.abortAnimation();
        running = true;
        roundPending = true;
        postDelayed(startRound, scrollFirstDelay);
    }

    /** Stops scrolling. */
    public void d() {
        running = false;
        roundPending = false;
        removeCallbacks(startRound);
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!running) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (!roundPending) {
            roundPending = true;
            post(startRound);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        d();
        super.onDetachedFromWindow();
    }
}
