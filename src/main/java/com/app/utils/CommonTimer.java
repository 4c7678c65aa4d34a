/*
 * Counts elapsed seconds by reposting one Runnable on a caller-supplied Handler every second. Each
 * tick increments count and passes it to the listener both raw and formatted. start resets the
 * count and stops any earlier run first, and stop removes the pending tick. The listener runs on
 * the thread of that handler's looper.
 */
package com.app.utils;

import android.content.Context;
import android.os.Handler;

/**
 * 每秒走一次的正计时，时间以“时:分:秒”交给监听器
 */
public class CommonTimer {
    private CommonTimerListener listener;
    private Handler handler;
    private int count;
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            count++;
            if (listener != null) {
                listener.onTick(formatSeconds(count), count);
            }
            // If stop is called from inside onTick, handler is already null here, so the tick does
            // not post itself again.
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CommonTimer(Context context, CommonTimerListener listener) {
        this.listener = listener;
    }

    /**
     * 在 handler 上开始计时，从 0 秒起
     */
    public void start(Handler handler) {
        // Stopping first removes the tick from any previous handler, so one timer never ticks on
        // two handlers.
        stop();
        this.handler = handler;
        count = 0;
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(tick);
            handler = null;
        }
    }

    /**
     * 秒数转成“分:秒”，满一小时为“时:分:秒”，如 65 为 01:05，3725 为 01:02:05
     */
    public static String formatSeconds(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%02d:%02d", minutes, secs);
    }

    public interface CommonTimerListener {
        void onTick(String hms, int count);
    }
}
