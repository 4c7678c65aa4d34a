/*
 * Stand-in for Agora RTC's IRtcEngineEventHandler (io.agora.rtc): the engine's event callbacks,
 * which the engine calls on its own background thread. Every callback does nothing unless
 * overridden.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Statistics of a call, handed over when the channel is left. */
    public static class RtcStats {
    }

    /** One speaker's volume; uid 0 is the local user. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onRemoteVideoStateChanged(int uid, int state) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onUserEnableLocalVideo(int uid, boolean enabled) {
    }
}
