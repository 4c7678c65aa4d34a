/*
 * Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer): SVGA is a vector animation
 * renderer, so this plain view draws nothing of its own. startAnimation() reports the start to the
 * SVGACallback as step 0, each further loop as a repeat and the end as finished, one second per
 * loop; stopAnimation() ends a running animation early and reports it finished too.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private static final long LOOP_MILLIS = 1000;

    private int loops;
    private int loopsLeft;
    private boolean animating;
    private SVGACallback callback;

    private final Runnable endOfLoop = new Runnable() {
        @Override
        public void run() {
            loopsLeft--;
            if (loopsLeft > 0) {
                if (callback != null) {
                    callback.onRepeat();
                }
                postDelayed(this, LOOP_MILLIS);
            } else {
                finish();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How many times the animation plays; 0 or less plays it once. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        removeCallbacks(endOfLoop);
        animating = true;
        loopsLeft = Math.max(loops, 1);
        if (callback != null) {
            callback.onStep(0, 0.0);
        }
        postDelayed(endOfLoop, LOOP_MILLIS);
    }

    public void stopAnimation() {
        if (animating) {
            removeCallbacks(endOfLoop);
            finish();
        }
    }

    private void finish() {
        animating = false;
        if (callback != null) {
            callback.onFinished();
        }
    }
}
