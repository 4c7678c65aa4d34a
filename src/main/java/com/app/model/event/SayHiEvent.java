/*
 * Mutable event filled through setters; the id is 0 until setId runs, and the message stays null
 * until it is set.
 */
package com.app.model.event;

import com.app.model.protocol.ChatListDetailsP;

/**
 * 打招呼成功的事件：对方 id 和发出的消息
 */
public class SayHiEvent {
    private int id;
    private ChatListDetailsP.ChatListDetailsB chatListDetailsB;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ChatListDetailsP.ChatListDetailsB getChatListDetailsB() {
        return chatListDetailsB;
    }

    public void setChatListDetailsB(ChatListDetailsP.ChatListDetailsB chatListDetailsB) {
        this.chatListDetailsB = chatListDetailsB;
    }
}
