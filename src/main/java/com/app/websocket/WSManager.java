/*
 * Keeps at most one app WebSocket open. init asks the server for the address, connect opens the
 * socket with the session id appended, and every text frame goes to MsgPush as UTF-8 bytes. The
 * webSocket field is the shared state: connect, clear and disConnect change it under the instance
 * lock, and clear resets it only for the socket that is still current. reportSocketIdAction writes
 * back to whichever socket is open at that moment.
 */
package com.app.websocket;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.RuntimeData;
import com.app.msg.MsgPush;
import com.app.util.MLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 应用自己的 WebSocket：从 /api/websocket/end_point 取地址后连接（带上 sid），
 * 收到的每条消息交给 MsgPush 的接收者；reportSocketIdAction 回报已收到的消息。
 */
public class WSManager {
    private static final String TAG = "WSManager";
    private static WSManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;

    public static synchronized WSManager instance() {
        if (instance == null) {
            instance = new WSManager();
        }
        return instance;
    }

    /**
     * 已登录且未连接时连接
     */
    public void init() {
        // Skips when a socket is already held or the sid is empty. After clear or disConnect the
        // field is null again, so a later init reconnects.
        if (webSocket == null && !TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            getWebsocketAddress();
        }
    }

    public void getWebsocketAddress() {
        UserControllerImpl.getInstance().connectSocket(new RequestDataCallback<SocketP>() {
            @Override
            public void dataCallback(SocketP socketP) {
                if (socketP != null && socketP.isErrorNone() && !TextUtils.isEmpty(socketP.getUrl())) {
                    connect(socketP.getUrl());
                }
            }
        });
    }

    private synchronized void connect(String url) {
        // Closing the old socket first means that two address replies in a row leave only the
        // newest connection open.
        disConnect();
        String sid = RuntimeData.getInstance().getSid();
        // A url with no query gets "?sid=abc" and one that already has "?x=1" gets "&sid=abc"; a
        // null sid gives an empty "sid=".
        String address = url + (url.contains("?") ? "&" : "?") + "sid=" + (sid == null ? "" : sid);
        Request request = new Request.Builder().url(address).build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                // Re-encodes the text as UTF-8 bytes so it enters MsgPush through the same byte[]
                // method that push payloads use.
                MsgPush.getInstance().message(text.getBytes(Charset.forName("UTF-8")));
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                MLog.e(TAG, "websocket failed: " + t);
                clear(socket);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                clear(socket);
            }
        });
    }

    private synchronized void clear(WebSocket socket) {
        // A callback from a socket that connect has already replaced, or that disConnect has
        // already closed, leaves the current field alone.
        if (webSocket == socket) {
            webSocket = null;
        }
    }

    /**
     * 告诉服务器这条消息已经收到
     */
    public void reportSocketIdAction(String socketId) {
        // Copying the field keeps the null check and the send on the same socket, even if a
        // callback clears the field in between. The frame sent looks like
        // {"action":"report_socket_id","socket_id":"42"}.
        WebSocket socket = webSocket;
        if (socket == null || TextUtils.isEmpty(socketId)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("action", "report_socket_id");
            json.put("socket_id", socketId);
            socket.send(json.toString());
        } catch (JSONException e) {
            MLog.e(TAG, e.toString());
        }
    }

    public synchronized void disConnect() {
        if (webSocket != null) {
            // Code 1000 is the WebSocket normal-closure status. The field is nulled at once, so
            // this socket's later onClosed finds no match in clear.
            webSocket.close(1000, "disconnect");
            webSocket = null;
        }
    }
}
