/*
 * Event object that carries a tag and a batch of EMMessage objects from the Hyphenate chat
 * library, with plain accessors for both.
 */
package com.app.liveroomwidget.model;

import com.hyphenate.chat.EMMessage;
import java.util.List;

/**
 * 聊天消息刷新事件，tag 如 "event_refresh_message"
 */
public class ChatEvent {
    private String tag;
    /**
     * The list reference is kept as given, not copied.
     */
    private List<EMMessage> messages;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

    public String getTag() {
        return tag;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }
}
