/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.EMMessageListener): incoming messages. Called on
 * the connection's background thread; chat messages go to onMessageReceived, command (CMD)
 * messages to onCmdMessageReceived.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
