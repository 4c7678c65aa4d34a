/*
 * Runs gift animations on Android views with the NineOldAndroids animation library. Views are
 * placed at entries of a GiftPositionB array passed in by the caller and moved between those
 * entries. Each chain is a series of static methods, and one step's onAnimationEnd starts the
 * next. showGift pulses a view and then slides it. startAnimation flies a view along a path and
 * then home. startMultiAnimation grows an image and then bounces and flies each row child.
 * slideInText slides a panel in and then scrolls it out. flyToPosition keeps static state in
 * firstRun and screenLocation, and every call in the process shares it.
 */
package com.app.gift;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.MLog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.List;

/**
 * Animation chains for gifts. Each step starts the next one from its listener's onAnimationEnd,
 * so the order of a chain is set in those callbacks and not by the caller. Every index passed in must be
 * valid for POSITIONS. Methods that use POSITIONS.length - 2 need at least two entries.
 */
public class GiftAnimationUtil {

    public static ViewGroup giftContainer;
    /**
     * True until the first flyToPosition call, which clears it; nothing shown sets it back, so the
     * location captured on that call is kept for the life of the process.
     */
    private static boolean firstRun = true;
    /**
     * Screen coordinates, x at index 0 and y at index 1, of the first view passed to
     * flyToPosition; null until that call.
     */
    private static int[] screenLocation;

    /**
     * Show or hide a gift view at the given position, scaled down.
     */
    public static void placeView(final View gift, int giftPosition, boolean visible, GiftPositionB[] POSITIONS) {
        // The view is hidden first so it does not show at its old place while its scale and
        // position change; it ends at one tenth size at the entry's x and y, which later
        // animations grow or move from.
        gift.setVisibility(View.GONE);
        ViewHelper.setScaleX(gift, 0.1f);
        ViewHelper.setScaleY(gift, 0.1f);
        // setX and setY change the view's translation so its left and top edges land on the
        // entry's coordinates.
        ViewHelper.setX(gift, POSITIONS[giftPosition].x);
        ViewHelper.setY(gift, POSITIONS[giftPosition].y);
        if (visible) {
            gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animate a gift from its position to the second-to-last position, then on to the given slot.
     */
    public static void startAnimation(final View item, int giftPosition, int slotPosition, GiftPositionB[] POSITIONS) {

        // The second-to-last entry is the midpoint of the flight, so POSITIONS needs at least two
        // entries; the item grows and bounces there, then shrinks into slotPosition and is hidden
        // there.
        flyAlongPath(item, giftPosition, POSITIONS.length - 2, slotPosition, POSITIONS);
    }

    /**
     * Show a gift at its position, then pulse it.
     */
    public static void showGift(final View item, final int op, final int slot, final int prevOp, final GiftPositionB[] POSITIONS) {

        new ObjectAnimator();
        placeView(item, op, true, POSITIONS);
        // placeView set the translation that put the view on op's entry, so animating the
        // translation back to zero slides the view from that entry to its layout position; it also
        // grows from one tenth to 1.2 over 500 ms after a 30 ms delay.
        ViewPropertyAnimator.animate(item)
                .translationX(0.0f)
                .translationY(0.0f)
                .setInterpolator(new LinearInterpolator()).setDuration(500)
                .rotation(0.0f)
                .setStartDelay(30)
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The pulse's first keyframe is 1.2, the scale this animation ends on, so
                        // the hand-off does not jump.
                        GiftAnimationUtil.pulseGift(item, op, slot, prevOp, POSITIONS);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Move an item to a position
     */
    public static void slideGift(final View op, final int op1, int slot, final int prevOp, final GiftPositionB[] POSITIONS) {

        // The shift is the previous entry minus the target slot. For example, .x values of 400 and
        // 100 give 300.
        final float xChange = POSITIONS[prevOp].x - POSITIONS[slot].x;
        final float yChange = POSITIONS[prevOp].y - POSITIONS[slot].y;
        // The translation is measured from the view's layout position, so the view ends offset
        // from it by the gap between prevOp and slot, shrinking to one tenth over 500 ms after a
        // 200 ms delay.
        ViewPropertyAnimator.animate(op)
                .translationX(xChange)
                .translationY(yChange)
                .setInterpolator(new LinearInterpolator())
                .setDuration(500)
                .rotation(0.0f)
                .setStartDelay(200)
                .scaleX(0.1f)
                .scaleY(0.1f)

                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The view is hidden and snapped to prevOp's entry at one tenth scale, and
                        // placeView overwrites the translation that was just animated.
                        GiftAnimationUtil.placeView(op, prevOp, false, POSITIONS);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Pulse an item in place, then slide it
     */
    public static void pulseGift(final View op, final int op1, int slot, final int prevOp, final GiftPositionB[] POSITIONS) {

        AnimatorSet pulse = new AnimatorSet();
        // Both axes run the same four keyframes together, giving two swings between 1.2 and 0.8 in
        // 300 ms; the pulse ends at 0.8, and slideGift shrinks the view from there.
        ObjectAnimator pulseX = ObjectAnimator.ofFloat(op, "scaleX", new float[]{1.2f, 0.8f, 1.2f, 0.8f});
        ObjectAnimator pulseY = ObjectAnimator.ofFloat(op, "scaleY", new float[]{1.2f, 0.8f, 1.2f, 0.8f});
        pulse.play(pulseX).with(pulseY);
        pulse.setDuration(300);
        pulse.start();
        pulse.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                GiftAnimationUtil.slideGift(op, op1, slot, prevOp, POSITIONS);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Move an item to a position
     */
    public static void slideGiftQuick(final View view, final int op1, int slot, final int prevOp, final GiftPositionB[] POSITIONS) {

        final float prevX = POSITIONS[prevOp].x;
        final float slotX = POSITIONS[slot].x;
        final float prevY = POSITIONS[prevOp].y;
        final float slotY = POSITIONS[slot].y;

        // The end state matches slideGift, but with a 1 ms duration after a 100 ms delay the move
        // is close to a jump; the end listener then hides the view at prevOp's entry.
        ViewPropertyAnimator
                .animate(view)
                .translationX(POSITIONS[prevOp].x - POSITIONS[slot].x)
                .translationY(POSITIONS[prevOp].y - POSITIONS[slot].y).setInterpolator(new LinearInterpolator()).setDuration(1)

                .rotation(0.0f)
                .setStartDelay(100)
                .scaleX(0.1f)
                .scaleY(0.1f)

                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        GiftAnimationUtil.placeView(view, prevOp, false, POSITIONS);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Animate in a view, with scrolling text inside
     */
    public static void slideInText(final View view, TextView textView) {
        // The view is made visible before the slide so the slide can be seen; it starts 500 pixels
        // right of its layout position and reaches it in 500 ms.
        view.setVisibility(View.VISIBLE);
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationX", new float[]{500, 0});
        slideIn.setInterpolator(new LinearInterpolator());
        slideIn.setDuration(500);
        slideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The scroll-out is started here, so the text begins to leave only after the
                // slide-in has finished.
                GiftAnimationUtil.startTextScroll(view, textView);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        slideIn.start();
    }

    static void startTextScroll(View view, TextView textView) {
        // Focus goes to the text view before the panel's exit is scheduled.
        textView.requestFocus();
        scrollTextOut(view, textView);

    }

    static void scrollTextOut(View view, TextView textView) {
        // The panel waits 2500 ms at its layout position, then moves 1000 pixels left over 500 ms;
        // the end listener does nothing, so the panel is not hidden and stays where the animation
        // leaves it.
        final ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, -1000});
        slideOut.setDuration(500);
        slideOut.setInterpolator(new LinearInterpolator());
        slideOut.setStartDelay(2500);
        slideOut.start();
        slideOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Show multiple gifts in a row
     */
    public static void showGiftRow(final ViewGroup row, final ImageView image, final List<Integer> giftSlots, final GiftPositionB[] POSITIONS) {

        row.setVisibility(View.VISIBLE);
        row.getChildCount();

        // Child i gets slot giftSlots.get(i), so the row needs at least giftSlots.size() children,
        // and each child used must be an ImageView. For example, three slots use children 0 to 2
        // and leave any others alone. An empty list only makes the row visible.
        for (int i = 0; i < giftSlots.size(); i++) {
            ImageView imageView = (ImageView) row.getChildAt(i);
            // Every child gets the same drawable as the source image.
            imageView.setImageDrawable(image.getDrawable());
            View child = row.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            // Each call starts its own animator set at once, so all children bounce at the same
            // time.
            bounceGift(imageView, giftSlots.get(i), POSITIONS);
        }
    }

    /**
     * Bounce a gift in place, then fly it to its position
     */
    static void bounceGift(final View gift, final int i, final GiftPositionB[] POSITIONS) {
        // Each axis makes two dips to 0.7 over 600 ms after a 200 ms delay, ending at full size.
        ObjectAnimator bounceX = ObjectAnimator.ofFloat(gift, "scaleX", new float[]{1, 0.7f, 1, 0.7f, 1});
        bounceX.setDuration(600);
        bounceX.setStartDelay(200);
        ObjectAnimator bounceY = ObjectAnimator.ofFloat(gift, "scaleY", new float[]{1, 0.7f, 1, 0.7f, 1});
        bounceY.setDuration(600);
        bounceY.setStartDelay(200);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(bounceX)
                .with(bounceY);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // resetView shows the view at full size on the second-to-last entry, and
                // flyToPosition then shrinks it toward entry i from there.
                GiftAnimationUtil.resetView(gift, true, POSITIONS);
                GiftAnimationUtil.flyToPosition(gift, i, POSITIONS);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

        });
    }

    /**
     * Fly an item to one of its positions
     */
    static void flyToPosition(final View gift, final int i, final GiftPositionB[] POSITIONS) {
        int[] location = new int[2];
        // Reads where the view is on screen right now, after resetView has placed it.
        gift.getLocationOnScreen(location);

        // the screen location of the first run is reused for all later flights
        if (firstRun) {
            screenLocation = location;
        }
        firstRun = false;

        float xChange = 0;
        float yChange = 0;
        if (screenLocation != null) {
            // The offset is the target entry minus the recorded screen position. For example, an .x
            // of 300 with a recorded screen x of 120 gives a shift of 180.
            xChange = POSITIONS[i].x - screenLocation[0];
            yChange = POSITIONS[i].y - screenLocation[1];
        } else {
            xChange = POSITIONS[i].x - location[0];
            yChange = POSITIONS[i].y - location[1];
        }

        // The flight lasts 600 ms and shrinks the view to one tenth. Because translation is
        // relative to the layout position, the view ends xChange and yChange away from its layout
        // position.
        ViewPropertyAnimator
                .animate(gift)
                .translationX(xChange)
                .translationY(yChange)
                .setInterpolator(new LinearInterpolator()).setDuration(600)
                .rotation(0.0f)
                .scaleX(0.1f)
                .scaleY(0.1f)

                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Shown when the flight starts and hidden again when it ends, so the view
                        // is visible only while this flight runs.
                        gift.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        gift.setVisibility(View.GONE);
                        // The view is hidden and reset to full size on the second-to-last entry,
                        // so it is ready for another bounce.
                        GiftAnimationUtil.resetView(gift, false, POSITIONS);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Restore a gift's full size and move it to the second-to-last position
     */
    public static void resetView(final View gift, boolean show, GiftPositionB[] POSITIONS) {
        // The view is hidden before it jumps to the second-to-last entry so the jump is not seen;
        // when show is true it reappears there at full size.
        gift.setVisibility(View.GONE);
        ViewHelper.setScaleX(gift, 1.0f);
        ViewHelper.setScaleY(gift, 1.0f);
        ViewHelper.setX(gift, POSITIONS[POSITIONS.length - 2].x);
        ViewHelper.setY(gift, POSITIONS[POSITIONS.length - 2].y);

        if (show) {
            gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show a row of items animated
     */
    public static void startMultiAnimation(final List<Integer> giftsInRow, final ViewGroup row, final ImageView image, final int slot, int currentSlot, final GiftPositionB[] POSITIONS) {
        // The image starts at one tenth scale on entry slot. It grows to full size over 600 ms
        // while its translation returns to zero, which moves it toward its layout position.
        placeView(image, slot, true, POSITIONS);
        ViewPropertyAnimator
                .animate(image)
                .translationX(0f)
                .translationY(0f)
                .setInterpolator(new LinearInterpolator()).setDuration(600)
                .rotation(0.0f)
                .scaleX(1.0f)
                .scaleY(1.0f)

                .setListener(new Animator.AnimatorListener() {
                    /**
                     * Show our images after they animate to their slot
                     */
                    @Override
                    public void onAnimationEnd(Animator animator) {

                        // then hide the image
                        GiftAnimationUtil.placeView(image, POSITIONS.length - 2, false, POSITIONS);
                        // then show all the images
                        GiftAnimationUtil.showGiftRow(row, image, giftsInRow, POSITIONS);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    // animate an image along a path
    private static void flyAlongPath(final View item, int giftPosition, final int flyPosition, final int slotPosition, final GiftPositionB[] POSITIONS) {

        // The item starts visible, at one tenth scale, on giftPosition's entry.
        placeView(item, giftPosition, true, POSITIONS);

        // Move to the fly position
        final ObjectAnimator acrossX = ObjectAnimator.ofFloat(item, "x", new float[]{POSITIONS[flyPosition].x});
        acrossX.setDuration(600);
        // A single target value makes each animator run from the property's current value, which
        // placeView set, to the fly entry's coordinate.
        final ObjectAnimator upY = ObjectAnimator.ofFloat(item, "y", new float[]{POSITIONS[flyPosition].y});
        upY.setDuration(600);

        // Grow
        final ObjectAnimator growX = ObjectAnimator.ofFloat(item, "scaleX", new float[]{.1f, 1f});
        growX.setDuration(600);
        final ObjectAnimator growY = ObjectAnimator.ofFloat(item, "scaleY", new float[]{.1f, 1f});
        growY.setDuration(600);

        // Bounce in size
        ObjectAnimator bounceX = ObjectAnimator.ofFloat(item, "scaleX", new float[]{1, 0.7f, 1, 0.7f, 1});
        bounceX.setDuration(600);
        bounceX.setStartDelay(200);
        ObjectAnimator bounceY = ObjectAnimator.ofFloat(item, "scaleY", new float[]{1, 0.7f, 1, 0.7f, 1});
        bounceY.setDuration(600);
        bounceY.setStartDelay(200);

        // The move and the growth both start when the set starts. bounceX waits for acrossX to end
        // and bounceY waits for growX, each with its own 200 ms delay, so the set lasts 600 + 200
        // + 600 = 1400 ms.
        final AnimatorSet runSet = new AnimatorSet();
        runSet.play(acrossX)
                .with(upY)
                .before(bounceX);
        runSet.play(growX).with(growY).before(bounceY);
        // The set's interpolator is applied to every child animator, so all of them run linearly,
        // including the bounces.
        runSet.setInterpolator(new LinearInterpolator());
        runSet.start();

        runSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // flyHome starts only after the bounce ends, so the item leaves the fly entry at
                // full size.
                GiftAnimationUtil.flyHome(item, giftPosition, flyPosition, slotPosition, POSITIONS);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    // animate to the slot position while shrinking
    private static void flyHome(final View item, final int giftPosition, int flyPosition, final int slotPosition, final GiftPositionB[] POSITIONS) {

        // The move and the shrink run in parallel for 600 ms and end at slotPosition's entry at
        // one tenth scale.
        final ObjectAnimator acrossX = ObjectAnimator.ofFloat(item, "x", new float[]{POSITIONS[slotPosition].x});
        acrossX.setDuration(600);
        final ObjectAnimator upY = ObjectAnimator.ofFloat(item, "y", new float[]{POSITIONS[slotPosition].y});
        upY.setDuration(600);

        final ObjectAnimator shrinkX = ObjectAnimator.ofFloat(item, "scaleX", new float[]{1f, .1f});
        shrinkX.setDuration(600);
        final ObjectAnimator shrinkY = ObjectAnimator.ofFloat(item, "scaleY", new float[]{1f, .1f});
        shrinkY.setDuration(600);

        final AnimatorSet runSet = new AnimatorSet();

        runSet.play(acrossX)
                .with(upY);
        runSet.play(shrinkX).with(shrinkY);
        runSet.setInterpolator(new LinearInterpolator());
        runSet.start();

        runSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The end time is logged under the tag giftanim. The item is then hidden at
                // slotPosition, and placeView applies the same position and scale the animation
                // ended on.
                MLog.e("giftanim", System.currentTimeMillis() + "==end");
                GiftAnimationUtil.placeView(item, slotPosition, false, POSITIONS);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


    }


}
