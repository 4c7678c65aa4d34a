/*
 * Stand-in for the Qiniu PLDroid player's PLOnCompletionListener (com.pili.pldroid.player):
 * playback reached the end.
 */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {

    void onCompletion();
}
