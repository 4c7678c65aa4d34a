/*
 * Forwards each CountDownTimer tick, and the final finish, to an EmojiTimerListener, skipping both
 * when the listener is null. The total length and the tick step go to the base class; start and
 * cancel are inherited unchanged.
 */
package com.app.liveroomwidget.views;

import android.os.CountDownTimer;

/**
 * 麦位上自定义表情（骰子、猜拳、硬币）的计时（seatIndex 是表情所在的麦位，只用来区分计时器）
 */
public class EmojiCountDownTimer extends CountDownTimer {
    private EmojiTimerListener listener;

    public EmojiCountDownTimer(int seatIndex, long millisInFuture, long countDownInterval, EmojiTimerListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface EmojiTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
