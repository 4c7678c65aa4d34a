/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMConversation): the messages exchanged with
 * one user, group or chat room, kept in memory for the session.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<>();
    private int unreadCount;

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    EMConversation() {
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized void markAllMessagesAsRead() {
        unreadCount = 0;
    }

    /**
     * Adds a message once (a message sent and then saved is kept once); a received one counts as
     * unread.
     */
    synchronized void addMessage(EMMessage message, boolean unread) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        messages.add(message);
        if (unread) {
            unreadCount++;
        }
    }
}
