/*
 * Keeps one process-wide snapshot of a room's public-screen messages: saveMessages stores a copy,
 * getMessages hands back that stored list, and clear drops it so the next read returns null.
 */
package com.app.liveroomwidget.views;

import com.app.model.protocol.TopicMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间公屏消息的暂存：最小化离开普通房间时保存，回到同一房间时恢复，离开房间时清空
 */
public class RoomMessageController {
    private static RoomMessageController instance;
    private List<TopicMessage> messages;

    public static RoomMessageController getInstance() {
        if (instance == null) {
            instance = new RoomMessageController();
        }
        return instance;
    }

    /**
     * 没有保存过时为 null
     */
    public List<TopicMessage> getMessages() {
        // Returns the stored list itself, not a copy, so edits made by the caller change the
        // snapshot.
        return messages;
    }

    /**
     * 保存一份副本，之后列表的改动不影响已保存的消息
     */
    public void saveMessages(List<TopicMessage> messages) {
        this.messages = new ArrayList<>(messages);
    }

    public void clear() {
        messages = null;
    }
}
