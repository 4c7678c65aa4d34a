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
 * Animation chains for gifts. Each step starts the next one from its listener's c callback, so the
 * order of a chain is set in those callbacks and not by the caller. Every index passed in must be
 * valid for POSITIONS. Methods that use POSITIONS.length - 2 need at least two entries.
 */
public class GiftAnimationUtil {

    public static ViewGroup giftContainer;
    private static boolean firstRun = true;
    private static int[] screenLocation;

    /**
     * Show or hide a gift view at the given position, scaled down.
     */
    public static void placeView(final View gift, int giftPosition, boolean visible, GiftPositionB[] POSITIONS) {
        // Hidden first so the move and resize happen out of sight. It is shown again only when
        // visible is true.
        gift.setVisibility(View.GONE);
        ViewHelper.g(gift, 0.1f);
        ViewHelper.h(gift, 0.1f);
        ViewHelper.k(gift, POSITIONS[giftPosition].x);
        ViewHelper.l(gift, POSITIONS[giftPosition].y);
        if (visible) {
            gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animate a gift from its position to the second-to-last position, then on to the given slot.
     */
    public static void startFlight(final View item, int giftPosition, int slotPosition, GiftPositionB[] POSITIONS) {

        // The fly position is the second-to-last entry, the same entry resetView uses as its home
        // spot.
        flyAlongPath(item, giftPosition, POSITIONS.length - 2, slotPosition, POSITIONS);
    }

    /**
     * Show a gift at its position, then pulse it.
     */
    public static void showGift(final View item, final int op, final int slot, final int prevOp, final GiftPositionB[] POSITIONS) {

        new ObjectAnimator();
        // The item is shown at op before the property animation starts from that spot.
        placeView(item, op, true, POSITIONS);
        ViewPropertyAnimator.animate(item)
                .k(0.0f)
                .m(0.0f)
                .setInterpolator(new LinearInterpolator()).a(500)
                .e(0.0f)
                .b(30)
                .o(1.2f)
                .q(1.2f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void c(Animator animator) {
                        // The chain continues with pulseGift, then slideGift, and ends hidden at
                        // prevOp.
                        GiftAnimationUtil.pulseGift(item, op, slot, prevOp, POSITIONS);
                    }

                    @Override
                    public void a(Animator animator) {

                    }

                    @Override
                    public void b(Animator animator) {

                    }

                    @Override
                    public void d(Animator animator) {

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
        ViewPropertyAnimator.animate(op)
                .k(xChange)
                .m(yChange)
                .setInterpolator(new LinearInterpolator())
                .a(500)
                .e(0.0f)
                .b(200)
                .o(0.1f)
                .q(0.1f)

                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void c(Animator animator) {
                        // When the slide finishes, the view is parked hidden at prevOp so a later
                        // call can show it from there.
                        GiftAnimationUtil.placeView(op, prevOp, false, POSITIONS);
                    }

                    @Override
                    public void a(Animator animator) {

                    }

                    @Override
                    public void b(Animator animator) {

                    }

                    @Override
                    public void d(Animator animator) {

                    }
                });
    }

    /**
     * Pulse an item in place, then slide it
     */
    public static void pulseGift(final View op, final int op1, int slot, final int prevOp, final GiftPositionB[] POSITIONS) {

        AnimatorSet pulse = new AnimatorSet();
        // The four keyframes alternate between 1.2 and 0.8, so the pulse ends at scale 0.8, not at
        // the 1.2 it started from.
        ObjectAnimator pulseX = ObjectAnimator.ofFloat(op, "scaleX", new float[]{1.2f, 0.8f, 1.2f, 0.8f});
        ObjectAnimator pulseY = ObjectAnimator.ofFloat(op, "scaleY", new float[]{1.2f, 0.8f, 1.2f, 0.8f});
        pulse.play(pulseX).a(pulseY);
        pulse.c(300);
        pulse.a();
        pulse.addListener(new Animator.AnimatorListener() {
            @Override
            public void c(Animator animator) {
                GiftAnimationUtil.slideGift(op, op1, slot, prevOp, POSITIONS);
            }

            @Override
            public void a(Animator animator) {

            }

            @Override
            public void b(Animator animator) {

            }

            @Override
            public void d(Animator animator) {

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

        ViewPropertyAnimator
                .animate(view)
                .k(POSITIONS[prevOp].x - POSITIONS[slot].x)
                .m(POSITIONS[prevOp].y - POSITIONS[slot].y).setInterpolator(new LinearInterpolator()).a(1)

                .e(0.0f)
                .b(100)
                .o(0.1f)
                .q(0.1f)

                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void c(Animator animator) {
                        // After the quick slide, the view is parked hidden at prevOp, the same as
                        // in slideGift.
                        GiftAnimationUtil.placeView(view, prevOp, false, POSITIONS);
                    }

                    @Override
                    public void a(Animator animator) {

                    }

                    @Override
                    public void b(Animator animator) {

                    }

                    @Override
                    public void d(Animator animator) {

                    }
                });
    }

    /**
     * Animate in a view, with scrolling text inside
     */
    public static void slideInText(final View view, TextView textView) {
        view.setVisibility(View.VISIBLE);
        // The view starts 500 pixels to the right of its laid-out place and slides back to it.
        // When that ends, the text scroll starts.
        final ObjectAnimator slideIn = ObjectAnimator.ofFloat(view, "translationX", new float[]{500, 0});
        slideIn.setInterpolator(new LinearInterpolator());
        slideIn.a_(500);
        slideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void c(Animator animator) {
                GiftAnimationUtil.startTextScroll(view, textView);
            }

            @Override
            public void a(Animator animator) {

            }

            @Override
            public void b(Animator animator) {

            }

            @Override
            public void d(Animator animator) {

            }
        });
        slideIn.a();
    }

    static void startTextScroll(View view, TextView textView) {
        textView.requestFocus();
        scrollTextOut(view, textView);

    }

    static void scrollTextOut(View view, TextView textView) {
        // Moves the view from its laid-out place to 1000 pixels left of it.
        final ObjectAnimator slideOut = ObjectAnimator.ofFloat(view, "translationX", new float[]{0, -1000});
        slideOut.a_(500);
        slideOut.setInterpolator(new LinearInterpolator());
        slideOut.a(2500);
        slideOut.a();
        slideOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void c(Animator animator) {

            }

            @Override
            public void a(Animator animator) {

            }

            @Override
            public void b(Animator animator) {

            }

            @Override
            public void d(Animator animator) {

            }
        });
    }

    /**
     * Show multiple gifts in a row
     */
    public static void showGiftRow(final ViewGroup row, final ImageView image, final List<Integer> giftSlots, final GiftPositionB[] POSITIONS) {

        row.setVisibility(View.VISIBLE);
        row.getChildCount();

        for (int i = 0; i < giftSlots.size(); i++) {
            // Each entry in giftSlots needs a child at the same index in row, and that child must
            // be an ImageView, or the lookup or the cast fails.
            ImageView imageView = (ImageView) row.getChildAt(i);
            imageView.setImageDrawable(image.getDrawable());
            View child = row.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            bounceGift(imageView, giftSlots.get(i), POSITIONS);
        }
    }

    /**
     * Bounce a gift in place, then fly it to its position
     */
    static void bounceGift(final View gift, final int i, final GiftPositionB[] POSITIONS) {
        // The bounce finishes at scale 1, the size the view keeps when the flight starts.
        ObjectAnimator bounceX = ObjectAnimator.ofFloat(gift, "scaleX", new float[]{1, 0.7f, 1, 0.7f, 1});
        bounceX.a_(600);
        bounceX.a(200);
        ObjectAnimator bounceY = ObjectAnimator.ofFloat(gift, "scaleY", new float[]{1, 0.7f, 1, 0.7f, 1});
        bounceY.a_(600);
        bounceY.a(200);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(bounceX)
                .a(bounceY);
        animSet.a();
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void c(Animator animator) {
                // The view goes back to the second-to-last entry, shown, before the flight
                // measures its screen location.
                GiftAnimationUtil.resetView(gift, true, POSITIONS);
                GiftAnimationUtil.flyToPosition(gift, i, POSITIONS);
            }

            @Override
            public void a(Animator animator) {

            }

            @Override
            public void b(Animator animator) {

            }

            @Override
            public void d(Animator animator) {

            }

        });
    }

    /**
     * Fly an item to one of its positions
     */
    static void flyToPosition(final View gift, final int i, final GiftPositionB[] POSITIONS) {
        int[] location = new int[2];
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

        ViewPropertyAnimator
                .animate(gift)
                .k(xChange)
                .m(yChange)
                .setInterpolator(new LinearInterpolator()).a(600)
                .e(0.0f)
                .o(0.1f)
                .q(0.1f)

                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void a(Animator animator) {
                        // Shown in the a callback and hidden again in c, so the view is visible
                        // only while this flight runs.
                        gift.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void c(Animator animator) {
                        gift.setVisibility(View.GONE);
                        // Passing false returns the view to the second-to-last entry but keeps it
                        // hidden until the next bounce shows it.
                        GiftAnimationUtil.resetView(gift, false, POSITIONS);
                    }

                    @Override
                    public void b(Animator animator) {

                    }

                    @Override
                    public void d(Animator animator) {

                    }
                });
    }

    /**
     * Restore a gift's full size and move it to the second-to-last position
     */
    public static void resetView(final View gift, boolean show, GiftPositionB[] POSITIONS) {
        gift.setVisibility(View.GONE);
        ViewHelper.g(gift, 1.0f);
        ViewHelper.h(gift, 1.0f);
        ViewHelper.k(gift, POSITIONS[POSITIONS.length - 2].x);
        ViewHelper.l(gift, POSITIONS[POSITIONS.length - 2].y);

        if (show) {
            gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show a row of items animated
     */
    public static void showGiftRowAnimated(final List<Integer> giftsInRow, final ViewGroup row, final ImageView image, final int slot, int currentSlot, final GiftPositionB[] POSITIONS) {
        // The image starts shown at slot, and the listener below takes over from there.
        placeView(image, slot, true, POSITIONS);
        ViewPropertyAnimator
                .animate(image)
                .k(0f)
                .m(0f)
                .setInterpolator(new LinearInterpolator()).a(600)
                .e(0.0f)
                .o(1.0f)
                .q(1.0f)

                .setListener(new Animator.AnimatorListener() {
                    /**
                     * Show our images after they animate to their slot
                     */
                    @Override
                    public void c(Animator animator) {

                        // then hide the image
                        GiftAnimationUtil.placeView(image, POSITIONS.length - 2, false, POSITIONS);
                        // then show all the images
                        GiftAnimationUtil.showGiftRow(row, image, giftsInRow, POSITIONS);
                    }

                    @Override
                    public void a(Animator animator) {
                    }

                    @Override
                    public void b(Animator animator) {

                    }

                    @Override
                    public void d(Animator animator) {

                    }
                });
    }

    // animate an image along a path
    private static void flyAlongPath(final View item, int giftPosition, final int flyPosition, final int slotPosition, final GiftPositionB[] POSITIONS) {

        placeView(item, giftPosition, true, POSITIONS);

        // Move to the fly position
        final ObjectAnimator acrossX = ObjectAnimator.ofFloat(item, "x", new float[]{POSITIONS[flyPosition].x});
        acrossX.a_(600);
        final ObjectAnimator upY = ObjectAnimator.ofFloat(item, "y", new float[]{POSITIONS[flyPosition].y});
        upY.a_(600);

        // Grow
        final ObjectAnimator growX = ObjectAnimator.ofFloat(item, "scaleX", new float[]{.1f, 1f});
        growX.a_(600);
        final ObjectAnimator growY = ObjectAnimator.ofFloat(item, "scaleY", new float[]{.1f, 1f});
        growY.a_(600);

        // Bounce in size
        ObjectAnimator bounceX = ObjectAnimator.ofFloat(item, "scaleX", new float[]{1, 0.7f, 1, 0.7f, 1});
        bounceX.a_(600);
        bounceX.a(200);
        ObjectAnimator bounceY = ObjectAnimator.ofFloat(item, "scaleY", new float[]{1, 0.7f, 1, 0.7f, 1});
        bounceY.a_(600);
        bounceY.a(200);

        final AnimatorSet runSet = new AnimatorSet();
        runSet.play(acrossX)
                .a(upY)
                .b(bounceX);
        runSet.play(growX).a(growY).b(bounceY);
        runSet.setInterpolator(new LinearInterpolator());
        runSet.a();

        runSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void c(Animator animator) {
                // The second leg is started only from this callback, so the item reaches the fly
                // entry before it heads for its slot.
                GiftAnimationUtil.flyHome(item, giftPosition, flyPosition, slotPosition, POSITIONS);
            }

            @Override
            public void a(Animator animator) {

            }

            @Override
            public void b(Animator animator) {

            }

            @Override
            public void d(Animator animator) {

            }
        });

    }

    // animate to the slot position while shrinking
    private static void flyHome(final View item, final int giftPosition, int flyPosition, final int slotPosition, final GiftPositionB[] POSITIONS) {

        // Single-value animators start from wherever flyAlongPath left the item, which is the fly
        // entry.
        final ObjectAnimator acrossX = ObjectAnimator.ofFloat(item, "x", new float[]{POSITIONS[slotPosition].x});
        acrossX.a_(600);
        final ObjectAnimator upY = ObjectAnimator.ofFloat(item, "y", new float[]{POSITIONS[slotPosition].y});
        upY.a_(600);

        final ObjectAnimator shrinkX = ObjectAnimator.ofFloat(item, "scaleX", new float[]{1f, .1f});
        shrinkX.a_(600);
        final ObjectAnimator shrinkY = ObjectAnimator.ofFloat(item, "scaleY", new float[]{1f, .1f});
        shrinkY.a_(600);

        final AnimatorSet runSet = new AnimatorSet();

        runSet.play(acrossX)
                .a(upY);
        runSet.play(shrinkX).a(shrinkY);
        runSet.setInterpolator(new LinearInterpolator());
        runSet.a();

        runSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void c(Animator animator) {
                MLog.e("giftanim", System.currentTimeMillis() + "==end");
                // The item ends hidden at its slot entry, ready for the next placement.
                GiftAnimationUtil.placeView(item, slotPosition, false, POSITIONS);
            }

            @Override
            public void a(Animator animator) {

            }

            @Override
            public void b(Animator animator) {

            }

            @Override
            public void d(Animator animator) {

            }
        });


    }


}
