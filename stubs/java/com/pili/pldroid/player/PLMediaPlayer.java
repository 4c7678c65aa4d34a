/*
 * Stand-in for the Qiniu PLDroid player's PLMediaPlayer (com.pili.pldroid.player): a video
 * renderer, plain here. It decodes nothing, so the video has no length: prepareAsync reports the
 * source prepared, and start plays until it reports completion, both on the main thread.
 */
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Only the prepared and completion listeners are kept; the error, info and video-size listeners
 * are dropped, so unlike the real player, which reports these events, the app never hears of a
 * playback error, a buffering state or the video's size.
 */
public class PLMediaPlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private PLOnPreparedListener preparedListener;
    private PLOnCompletionListener completionListener;
    private boolean prepared;
    private boolean playing;
    private boolean looping;

    private final Runnable reportPrepared = new Runnable() {
        @Override
        public void run() {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(0);
            }
        }
    };

    private final Runnable reportCompletion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    public PLMediaPlayer(Context context, AVOptions options) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IOException("没有视频地址");
        }
        this.dataSource = path;
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
    }

    /** The surface to draw on; nothing is drawn. */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        if (dataSource != null) {
            mainHandler.post(reportPrepared);
        }
    }

    public void start() {
        if (!prepared) {
            return;
        }
        playing = true;
        mainHandler.removeCallbacks(reportCompletion);
        // With looping on, completion is never posted, so playback only ends on pause, stop or
        // release.
        if (!looping) {
            mainHandler.post(reportCompletion);
        }
    }

    public void pause() {
        playing = false;
        mainHandler.removeCallbacks(reportCompletion);
    }

    public void stop() {
        pause();
    }

    public void release() {
        stop();
        mainHandler.removeCallbacks(reportPrepared);
        prepared = false;
        preparedListener = null;
        completionListener = null;
    }

    /** Moves within the video; it has no length, so the position stays 0. */
    public void seekTo(long msec) {
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }
}
