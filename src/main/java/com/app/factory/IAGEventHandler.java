/*
 * Declares the callbacks a screen implements to hear Agora RTC engine events: local and remote
 * video changes, joining, rejoining and leaving a channel, remote users joining and going offline,
 * connection changes, and speaker volumes.
 */
package com.app.factory;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * 声网音视频事件，由AgoraHelper在SDK回调线程上分发
 */
public interface IAGEventHandler {

    void onFirstLocalVideoFrame(int width, int height);

    void onRemoteVideoStateChanged(int uid, int state);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onRejoinChannelSuccess(String channel, int uid, int elapsed);

    /**
     * RtcStats and AudioVolumeInfo are the Agora SDK's own types, passed through unchanged.
     */
    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onConnectionStateChanged(int state, int reason);

    void onConnectionLost();

    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    void onUserMuteVideo(int uid, boolean muted);

    void onUserEnableLocalVideo(int uid, boolean enabled);
}
