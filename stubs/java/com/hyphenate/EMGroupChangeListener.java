/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.EMGroupChangeListener): group membership changes.
 * The chat server relays no group events, so nothing is ever called on it.
 */
package com.hyphenate;

public interface EMGroupChangeListener {
}
