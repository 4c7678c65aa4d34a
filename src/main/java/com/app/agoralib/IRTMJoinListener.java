/*
 * Result of RTMAgoraHelper joining a room channel; failure carries a state code.
 */
package com.app.agoralib;

/**
 * 加入RTM频道结果（在主线程回调）
 */
public interface IRTMJoinListener {

    void onJoinSuccess();

    void onJoinFailed(int state);
}
