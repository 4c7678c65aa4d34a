/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMContactManager): friends are kept by the
 * app's server, and the chat server relays no contact events, so the listener is only held.
 */
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

public class EMContactManager {
    private EMContactListener listener;

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }
}
