/*
 * Stand-in for the Qiniu PLDroid player's PLOnPreparedListener (com.pili.pldroid.player): the
 * source is ready to play.
 */
package com.pili.pldroid.player;

public interface PLOnPreparedListener {

    void onPrepared(int preparedId);
}
