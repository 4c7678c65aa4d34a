/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMChatRoom): a chat room that was joined.
 */
package com.hyphenate.chat;

public class EMChatRoom {

    EMChatRoom() {
    }
}
