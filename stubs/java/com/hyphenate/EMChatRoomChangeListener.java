/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.EMChatRoomChangeListener): changes of a chat room the
 * user joined. Called on the connection's background thread; only a member leaving is reported
 * (the hub's room_member_exited frame).
 */
package com.hyphenate;

public interface EMChatRoomChangeListener {

    void onMemberExited(String roomId, String roomName, String participant);
}
