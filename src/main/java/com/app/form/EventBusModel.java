/*
 * Generic event bean posted on EventBus. The code field selects which other fields a receiver
 * should read. The payload fields are a chat list, a text, chat and group ids, a message type and
 * a tab index. count and user_id have setters but no getters in this class, while em_group_id has
 * a getter only.
 */
package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.ChatListDetailsP;
import java.util.List;

/**
 * EventBus 上的通用事件，code 表示事件种类（如 2 更新最后一条消息，4 单聊新消息，
 * 18 群聊新消息，21 群组变化）
 */
public class EventBusModel extends Form {
    private int code;
    private int count;
    /**
     * The list is stored by reference, so a sender that changes it after posting also changes what
     * receivers see.
     */
    private List<ChatListDetailsP.ChatListDetailsB> chatList;
    private String content;
    private String emchat_id;
    private String em_group_id;
    private int group_id;
    private String message_type;
    private int tab;
    private int user_id;

    public int getCode() {
        return code;
    }

    /**
     * Receivers branch on this value, so a sender must set it before posting.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ChatListDetailsP.ChatListDetailsB> getChatList() {
        return chatList;
    }

    public void setChatList(List<ChatListDetailsP.ChatListDetailsB> chatList) {
        this.chatList = chatList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    public String getEm_group_id() {
        return em_group_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
