/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMChatRoomManager): joins and leaves chat rooms
 * on the chat server (join_room / leave_room frames of the hub, HUB.md); the server relays a chat
 * room message to every connection that joined the room, and tells them when a member left.
 */
package com.hyphenate.chat;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoomManager {
    private final EMClient client;
    private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();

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

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChatRoomListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }

    /** A room_member_exited frame goes to the listeners; false for any other frame. */
    boolean onFrame(JSONObject frame) {
        if (!"room_member_exited".equals(frame.optString("type"))) {
            return false;
        }
        for (EMChatRoomChangeListener listener : listeners) {
            listener.onMemberExited(frame.optString("room"), "", frame.optString("user"));
        }
        return true;
    }

    private static String frame(String type, String roomId) {
        try {
            return new JSONObject().put("type", type).put("room", roomId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
