/*
 * Callback contract for one live room's chat events; onMessageReceived may throw
 * HyphenateException, which EMClientController catches and logs.
 */
package com.app.hx.main;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * 直播间的环信消息监听，由 EMClientController 转发（在环信的后台线程上）
 */
public interface EMmsgListener {

    void onMessageReceived(List<EMMessage> list) throws HyphenateException;

    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String userName);

    void onMemberExited(String roomId, String roomName, String userName);
}
