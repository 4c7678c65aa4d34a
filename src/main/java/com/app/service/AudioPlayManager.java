/*
 * Plays one audio stream at a time from a URL through a single MediaPlayer held by a process-wide
 * instance built on the application context. play always tears down the previous player first,
 * prepares the new one asynchronously and starts it once it is ready. Completion or a setup
 * failure releases it again. Every entry point is synchronized on the instance, so play and stop
 * never interleave.
 */
package com.app.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.app.model.RuntimeData;
import com.app.util.MLog;

/**
 * 播放网络音频（礼物音效等），同一时间只放一段
 */
public class AudioPlayManager {
    private static AudioPlayManager instance;
    private Context context;
    private MediaPlayer player;

    private AudioPlayManager(Context context) {
        // The application context is kept so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioPlayManager instance(Context context) {
        if (instance == null) {
            instance = new AudioPlayManager(context);
        }
        return instance;
    }

    public static synchronized AudioPlayManager instance() {
        return instance(RuntimeData.getInstance().getContext());
    }

    public synchronized void play(String url) {
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        try {
            player.setDataSource(context, Uri.parse(url));
            // Returns at once; playback starts later in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            MLog.e("AudioPlayManager", "play " + url + ": " + e);
            stop();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public synchronized void release() {
        stop();
    }
}
