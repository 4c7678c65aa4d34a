/*
 * Turns a chat message into a short preview string, using the message text or a localized type
 * label.
 */
package com.app.hx.utils;

import android.content.Context;

import com.app.hx_lib.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 环信消息的工具方法
 */
public class EaseCommonUtils {

    /**
     * 消息摘要：文字消息为其文字，其他类型为“[图片]”“[语音]”“[视频]”，命令等无摘要的为空串
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                // Relies on every TXT message carrying an EMTextMessageBody; another body type
                // would throw ClassCastException.
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return context.getString(R.string.hx_digest_picture);
            case VOICE:
                return context.getString(R.string.hx_digest_voice);
            case VIDEO:
                return context.getString(R.string.hx_digest_video);
            default:
                // Any other type, such as a command message, gets an empty string rather than
                // null.
                return "";
        }
    }
}
