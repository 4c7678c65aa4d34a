/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMGroupManager): groups are kept by the app's
 * server, and the chat server relays no group events, so the listeners are only held.
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager() {
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }
}
