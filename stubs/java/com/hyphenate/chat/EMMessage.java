/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMMessage): one chat message with its body and
 * extension attributes. Travels through the chat server as the "msg" object of the hub's message
 * frame (stubs/server, HUB.md). The server relays no files: an image or voice message carries only
 * its type and attributes (the app puts the uploaded file's URL in an attribute).
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, VOICE, CMD, CUSTOM
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private String msgId;
    private String from;
    private String to;
    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private final EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private long msgTime;
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type, String to, EMMessageBody body) {
        this.msgId = UUID.randomUUID().toString();
        this.from = EMClient.getInstance().currentUser();
        this.to = to;
        this.type = type;
        this.body = body;
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, username, new EMTextMessageBody(content));
    }

    /**
     * Ignores filePath and sendOriginalImage and builds no body, whereas the SDK's version makes
     * an image body that holds the file for upload.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        return new EMMessage(Type.IMAGE, username, null);
    }

    /**
     * Ignores filePath and timeLength and builds no body, whereas the SDK's version makes a voice
     * body with the file and its length.
     */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return new EMMessage(Type.VOICE, username, null);
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * EMTextMessageBody for TXT, EMCmdMessageBody for CMD; null for the other types.
     */
    public EMMessageBody getBody() {
        return body;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public synchronized void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    /**
     * @throws HyphenateException when the attribute is not set
     */
    public synchronized String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return String.valueOf(value);
    }

    public synchronized String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public synchronized int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public synchronized boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    /**
     * Told on a background thread whether sendMessage handed the message to the chat server.
     */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", chatType:" + chatType + ", body:" + body + ", ext:" + attributes + "}";
    }

    /**
     * Package-private in this stub, whereas getMsgId is public on the SDK's EMMessage.
     */
    String getMsgId() {
        return msgId;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    /**
     * Package-private in this stub, whereas setFrom is public on the SDK's EMMessage.
     */
    void setFrom(String from) {
        this.from = from;
    }

    /**
     * The hub's message object: msg_id, from, to, chat_type, body_type, text (TXT), action (CMD),
     * ext and time.
     */
    synchronized JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msg_id", msgId);
        json.put("from", from);
        json.put("to", to);
        json.put("chat_type", chatType.name());
        json.put("body_type", type.name());
        if (body instanceof EMTextMessageBody) {
            json.put("text", ((EMTextMessageBody) body).getMessage());
        } else if (body instanceof EMCmdMessageBody) {
            json.put("action", ((EMCmdMessageBody) body).action());
        }
        JSONObject ext = new JSONObject();
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            ext.put(e.getKey(), e.getValue());
        }
        json.put("ext", ext);
        json.put("time", msgTime);
        return json;
    }

    static EMMessage fromJson(JSONObject json) {
        Type type = Type.valueOf(json.optString("body_type", "TXT"));
        EMMessageBody body = null;
        if (type == Type.TXT) {
            body = new EMTextMessageBody(json.optString("text", ""));
        } else if (type == Type.CMD) {
            body = new EMCmdMessageBody(json.optString("action", ""));
        }
        EMMessage message = new EMMessage(type, json.optString("to", null), body);
        message.msgId = json.optString("msg_id", message.msgId);
        message.from = json.optString("from", null);
        message.chatType = ChatType.valueOf(json.optString("chat_type", "Chat"));
        message.msgTime = json.optLong("time", message.msgTime);
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            Iterator<String> keys = ext.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = ext.opt(key);
                if (value != null && value != JSONObject.NULL) {
                    message.attributes.put(key, value);
                }
            }
        }
        return message;
    }
}
