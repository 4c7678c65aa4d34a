/*
 * Stand-in for the Qiniu PLDroid player's PLOnInfoListener (com.pili.pldroid.player): news about
 * playback.
 */
package com.pili.pldroid.player;

public interface PLOnInfoListener {

    void onInfo(int what, int extra);
}
