/*
 * Carries the result of sending a chat message: the sent message, or a list of them for a bulk
 * send, plus a busy notice and wait time from the recipient's side and a flag about the RTM
 * notice. Each field is reached only through its plain getter and setter, with no checks.
 */
package com.app.model.protocol;

import com.app.model.protocol.ChatListDetailsP.ChatListDetailsB;

import java.util.List;

/**
 * 发送消息 协议
 */
public class ReportMessageP extends BaseProtocol {
    private ChatListDetailsB chat; //发出的消息
    /**
     * Filled for a bulk send instead of chat; the getter returns the stored list itself, so edits
     * made through it change this object.
     */
    private List<ChatListDetailsB> chats; //群发时发出的消息
    private String busy_reason; //对方忙碌的提示
    private int waiting_time; //等待时间(秒)
    /**
     * Defaults to false when unset, which reads as "a notice is needed".
     */
    private boolean not_need_rtm_notice; //不需要发RTM通知

    public ChatListDetailsB getChat() {
        return chat;
    }

    public void setChat(ChatListDetailsB chat) {
        this.chat = chat;
    }

    public List<ChatListDetailsB> getChats() {
        return chats;
    }

    public void setChats(List<ChatListDetailsB> chats) {
        this.chats = chats;
    }

    public String getBusy_reason() {
        return busy_reason;
    }

    public void setBusy_reason(String busy_reason) {
        this.busy_reason = busy_reason;
    }

    public int getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(int waiting_time) {
        this.waiting_time = waiting_time;
    }

    public boolean isNot_need_rtm_notice() {
        return not_need_rtm_notice;
    }

    public void setNot_need_rtm_notice(boolean not_need_rtm_notice) {
        this.not_need_rtm_notice = not_need_rtm_notice;
    }
}
