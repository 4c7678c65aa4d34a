/*
 * Stand-in for Agora RTM's RtmClient (io.agora.rtm): signalling between users (peer and channel
 * text messages, online status). It relays through the messaging hub of the backend replacement
 * (see the hub contract): login opens a WebSocket to <hub.url>/rtm?user=&token=, hub.url being a
 * JVM system property; with no hub.url there is no network and login fails. Results and incoming
 * messages are reported on background threads, as the SDK reports them.
 */
package io.agora.rtm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class RtmClient {

    /** Error codes this stand-in reports. */
    static final int ERR_FAILURE = 1;
    static final int ERR_PEER_UNREACHABLE = 3;
    static final int ERR_ALREADY_LOGIN = 8;
    static final int ERR_NOT_LOGGED_IN = 102;

    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "RtmClient-callback");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final RtmClientListener listener;
    private final AtomicInteger nextId = new AtomicInteger();
    private final Map<Integer, ResultCallback<Void>> pendingSends = new ConcurrentHashMap<Integer, ResultCallback<Void>>();
    private final Map<Integer, ResultCallback<Map<String, Boolean>>> pendingQueries =
            new ConcurrentHashMap<Integer, ResultCallback<Map<String, Boolean>>>();
    private final Map<String, RtmChannel> joinedChannels = new ConcurrentHashMap<String, RtmChannel>();
    private volatile WebSocket socket; // the hub connection from login until logout or loss
    private boolean connected; // the hub has accepted the connection

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /**
     * The context and appId are ignored here; the SDK initialises itself with the app ID.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient(listener);
    }

    /**
     * No connecting state is reported when login starts, and a failed login reaches only the
     * callback, while the SDK reports connecting and then the outcome through
     * onConnectionStateChanged.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        String hub = System.getProperty("hub.url");
        synchronized (this) {
            if (socket != null) {
                fail(callback, ERR_ALREADY_LOGIN, "already logged in");
                return;
            }
            if (hub == null || hub.length() == 0) {
                fail(callback, ERR_FAILURE, "no network");
                return;
            }
            Request request = new Request.Builder()
                    .url(hub + "/rtm?user=" + encode(userId) + "&token=" + encode(token))
                    .build();
            socket = HTTP.newWebSocket(request, new Connection(userId, callback));
        }
    }

    public void logout(ResultCallback<Void> callback) {
        WebSocket ws;
        boolean wasConnected;
        synchronized (this) {
            ws = socket;
            wasConnected = connected;
            socket = null;
            connected = false;
        }
        joinedChannels.clear();
        if (ws != null) {
            ws.close(1000, "logout");
        }
        failPending("logged out");
        succeed(callback);
        if (wasConnected && listener != null) {
            CALLBACKS.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionStateChanged(1, 6);
                }
            });
        }
    }

    /**
     * Only logs out, so this client can log in again; the SDK's release destroys the instance,
     * which must not be used afterwards.
     */
    public void release() {
        logout(null);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /**
     * Channel IDs are not checked and this never returns null, whereas the SDK returns null for an
     * invalid ID.
     */
    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        return new RtmChannel(this, channelId, channelListener);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("type", "peer");
            frame.put("to", peerId);
            frame.put("text", message.getText());
        } catch (JSONException e) {
            fail(callback, ERR_FAILURE, e.toString());
            return;
        }
        sendWithAck(frame, callback);
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        int id = nextId.incrementAndGet();
        pendingQueries.put(id, callback);
        if (!sendFrame(queryFrame(id, peerIds))) {
            fail(pendingQueries.remove(id), ERR_NOT_LOGGED_IN, "not logged in");
        }
    }

    // ---- used by RtmChannel ----

    /** The channel gets messages from the join on; the hub's ack of the join reports the result. */
    void joinChannel(final RtmChannel channel, final ResultCallback<Void> callback) {
        joinedChannels.put(channel.channelId, channel);
        sendWithAck(channelFrame("join", channel.channelId), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                forgetChannel(channel);
                if (callback != null) {
                    callback.onFailure(errorInfo);
                }
            }
        });
    }

    void leaveChannel(RtmChannel channel, ResultCallback<Void> callback) {
        if (joinedChannels.get(channel.channelId) == channel) {
            joinedChannels.remove(channel.channelId);
            sendFrame(channelFrame("leave", channel.channelId));
        }
        succeed(callback);
    }

    void forgetChannel(RtmChannel channel) {
        if (joinedChannels.get(channel.channelId) == channel) {
            joinedChannels.remove(channel.channelId);
        }
    }

    void sendChannelMessage(RtmChannel channel, RtmMessage message, ResultCallback<Void> callback) {
        if (joinedChannels.get(channel.channelId) != channel) {
            fail(callback, ERR_FAILURE, "not in channel");
            return;
        }
        JSONObject frame = channelFrame("channel", channel.channelId);
        try {
            frame.put("text", message.getText());
        } catch (JSONException e) {
            fail(callback, ERR_FAILURE, e.toString());
            return;
        }
        sendWithAck(frame, callback);
    }

    // ---- transport ----

    private JSONObject queryFrame(int id, Set<String> peerIds) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("type", "query_online");
            frame.put("id", id);
            frame.put("peers", new JSONArray(peerIds));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return frame;
    }

    private JSONObject channelFrame(String type, String channelId) {
        JSONObject frame = new JSONObject();
        try {
            frame.put("type", type);
            frame.put("channel", channelId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return frame;
    }

    /** Sends a frame carrying an id; the hub's ack with that id reports the result. */
    private void sendWithAck(JSONObject frame, ResultCallback<Void> callback) {
        int id = nextId.incrementAndGet();
        try {
            frame.put("id", id);
        } catch (JSONException e) {
            fail(callback, ERR_FAILURE, e.toString());
            return;
        }
        if (callback != null) {
            pendingSends.put(id, callback);
        }
        if (!sendFrame(frame)) {
            pendingSends.remove(id);
            fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
        }
    }

    private boolean sendFrame(JSONObject frame) {
        WebSocket ws;
        synchronized (this) {
            ws = connected ? socket : null;
        }
        return ws != null && ws.send(frame.toString());
    }

    private void onFrame(String text) {
        JSONObject frame;
        try {
            frame = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        String type = frame.optString("type");
        if ("peer".equals(type)) {
            if (listener != null) {
                RtmMessage message = new RtmMessage();
                message.setText(frame.optString("text"));
                listener.onMessageReceived(message, frame.optString("from"));
            }
        } else if ("channel".equals(type)) {
            RtmChannel channel = joinedChannels.get(frame.optString("channel"));
            if (channel != null) {
                channel.receive(frame.optString("from"), frame.optString("text"));
            }
        } else if ("ack".equals(type)) {
            ResultCallback<Void> callback = pendingSends.remove(frame.optInt("id"));
            if (callback != null) {
                String error = frame.optString("error");
                if (error.length() == 0) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(new ErrorInfo("offline".equals(error) ? ERR_PEER_UNREACHABLE : ERR_FAILURE, error));
                }
            }
        } else if ("online".equals(type)) {
            ResultCallback<Map<String, Boolean>> callback = pendingQueries.remove(frame.optInt("id"));
            if (callback != null) {
                Map<String, Boolean> result = new HashMap<String, Boolean>();
                JSONObject status = frame.optJSONObject("status");
                if (status != null) {
                    Iterator<String> keys = status.keys();
                    while (keys.hasNext()) {
                        String peer = keys.next();
                        result.put(peer, status.optBoolean(peer));
                    }
                }
                callback.onSuccess(result);
            }
        }
    }

    /** The hub connection closed or failed without a logout. */
    private void onLost(WebSocket ws, ResultCallback<Void> loginCallback, String why) {
        boolean wasConnected;
        synchronized (this) {
            if (socket != ws) {
                return;
            }
            socket = null;
            wasConnected = connected;
            connected = false;
        }
        // Joined channels are dropped and must be joined again after a new login, where the SDK
        // rejoins them when it reconnects.
        joinedChannels.clear();
        failPending(why);
        if (loginCallback != null) {
            loginCallback.onFailure(new ErrorInfo(ERR_FAILURE, why));
        } else if (wasConnected && listener != null) {
            // The loss ends the session with no retry; the SDK reconnects by itself after an
            // interruption, reporting the reconnecting state (4) first.
            listener.onConnectionStateChanged(5, 5);
        }
    }

    private void failPending(String why) {
        for (Integer id : pendingSends.keySet()) {
            fail(pendingSends.remove(id), ERR_FAILURE, why);
        }
        for (Integer id : pendingQueries.keySet()) {
            fail(pendingQueries.remove(id), ERR_FAILURE, why);
        }
    }

    private static <T> void fail(final ResultCallback<T> callback, final int code, final String why) {
        if (callback != null) {
            CALLBACKS.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(new ErrorInfo(code, why));
                }
            });
        }
    }

    private static void succeed(final ResultCallback<Void> callback) {
        if (callback != null) {
            CALLBACKS.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(null);
                }
            });
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Listens to one hub connection; events of a connection that is no longer current are dropped. */
    private class Connection extends WebSocketListener {
        private final String userId;
        private volatile ResultCallback<Void> loginCallback;

        Connection(String userId, ResultCallback<Void> loginCallback) {
            this.userId = userId;
            this.loginCallback = loginCallback;
        }

        /**
         * The hub opens the socket and then closes it on a wrong user or token, so the login
         * counts as done when the hub answers a first query (of the user's own status).
         */
        @Override
        public void onOpen(final WebSocket ws, Response response) {
            int id = nextId.incrementAndGet();
            pendingQueries.put(id, new ResultCallback<Map<String, Boolean>>() {
                @Override
                public void onSuccess(Map<String, Boolean> status) {
                    synchronized (RtmClient.this) {
                        if (socket != ws) {
                            return;
                        }
                        connected = true;
                    }
                    ResultCallback<Void> callback = loginCallback;
                    loginCallback = null;
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    if (listener != null) {
                        listener.onConnectionStateChanged(3, 2);
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    // the loss of the connection reports the failed login
                }
            });
            ws.send(queryFrame(id, Collections.singleton(userId)).toString());
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            if (socket == ws) {
                onFrame(text);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            onClosed(ws, code, reason);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            ResultCallback<Void> callback = loginCallback;
            loginCallback = null;
            onLost(ws, callback, "closed " + code + " " + reason);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            ResultCallback<Void> callback = loginCallback;
            loginCallback = null;
            onLost(ws, callback, String.valueOf(t));
        }
    }
}
