/*
 * Stand-in for Agora RTC's RtcEngine (io.agora.rtc): the audio/video engine, a device, plain
 * here. It captures, sends and renders nothing; the settings calls are accepted and answer 0.
 * Joining and leaving a channel, and a role change inside a channel, are reported to the event
 * handler on the engine's own background thread, in the order they were asked for.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RtcEngine {

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final ExecutorService callbackThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RtcEngine-callback");
            thread.setDaemon(true);
            return thread;
        }
    });
    private String channel;
    private int clientRole = 2;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** One engine per process: a second create returns the first until destroy. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.callbackThread.shutdown();
            instance = null;
        }
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    /** A plain view: nothing is drawn on it. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void post(Runnable event) {
        if (handler != null && !callbackThread.isShutdown()) {
            callbackThread.execute(event);
        }
    }

    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return -17; // refused: already in a channel
        }
        channel = channelName;
        final int joinedUid = optionalUid;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, joinedUid, 0);
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public synchronized int setClientRole(final int role) {
        final int oldRole = clientRole;
        clientRole = role;
        if (channel != null && oldRole != role) {
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onClientRoleChanged(oldRole, role);
                }
            });
        }
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setRemoteDefaultVideoStreamType(int streamType) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        return 0;
    }
}
