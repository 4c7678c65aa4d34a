/*
 * Wraps one process-wide Agora RtcEngine for voice and live-video rooms. The engine is created
 * lazily from an app id, either passed in or taken from the cached user, using a context set
 * beforehand. joinChannel then configures it for each call according to client type and stream
 * mode. All SDK callbacks arrive in one internal IRtcEngineEventHandler, which records join state
 * and the current channel id and forwards each event to a single IAgoraListener and to the
 * IAGEventHandlers in a concurrent map. setContext must run before any engine creation; otherwise
 * creation does nothing and every null-guarded call becomes a no-op.
 */
package com.app.agoralib;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.app.controller.impl.UserControllerImpl;
import com.app.core.R;
import com.app.factory.IAGEventHandler;
import com.app.factory.IAgLeavelHandler;
import com.app.model.BaseConst;
import com.app.model.protocol.UserSimpleP;
import com.app.util.FileUtil;
import com.app.util.MLog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Agora Media SDK 功能
 */

public class AgoraHelper {
    /**
     * Null until initEngine succeeds and again after release, so most public methods check it and
     * quietly skip their work while it is null.
     */
    private RtcEngine rtcEngine;
    /**
     * Set only when an engine is actually created or read from the cached user; release keeps it,
     * so a later setClientRole can rebuild the engine with the same id.
     */
    private String appId = "";// 应用ID
    private AudioManager audioManager;// 音量管理器
    private Context context;// 上下文背景
    /**
     * One-shot callback: onLeaveChannel invokes it once and then clears it, so it must be set
     * again before each leave it should observe.
     */
    private IAgLeavelHandler leaveHandler; // 离开提醒

    /**
     * Encoder settings for the normal video path; joinChannel applies them when lowStreamMode is
     * false.
     */
    private VideoEncoderConfiguration mainVideoConfig = new VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
    );

    /**
     * Smaller 240x180 encoder settings with an explicit bitrate of 240, applied by joinChannel
     * instead of mainVideoConfig when lowStreamMode is true.
     */
    private VideoEncoderConfiguration smallVideoConfig = new VideoEncoderConfiguration(
            240, 180,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            240,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
    );

    private int beautyContrast = 2;
    private float beautyLightness = 0.65f;
    private float beautySmoothness = 0.6f;
    private float beautyRedness = 0.5f;
    /**
     * The four values are copied into the options when the object is built, so changing the fields
     * afterwards does not change what setBeautyEffectOptions receives.
     */
    private BeautyOptions beautyOptions = new BeautyOptions(beautyContrast, beautyLightness,
            beautySmoothness, beautyRedness);//美颜设置

    private int channelState = 0;

    /**
     * Set to true on join or rejoin success and back to false on leave; it follows SDK callbacks,
     * not the joinChannel call.
     */
    private boolean joined = false; //是否成功加入

    /**
     * Recorded as soon as joinChannel is called, before success is known; onError and
     * onLeaveChannel reset it to empty, which isDifferentChannel treats as "not in any channel".
     */
    private String channelId = ""; //频道ID

    private String extraInfo = "";

    /**
     * Only updated when setClientRole actually reaches an engine, so it can differ from the
     * requested role while no engine exists.
     */
    private int clientRole = 2;//默认为观众


    /**
     * Holds the URL last passed to addPublishUrl so removePublishUrl knows what to remove; empty
     * means nothing is published.
     */
    private String publishUrl = ""; // 推流的url
    private boolean beautyEnabled = true; // 是否开启美颜

    /**
     * Read only by joinChannel, so changing it affects the next join, not the current stream.
     */
    private boolean lowStreamMode; //视频流模式

    /**
     * A handler that is already registered keeps its single entry and only has its counter raised,
     * so each handler is notified once per event however often it was added.
     */
    public void addEventHandler(IAGEventHandler handler) {
        if (eventHandlers.containsKey(handler)) {
            eventHandlers.put(handler, eventHandlers.get(handler) + 1);
        } else {
            eventHandlers.put(handler, 0);
        }
    }

    public void setLeaveHandler(IAgLeavelHandler handler) {
        leaveHandler = handler;
    }


    // 读写多线程的安全Map
    private ConcurrentHashMap<IAGEventHandler, Integer> eventHandlers = new ConcurrentHashMap<>();

    private ConcurrentHashMap<IAgLeavelHandler, Integer> leaveHandlers = new ConcurrentHashMap<>();

    /**
     * Drops the entry in one call whatever its counter says, so a handler added twice is removed
     * by a single call.
     */
    public void removeEventHandler(IAGEventHandler handler) {
        eventHandlers.remove(handler);
    }

    private static AgoraHelper instance;

    /**
     * Lazy singleton; the inner null check makes threads that raced past the first check create
     * only one instance.
     */
    public static AgoraHelper getInstance() {
        if (instance == null) {
            synchronized (AgoraHelper.class) {
                if (instance == null) {
                    instance = new AgoraHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before initEngine, getRtcEngine or joinChannel, because engine creation and
     * the log-file name both need it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private IAgoraListener listener;

    public void setListener(IAgoraListener listener) {
        this.listener = listener;
    }

    /**
     * 设置用户角色
     */
    public void setClientRole(int role) {
        // Tries to build the engine from the stored appId; before any engine has existed appId is
        // empty, so nothing is created and the role is not recorded.
        if (rtcEngine == null) {
            initEngine(appId);
        }
        if (rtcEngine != null) {
            clientRole = role;
            rtcEngine.setClientRole(role);
        }

    }

    public int getClientRole() {
        return clientRole;
    }

    /**
     * 下麦成为观众，停止推流
     */
    public void becomeAudience() {
        // Role value 2 is the same default the clientRole field uses for an audience member.
        setClientRole(2);
    }

    /**
     * 开关视频模块
     */
    public void setVideoEnabled(boolean enabled) {
        // No effect and no error when no engine exists yet.
        if (rtcEngine != null) {
            if (enabled) {
                rtcEngine.enableVideo();
            } else {
                rtcEngine.disableVideo();
            }
        }
    }

    /**
     * 获取引擎，未创建时按用户信息创建
     *
     * @return RtcEngine
     */
    public RtcEngine getRtcEngine() {
        // Can still return null when there is no context or the cached user has no app id.
        if (rtcEngine == null) {
            initEngineFromUser();
        }
        return rtcEngine;
    }

    /**
     * Every callback below walks the ConcurrentHashMap key set; its iterator does not throw
     * ConcurrentModificationException if handlers are added or removed from another thread during
     * the walk.
     */
    private IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        //本地视频首帧回调
        @Override
        public void onFirstLocalVideoFrame(int i, int i1, int i2) {
            // Only width and height reach the registered handlers; the elapsed-time argument is
            // logged nowhere and dropped.
            MLog.log("mRtcEventHandler.onFirstLocalVideoFrame()", i + "*" + i1);
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onFirstLocalVideoFrame(i, i1);
                }
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state) {
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    MLog.log("mRtcEventHandler.onRemoteVideoStateChanged()", "uid" + uid);
                    handler.onRemoteVideoStateChanged(uid, state);
                }
            }
        }

        @Override
        public void onWarning(int warn) {

            MLog.log("mRtcEventHandler.onWarning()", "onWarning=" + warn);

        }

        @Override
        public void onError(int err) {
            // Besides forwarding the error, clearing channelId makes isDifferentChannel report
            // true for any channel afterwards.
            MLog.log("mRtcEventHandler.onError()", "onError=" + err);
            if (listener != null) {
                listener.onError(err);
            }
            channelId = "";
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            MLog.log("mRtcEventHandler.onJoinChannelSuccess()", "uid=" + uid);
            if (listener != null) {
                listener.onJoinChannelSuccess(uid);
            }
            // The listener is notified before joined is set, so a listener reading state from
            // inside its callback still sees the old value.
            joined = true;
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onJoinChannelSuccess(channel, uid, elapsed);
                }
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            // Rejoins are reported to the listener through the same onJoinChannelSuccess, so the
            // listener cannot tell a rejoin from a first join; registered handlers do get the
            // distinct rejoin callback.
            if (listener != null) {
                listener.onJoinChannelSuccess(uid);
            }
            joined = true;
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onRejoinChannelSuccess(channel, uid, elapsed);
                }
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            MLog.log("mRtcEventHandler.onLeaveChannel()", "onLeaveChannel");
            // Both flags are reset before handlers run, so handlers already see the helper as out
            // of the channel.
            joined = false;
            channelId = "";
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onLeaveChannel(stats);
                }
            }
            // The leave handler runs after all event handlers and is then dropped, so it fires at
            // most once per registration.
            if (leaveHandler != null) {
                leaveHandler.onLeave();
                leaveHandler = null;
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            MLog.log("mRtcEventHandler.onClientRoleChanged()", "oldRole=" + oldRole + " newRole=" + newRole);
            super.onClientRoleChanged(oldRole, newRole);
            MLog.log(BaseConst.DEBUG_TAG, "oldRole:" + oldRole + "   newRole:" + newRole);
        }


        @Override
        public void onUserJoined(int uid, int elapsed) {
            /**
             * A remote user/host has just joined the channel.
             * @param uid  User ID of the user joining the channel.
             * @param elapsed Time elapsed (ms) from the user calling {@link
             * io.agora.rtc.RtcEngine#joinChannel(String, String, String, int) joinChannel} until this method is called.
             */
            MLog.log("mRtcEventHandler.onUserJoined()", "uid=" + uid);
            if (listener != null) {
                listener.onUserJoined(uid);
            }
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onUserJoined(uid, elapsed);
                }
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            /**
             * Occurs when a user leaves the channel.
             *
             * @param uid  User ID of the user leaving the channel.
             * @param reason why the user is offline.
             */
            MLog.log("mRtcEventHandler.onUserOffline()", "uid=" + uid);
            if (listener != null) {
                listener.onUserOffline(uid);
            }
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onUserOffline(uid, reason);
                }
            }
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onConnectionStateChanged(state,reason);
                    MLog.log("mRtcEventHandler.onConnectionStateChanged()", "state:"+state+"__"+reason);
                }
            }
        }

        @Override
        public void onConnectionLost() {
            MLog.log("mRtcEventHandler.onConnectionLost()");
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onConnectionLost();
                }
            }
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            if (listener != null) {
                // The listener receives the speakers as a List view of the SDK array, while
                // registered handlers receive the raw array plus the total volume.
                listener.onAudioVolumeIndication(Arrays.asList(speakers));
            }
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onAudioVolumeIndication(speakers, totalVolume);
                }
            }
        }


        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            if (listener != null) {
                listener.onUserMuteVideo(uid, muted);
            }
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onUserMuteVideo(uid, muted);
                }
            }
        }


        @Override
        public void onUserEnableLocalVideo(final int uid, final boolean muted) {
            Iterator it = eventHandlers.keySet().iterator();
            while (it.hasNext()) {
                IAGEventHandler handler = (IAGEventHandler) it.next();
                if (handler == null) {
                    it.remove();
                }
                if (handler != null) {
                    handler.onUserEnableLocalVideo(uid, muted);
                }
            }
        }


    };

    /**
     * Does nothing when an engine already exists, so calling it twice with different ids keeps the
     * first engine. A null appId throws inside the try and is only printed.
     */
    public void initEngine(String appId) {
        if (rtcEngine == null) {
            try {
                if (!appId.equals("")) {
                    if (context != null) {
                        this.appId = appId;
                        rtcEngine = RtcEngine.create(context, appId, rtcEventHandler);
                        // The SDK log goes to one file per app, named after the app_name string,
                        // in the app directory; failure to create it is ignored and the engine
                        // keeps running.
                        File logFile = new File(FileUtil.getAppDir(), "agora_" + context.getString(R.string.app_name) + ".txt");
                        try {
                            if (!logFile.exists()) {
                                logFile.createNewFile();
                            }
                            rtcEngine.setLogFile(logFile.getAbsolutePath());
                        } catch (IOException e) {
                        }
                        MLog.log(BaseConst.DEBUG_TAG, "RtcEngine.ver():" + RtcEngine.getSdkVersion());
                        rtcEngine.setParameters("{\"che.audio.quality.streaming\":\"false\"}");
                        // The channel profile and the speakerphone routing are set once at
                        // creation and are not changed by joinChannel.
                        rtcEngine.setChannelProfile(1);
                        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the engine only when the cached user exists and carries a non-empty app id; otherwise
     * the engine stays null and callers fall through their null checks.
     */
    public void initEngineFromUser() {
        if (rtcEngine == null) {
            UserSimpleP user = UserControllerImpl.getInstance().getCachedUser();
            if (user != null && !TextUtils.isEmpty(user.getApp_id())) {
                this.appId = user.getApp_id();
                initEngine(appId);
            }
        }
    }

    public void setBeautyEnabled(boolean enabled) {
        // Without an engine the call returns before touching beautyEnabled, so isBeautyEnabled
        // keeps its previous value, initially true, even though no effect has been applied.
        if (rtcEngine == null) {
            return;
        }
        beautyEnabled = enabled;
        if (enabled) {
            rtcEngine.setBeautyEffectOptions(true, beautyOptions);
        } else {
            rtcEngine.setBeautyEffectOptions(false, beautyOptions);
        }
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public void switchCamera() {
        if (rtcEngine != null) {
            rtcEngine.switchCamera();
        }
    }

    /**
     * 直播时低视频流模式
     */
    public void setLowStreamMode(boolean enable) {
        // Takes effect only on the next joinChannel; an active session keeps its encoder settings.
        this.lowStreamMode = enable;
    }

    public void joinChannel(int clientType, String token, String channelId, int uid) {
        // Rejects empty token or channel and any uid of 0 or below without joining or reporting
        // anything; a null token or channelId throws here.
        if (token.equals("") || channelId.equals("") || uid <= 0) {
            return;
        }

        if (rtcEngine == null) {
            initEngineFromUser();
        }

        if (rtcEngine != null) {
            // clientType 1 takes the audio-only path and sets no video options; any other value
            // enables local video, mirroring and dual-stream mode.
            if (clientType == 1) {
                rtcEngine.enableAudio();

                rtcEngine.setAudioProfile(0, 1);
            } else {
                rtcEngine.enableVideo();
                rtcEngine.enableLocalVideo(true);
                rtcEngine.setLocalVideoMirrorMode(1);
                //为直播
                rtcEngine.enableDualStreamMode(true);
                // Chooses both the local encoder config and the default remote stream type as a
                // pair: small config with type 1, main config with type 0.
                if (lowStreamMode) {
                    rtcEngine.setVideoEncoderConfiguration(smallVideoConfig);
                    rtcEngine.setRemoteDefaultVideoStreamType(1);
                } else {
                    rtcEngine.setVideoEncoderConfiguration(mainVideoConfig);
                    rtcEngine.setRemoteDefaultVideoStreamType(0);
                }
            }

            // Volume reports every 500 ms feed onAudioVolumeIndication, which passes them to the
            // listener and the registered handlers.
            rtcEngine.enableAudioVolumeIndication(500, 3);
            rtcEngine.adjustPlaybackSignalVolume(100);
            rtcEngine.joinChannel(token, channelId, "", uid);
            // Stored right after the join request, so a failed join leaves this set until onError
            // clears it.
            this.channelId = channelId;
        }
    }

    public boolean isDifferentChannel(String otherChannel) {
        // An empty channelId makes any channel count as different; for example with channelId
        // "room1", "room1" gives false and "room2" gives true.
        return channelId.equals("") ? true : !channelId.equals(otherChannel);
    }

    /**
     * mute or unmute remote user
     */
    public void muteRemoteAudio(int uid, boolean muted) {
        if (rtcEngine != null) {
            rtcEngine.muteRemoteAudioStream(uid, muted);
        }
    }

    public void muteLocalAudio(boolean muted) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(muted);
        }
    }


    public void muteLocalVideo(boolean muted) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalVideoStream(muted);
        }
    }


    /**
     * Only requests the leave; joined, channelId and the leave handler are updated later by the
     * onLeaveChannel callback.
     */
    public void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }

    }

    /**
     * Returns to role 2, turns beauty off and detaches the local preview view, leaving the engine
     * and channel in place.
     */
    public void resetVideo() {
        setClientRole(2);
        setBeautyEnabled(false);
        if (rtcEngine != null) {
            rtcEngine.setupLocalVideo(null);
        }
    }


    public void updateLiveTranscoding(int uid, HashMap<Integer, Integer> videoStreams) {
        // videoStreams is read as index-to-uid: keys 0 to size-1 are looked up with get(i).
        ArrayList<LiveTranscoding.TranscodingUser> lists = new ArrayList<LiveTranscoding.TranscodingUser>(videoStreams.size());
        LiveTranscoding.TranscodingUser myTu = new LiveTranscoding.TranscodingUser();

        LiveTranscoding live = new LiveTranscoding();
        myTu.uid = uid;
        myTu.x = 0; // 图像位置的横坐标
        myTu.y = 0;  // 图像位置的竖坐标
        myTu.width = 360;
        myTu.height = 640;
        myTu.zOrder = 1; // 图像图层的顺序
        myTu.audioChannel = 0; // 音频声道
        // With one stream only the local user is placed on the 360x640 canvas; with an empty map
        // no users are set and only the canvas settings are sent.
        if (videoStreams.size() == 1) {
            live.addUser(myTu);
        } else if (videoStreams.size() >= 2) {
            lists.add(myTu);
            // Example: uid 100 with {0:100, 1:200} yields the local user at x=0 and uid 200 at
            // x=360; the entry equal to the local uid is skipped so it is not added twice.
            for (int i = 0; i < videoStreams.size(); i++) {
                if (videoStreams.get(i) != uid) {
                    LiveTranscoding.TranscodingUser tu = new LiveTranscoding.TranscodingUser();
                    tu.uid = videoStreams.get(i);
                    tu.x = 360;
                    tu.y = 0;
                    tu.width = 360;
                    tu.height = 640;
                    tu.zOrder = 1;
                    tu.audioChannel = 0;
                    lists.add(tu);
                }
            }
            live.setUsers(lists);
        }
        live.width = 360;
        live.height = 640;
        live.videoBitrate = 1200;
        live.videoFramerate = 15;
        live.lowLatency = true;
        // Needs an existing engine; this method does not check for one.
        rtcEngine.setLiveTranscoding(live);
    }


    /**
     * 添加推流
     */
    public void addPublishUrl(String publishUrl) {
        // Empty or null URLs are ignored and the previous publishUrl is kept; the engine is not
        // null-checked here.
        if (!TextUtils.isEmpty(publishUrl)) {
            rtcEngine.addPublishStreamUrl(publishUrl, false);
            this.publishUrl = publishUrl;
        }
    }

    /**
     * 移除推流
     */
    public void removePublishUrl() {
        // Clears the stored URL even when no engine exists, so a later call will not try to remove
        // it again.
        if (!TextUtils.isEmpty(publishUrl)) {
            if (rtcEngine != null) {
                rtcEngine.removePublishStreamUrl(publishUrl);
            }
            publishUrl = "";
        }
    }


    /**
     * Leaves the channel before destroying the engine; exceptions from destroy are swallowed, and
     * the reference is cleared in every case.
     */
    public void release() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            try {
                RtcEngine.destroy();
            } catch (Exception e) {
            }
        }
        // appId and the registered handlers survive, so a later initEngine or setClientRole can
        // build a fresh engine that reports to the same handlers.
        rtcEngine = null;
    }
}
