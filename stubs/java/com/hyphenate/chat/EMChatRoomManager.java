/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMChatRoomManager): joins and leaves chat rooms
 * on the chat server (join_room / leave_room frames of the hub, HUB.md); the server relays a chat
 * room message to every connection that joined the room.
 */
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class EMChatRoomManager {
    private final EMClient client;

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    public void joinChatRoom(String roomId, final EMValueCallBack<EMChatRoom> callback) {
        final boolean loggedIn = client.currentUser() != null;
        final boolean sent = loggedIn && client.sendFrame(frame("join_room", roomId));
        client.post(new Runnable() {
            @Override
            public void run() {
                if (sent) {
                    callback.onSuccess(new EMChatRoom());
                } else if (!loggedIn) {
                    callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
                } else {
                    callback.onError(EMError.NETWORK_ERROR, "not connected to the chat server");
                }
            }
        });
    }

    /**
     * Leaves the room and drops its conversation.
     */
    public void leaveChatRoom(String roomId) {
        client.sendFrame(frame("leave_room", roomId));
        client.chatManager().removeConversation(roomId);
    }

    private static String frame(String type, String roomId) {
        try {
            return new JSONObject().put("type", type).put("room", roomId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
