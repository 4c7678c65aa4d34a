/*
 * Callbacks for voice and video engine events, keyed by the users' integer uids.
 */
package com.app.agoralib;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * 声网音视频事件监听
 */
public interface IAgoraListener {

    void onError(int err);

    void onJoinChannelSuccess(int uid);

    void onUserJoined(int uid);

    void onUserOffline(int uid);

    void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers);

    void onUserMuteVideo(int uid, boolean muted);
}
