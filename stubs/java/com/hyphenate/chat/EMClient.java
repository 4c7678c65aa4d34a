/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMClient): the chat client. Its server is the
 * messaging hub of stubs/server (HUB.md): login opens a WebSocket to
 * <hub.url>/easemob?user=&password=, where hub.url is the JVM system property the launcher and tests
 * set; without it there is no network and login reports EMError.NETWORK_ERROR. The hub closes a
 * connection with a wrong password with code 4001 right after it opens, so a connection counts as
 * logged in once it has stayed open for a moment. Callbacks and listeners run on background
 * threads, as with the real SDK.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class EMClient {
    private static final String TAG = "EMClient";
    /** The hub's close code for a wrong password. */
    private static final int CLOSE_BAD_PASSWORD = 4001;
    /** How long a new connection must stay open before the login counts as accepted. */
    private static final long LOGIN_SETTLE_MS = 300;

    private static EMClient instance;

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EMClient-callbacks");
            thread.setDaemon(true);
            return thread;
        }
    });
    private OkHttpClient http;
    /** The connection of the current login, null when logged out. Guarded by this. */
    private Link link;

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /**
     * The stand-in keeps nothing on the device, so there is nothing to set up.
     */
    public void init(Context context, EMOptions options) {
    }

    /**
     * The stand-in logs little, and the same in both modes.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    /**
     * Connects to the chat server as that user. onSuccess once the server has accepted the
     * connection (then EMConnectionListener.onConnected); onError with
     * USER_AUTHENTICATION_FAILED for a wrong password, NETWORK_ERROR when the server cannot be
     * reached, USER_ALREADY_LOGIN while a login is in place.
     */
    public void login(String username, String password, final EMCallBack callback) {
        String hub = System.getProperty("hub.url");
        synchronized (this) {
            if (link != null) {
                fail(callback, EMError.USER_ALREADY_LOGIN, "User is already login");
                return;
            }
            if (hub == null || hub.isEmpty()) {
                fail(callback, EMError.NETWORK_ERROR, "no chat server (hub.url not set)");
                return;
            }
            if (http == null) {
                http = new OkHttpClient();
            }
            link = new Link(username, callback);
            Request request = new Request.Builder()
                    .url(hub + "/easemob?user=" + encode(username) + "&password=" + encode(password))
                    .build();
            link.socket = http.newWebSocket(request, link);
        }
    }

    /**
     * Closes the connection and forgets the session's conversations; a later login starts afresh.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        Link old;
        synchronized (this) {
            old = link;
            link = null;
            if (old != null) {
                old.ended = true;
            }
        }
        if (old != null) {
            old.socket.close(1000, "logout");
        }
        chatManager.clear();
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    /**
     * The logged-in user, or null.
     */
    synchronized String currentUser() {
        return link != null && link.loggedIn ? link.user : null;
    }

    /**
     * Sends one frame on the logged-in connection; false when there is none.
     */
    boolean sendFrame(String frame) {
        WebSocket socket;
        synchronized (this) {
            if (link == null || !link.loggedIn) {
                return false;
            }
            socket = link.socket;
        }
        return socket.send(frame);
    }

    void post(Runnable task) {
        worker.execute(task);
    }

    private void fail(final EMCallBack callback, final int error, final String message) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error, message);
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One connection to the chat server and the login it carries.
     */
    private class Link extends WebSocketListener {
        final String user;
        WebSocket socket;
        /** Told once, then null. Guarded by EMClient.this. */
        EMCallBack loginCallback;
        boolean loggedIn;
        boolean ended;

        Link(String user, EMCallBack loginCallback) {
            this.user = user;
            this.loginCallback = loginCallback;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            worker.schedule(new Runnable() {
                @Override
                public void run() {
                    accepted();
                }
            }, LOGIN_SETTLE_MS, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (EMClient.this) {
                if (ended) {
                    return;
                }
            }
            chatManager.onFrame(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            ended(code == CLOSE_BAD_PASSWORD ? EMError.USER_AUTHENTICATION_FAILED : EMError.NETWORK_ERROR,
                    "closed by the chat server: " + code + " " + reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            ended(code == CLOSE_BAD_PASSWORD ? EMError.USER_AUTHENTICATION_FAILED : EMError.NETWORK_ERROR,
                    "closed by the chat server: " + code + " " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (response != null && (response.code() == 401 || response.code() == 403)) {
                ended(EMError.USER_AUTHENTICATION_FAILED, "refused by the chat server: " + response.code());
            } else {
                ended(EMError.NETWORK_ERROR, "chat server unreachable: " + t);
            }
        }

        private void accepted() {
            EMCallBack callback;
            synchronized (EMClient.this) {
                if (ended) {
                    return;
                }
                loggedIn = true;
                callback = loginCallback;
                loginCallback = null;
            }
            if (callback != null) {
                callback.onSuccess();
            }
            for (EMConnectionListener listener : connectionListeners) {
                listener.onConnected();
            }
        }

        /**
         * The connection is gone: a login still waiting hears the error; a session that was logged
         * in tells the connection listeners. Nothing is told after a logout.
         */
        private void ended(int error, String message) {
            EMCallBack callback;
            boolean wasLoggedIn;
            synchronized (EMClient.this) {
                if (ended) {
                    return;
                }
                ended = true;
                if (link == this) {
                    link = null;
                }
                callback = loginCallback;
                loginCallback = null;
                wasLoggedIn = loggedIn;
                loggedIn = false;
            }
            Log.d(TAG, user + ": " + message);
            if (callback != null) {
                callback.onError(error, message);
            } else if (wasLoggedIn) {
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onDisconnected(error);
                }
            }
        }
    }
}
