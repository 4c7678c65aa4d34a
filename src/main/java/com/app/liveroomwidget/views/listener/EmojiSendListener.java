/*
 * Callback carrying the EmojiB the user picked to send.
 */
package com.app.liveroomwidget.views.listener;

import com.app.model.protocol.bean.EmojiB;

/**
 * 表情面板里点了一个表情
 */
public interface EmojiSendListener {

    void onSendEmoji(EmojiB emojiB);
}
