/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMChatManager): sends messages through the
 * chat server (the hub of stubs/server, HUB.md), hands received ones to the message listeners on
 * the connection's thread, and keeps the conversations of the session in memory.
 */
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final String TAG = "EMChatManager";
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = new HashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Relays the message as the logged-in user and keeps it in its conversation; the message's
     * status callback hears whether it went out.
     */
    public void sendMessage(EMMessage message) {
        final EMCallBack callback = message.getMessageStatusCallback();
        String user = client.currentUser();
        if (user == null) {
            result(callback, EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        message.setFrom(user);
        saveMessage(message);
        boolean sent;
        try {
            JSONObject frame = new JSONObject();
            frame.put("type", "message");
            frame.put("msg", message.toJson());
            sent = client.sendFrame(frame.toString());
        } catch (JSONException e) {
            sent = false;
        }
        if (sent) {
            result(callback, 0, null);
        } else {
            result(callback, EMError.NETWORK_ERROR, "not connected to the chat server");
        }
    }

    public void saveMessage(EMMessage message) {
        conversationOf(message).addMessage(message, false);
    }

    /**
     * The conversation with that user, group or chat room, or null when no message of it has been
     * sent, saved or received.
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    /**
     * A frame from the chat server: {"type":"message","msg":{...}}. Command messages go to
     * onCmdMessageReceived and are not kept; others are kept as unread and go to onMessageReceived.
     */
    void onFrame(String text) {
        EMMessage message;
        try {
            JSONObject frame = new JSONObject(text);
            if (client.chatroomManager().onFrame(frame)) {
                return;
            }
            if (!"message".equals(frame.optString("type")) || frame.optJSONObject("msg") == null) {
                return;
            }
            message = EMMessage.fromJson(frame.getJSONObject("msg"));
        } catch (JSONException | IllegalArgumentException e) {
            Log.w(TAG, "bad frame: " + text, e);
            return;
        }
        List<EMMessage> messages = new ArrayList<>();
        messages.add(message);
        boolean cmd = message.getType() == EMMessage.Type.CMD;
        if (!cmd) {
            conversationOf(message).addMessage(message, true);
        }
        for (EMMessageListener listener : listeners) {
            try {
                if (cmd) {
                    listener.onCmdMessageReceived(messages);
                } else {
                    listener.onMessageReceived(messages);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "message listener failed", e);
            }
        }
    }

    void removeConversation(String id) {
        synchronized (conversations) {
            conversations.remove(id);
        }
    }

    void clear() {
        synchronized (conversations) {
            conversations.clear();
        }
    }

    /**
     * A 1:1 conversation is named by the other user; a group or chat room one by its id.
     */
    private EMConversation conversationOf(EMMessage message) {
        String id = message.getTo();
        if (message.getChatType() == EMMessage.ChatType.Chat && message.getFrom() != null
                && !message.getFrom().equals(client.currentUser())) {
            id = message.getFrom();
        }
        synchronized (conversations) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null) {
                conversation = new EMConversation();
                conversations.put(id, conversation);
            }
            return conversation;
        }
    }

    private void result(final EMCallBack callback, final int error, final String message) {
        if (callback == null) {
            return;
        }
        client.post(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    callback.onSuccess();
                } else {
                    callback.onError(error, message);
                }
            }
        });
    }
}
