/*
 * Lazily created singleton that forwards chat SDK messages and chat room member exits to one
 * EMmsgListener. Its two SDK listeners are registered on the first addMessageListener and stay
 * registered until leaveCurrentRoom. reset only drops the current listener, so SDK events keep
 * arriving and are discarded. A later addMessageListener replaces any earlier listener.
 */
package com.app.hx.main;

import com.app.util.MLog;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * 当前直播间的环信消息：把收到的消息和聊天室成员离开转给直播间注册的 EMmsgListener。
 * 有直播间的监听时为忙（isBusy）；reset 去掉这个监听，离开直播间时 leaveCurrentRoom 同时停止接收。
 */
public class EMClientController {
    private static final String TAG = "EMClientController";
    private static EMClientController instance;
    /**
     * volatile so that SDK callback threads see the newest listener without taking the lock.
     */
    private volatile EMmsgListener roomListener;
    /**
     * Guarded by the instance lock; it keeps the SDK listeners from being added twice.
     */
    private boolean registered;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Read once into a local, so a concurrent reset cannot null it between the check and
            // the call.
            EMmsgListener listener = roomListener;
            if (listener == null) {
                return;
            }
            try {
                listener.onMessageReceived(messages);
            } catch (HyphenateException e) {
                MLog.e(TAG, "直播间消息处理失败:" + e.getMessage());
            }
        }

        // Command, read, delivery, recall and change events are not forwarded.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private final EMChatRoomChangeListener roomChangeListener = new EMChatRoomChangeListener() {
        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {
            EMmsgListener listener = roomListener;
            if (listener != null) {
                listener.onMemberExited(roomId, roomName, participant);
            }
        }
    };

    public static synchronized EMClientController getInstance() {
        if (instance == null) {
            instance = new EMClientController();
        }
        return instance;
    }

    public synchronized void addMessageListener(EMmsgListener listener) {
        roomListener = listener;
        if (!registered) {
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
            EMClient.getInstance().chatroomManager().addChatRoomChangeListener(roomChangeListener);
            registered = true;
        }
    }

    public boolean isBusy() {
        return roomListener != null;
    }

    /**
     * Not synchronized, and the SDK listeners stay registered, so incoming messages are dropped
     * until a new listener is added.
     */
    public void reset() {
        roomListener = null;
    }

    public synchronized void leaveCurrentRoom() {
        roomListener = null;
        if (registered) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            EMClient.getInstance().chatroomManager().removeChatRoomListener(roomChangeListener);
            registered = false;
        }
    }
}
