/*
 * Stand-in for the Qiniu PLDroid player's PLOnErrorListener (com.pili.pldroid.player): playback
 * failed; true means handled.
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {

    boolean onError(int errorCode);
}
