package com.app.msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 把各推送通道（应用 WebSocket、个推）收到的消息交给注册的接收者
 */
public class MsgPush {
    private static MsgPush instance;
    private final List<IMsgListener<byte[]>> listeners = new ArrayList<>();

    public static synchronized MsgPush getInstance() {
        if (instance == null) {
            instance = new MsgPush();
        }
        return instance;
    }

    public synchronized void register(IMsgListener<byte[]> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(IMsgListener<byte[]> listener) {
        listeners.remove(listener);
    }

    public void message(byte[] data) {
        for (IMsgListener<byte[]> listener : snapshot()) {
            listener.message(data);
        }
    }

    public void cid(String cid, String from) {
        for (IMsgListener<byte[]> listener : snapshot()) {
            listener.cid(cid, from);
        }
    }

    private synchronized List<IMsgListener<byte[]>> snapshot() {
        return new ArrayList<>(listeners);
    }
}
