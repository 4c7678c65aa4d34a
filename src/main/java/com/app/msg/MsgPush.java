/*
 * Keeps a lock-guarded listener list and, for each message or client id, posts one task to the
 * main thread that walks a copy of the list. The cid task stores the id and passes it to the
 * controller before telling listeners.
 */
package com.app.msg;

import android.os.Handler;
import android.os.Looper;

import com.app.controller.BaseControllerFactory;
import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 把各推送通道（应用 WebSocket、个推）收到的消息交给注册的接收者。通道在自己的线程上收到消息，
 * 接收者在主线程上处理（它们会弹框、发广播）。推送通道的客户端 id 记在 RuntimeData，已登录时报给服务器。
 */
public class MsgPush {
    private static MsgPush instance;
    private final List<IMsgListener<byte[]>> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized MsgPush getInstance() {
        if (instance == null) {
            instance = new MsgPush();
        }
        return instance;
    }

    public synchronized void register(IMsgListener<byte[]> listener) {
        // Skips a listener already in the list, judged by equals, so registering twice still
        // delivers each message once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(IMsgListener<byte[]> listener) {
        listeners.remove(listener);
    }

    public void message(final byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates a copy taken under the lock, so a listener may register or unregister
                // from inside its callback without breaking this loop.
                for (IMsgListener<byte[]> listener : snapshot()) {
                    listener.message(data);
                }
            }
        });
    }

    public void cid(final String cid, final String from) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before listeners run, so a listener that reads the id from RuntimeData
                // sees the new value.
                RuntimeData.getInstance().setCid(cid, from);
                BaseControllerFactory.getController().setStringPair(cid, from);
                for (IMsgListener<byte[]> listener : snapshot()) {
                    listener.cid(cid, from);
                }
            }
        });
    }

    private synchronized List<IMsgListener<byte[]>> snapshot() {
        return new ArrayList<>(listeners);
    }
}
