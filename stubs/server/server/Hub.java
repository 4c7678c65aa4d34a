/*
 * Relays app pushes, one-to-one and group chat, and RTM peer and channel traffic through a single
 * WebSocket server bound to the loopback interface on a port the system picks. All routing state,
 * queued messages and memberships live only in this object's maps and are lost when the process
 * ends, whereas the hosted Easemob and Agora RTM services keep their state on their own servers.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The messaging hub (see /work/tools/HUB.md): one WebSocket server on 127.0.0.1 with three
 * channels. /ws?sid= is the app's own socket: the server pushes WebSocketMsgForm payloads and the
 * app acknowledges them with report_socket_id; pushes not yet acknowledged are sent again when the
 * user connects (for five minutes). /easemob?user=&password= relays Chat, GroupChat and ChatRoom messages and keeps
 * chat-room membership; Chat and GroupChat messages for a user with no connection wait for his next
 * login, as the chat service would keep them. /rtm?user=&token= relays peer and channel messages,
 * reports channel members joining and leaving and answers online queries. All state is read and
 * changed under the store's lock, like the HTTP handlers.
 */
public class Hub extends WebSocketServer {
    private static final int MAX_WAITING = 500;
    /** Seconds an unacknowledged push is kept for the user's next connection. */
    private static final long PUSH_TTL = 300;

    /** What a connection is: channel and who. */
    private static final class Conn {
        final String kind;
        final String who;
        final int userId;

        Conn(String kind, String who, int userId) {
            this.kind = kind;
            this.who = who;
            this.userId = userId;
        }
    }

    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    /** /ws connections by user id. */
    private final Map<Integer, Set<WebSocket>> appSockets = new HashMap<Integer, Set<WebSocket>>();
    /** Pushes not acknowledged yet, by user id (in order). */
    private final Map<Integer, List<Json>> unacked = new HashMap<Integer, List<Json>>();
    /** /easemob connections by emchat id. */
    private final Map<String, Set<WebSocket>> chatSockets = new HashMap<String, Set<WebSocket>>();
    /** Chat and group messages (msg JSON) waiting for a user who is not connected, by emchat id. */
    private final Map<String, List<String>> chatWaiting = new HashMap<String, List<String>>();
    /** Chat room id -> connections that joined it. */
    private final Map<String, Set<WebSocket>> chatRooms = new HashMap<String, Set<WebSocket>>();
    /** /rtm connections by user id (as text). */
    private final Map<String, Set<WebSocket>> rtmSockets = new HashMap<String, Set<WebSocket>>();
    /** RTM channel -> connections that joined it. */
    private final Map<String, Set<WebSocket>> rtmChannels = new HashMap<String, Set<WebSocket>>();
    private long nextPush = 1;
    private long nextMsg = 1;

    public Hub(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts listening and waits until the port is bound. */
    public void startAndWait() {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("hub did not start");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (startError != null) {
            throw new IllegalStateException("hub did not start", startError);
        }
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    // ---- connections ----

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String resource = handshake.getResourceDescriptor();
        int q = resource.indexOf('?');
        String path = q < 0 ? resource : resource.substring(0, q);
        Map<String, String> query = query(q < 0 ? "" : resource.substring(q + 1));
        synchronized (store) {
            if (path.equals("/ws")) {
                User u = store.userBySid(query.get("sid"));
                if (u == null) {
                    conn.close(4001, "invalid sid");
                    return;
                }
                conn.setAttachment(new Conn("ws", String.valueOf(u.id), u.id));
                add(appSockets, u.id, conn);
                List<Json> waiting = unacked.get(u.id);
                if (waiting != null) {
                    long now = System.currentTimeMillis() / 1000;
                    for (Iterator<Json> it = waiting.iterator(); it.hasNext(); ) {
                        Json push = it.next();
                        if (now - (Long) push.get("service_time") > PUSH_TTL) {
                            it.remove();
                        } else {
                            send(conn, gson.toJson(push));
                        }
                    }
                }
            } else if (path.equals("/easemob")) {
                User u = userByEmchatId(query.get("user"));
                if (u == null || u.imPassword == null || !u.imPassword.equals(query.get("password"))) {
                    conn.close(4001, "wrong user or password");
                    return;
                }
                conn.setAttachment(new Conn("easemob", u.emchatId(), u.id));
                add(chatSockets, u.emchatId(), conn);
                List<String> waiting = chatWaiting.remove(u.emchatId());
                if (waiting != null) {
                    for (String m : waiting) {
                        send(conn, frame(m));
                    }
                }
            } else if (path.equals("/rtm")) {
                User u = userByUid(query.get("user"));
                // Agora RTM validates a token signed with the project's app certificate and checks
                // that it has not expired. Here the token passes if it simply equals the user's
                // stored rtmToken string, with no signature check and no expiry.
                if (u == null || u.rtmToken == null || !u.rtmToken.equals(query.get("token"))) {
                    conn.close(4001, "wrong user or token");
                    return;
                }
                conn.setAttachment(new Conn("rtm", String.valueOf(u.id), u.id));
                add(rtmSockets, String.valueOf(u.id), conn);
            } else {
                conn.close(4004, "unknown path " + path);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Conn c = conn.getAttachment();
        if (c == null) {
            return;
        }
        synchronized (store) {
            if (c.kind.equals("ws")) {
                remove(appSockets, c.userId, conn);
            } else if (c.kind.equals("easemob")) {
                remove(chatSockets, c.who, conn);
                for (Map.Entry<String, Set<WebSocket>> e : chatRooms.entrySet()) {
                    if (e.getValue().remove(conn)) {
                        roomMemberExited(e.getKey(), c.who);
                    }
                }
            } else if (c.kind.equals("rtm")) {
                remove(rtmSockets, c.who, conn);
                for (Map.Entry<String, Set<WebSocket>> e : rtmChannels.entrySet()) {
                    if (e.getValue().remove(conn)) {
                        memberEvent(e.getKey(), "member_left", c.who, conn);
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Conn c = conn.getAttachment();
        if (c == null) {
            return;
        }
        JsonObject frame;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                return;
            }
            frame = e.getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        synchronized (store) {
            if (c.kind.equals("ws")) {
                onAppFrame(c, frame);
            } else if (c.kind.equals("easemob")) {
                onChatFrame(conn, c, frame);
            } else {
                onRtmFrame(conn, c, frame);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    // ---- /ws: the app's pushes ----

    private void onAppFrame(Conn c, JsonObject frame) {
        if ("report_socket_id".equals(str(frame, "action"))) {
            String id = str(frame, "socket_id");
            List<Json> waiting = unacked.get(c.userId);
            if (waiting != null && id != null) {
                for (int i = 0; i < waiting.size(); i++) {
                    if (id.equals(waiting.get(i).get("socket_id"))) {
                        waiting.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Pushes a WebSocketMsgForm payload (action and its fields) to a user's app: it gets a unique
     * socket_id and service_time, goes to every open /ws connection of the user and is kept until
     * acknowledged (sent again on the next connection).
     */
    public void push(int userId, Json payload) {
        Json p = Json.obj().merge(payload);
        p.put("socket_id", "s" + (nextPush++) + store.randomHex(4));
        p.put("service_time", System.currentTimeMillis() / 1000);
        List<Json> waiting = unacked.get(userId);
        if (waiting == null) {
            waiting = new ArrayList<Json>();
            unacked.put(userId, waiting);
        }
        waiting.add(p);
        if (waiting.size() > MAX_WAITING) {
            waiting.remove(0);
        }
        Set<WebSocket> conns = appSockets.get(userId);
        if (conns != null) {
            String text = gson.toJson(p);
            for (WebSocket s : conns) {
                send(s, text);
            }
        }
    }

    // ---- /easemob: chat relay ----

    private void onChatFrame(WebSocket conn, Conn c, JsonObject frame) {
        String type = str(frame, "type");
        if ("join_room".equals(type)) {
            String room = str(frame, "room");
            if (room != null) {
                Set<WebSocket> members = chatRooms.get(room);
                if (members == null) {
                    members = new LinkedHashSet<WebSocket>();
                    chatRooms.put(room, members);
                }
                members.add(conn);
            }
        } else if ("leave_room".equals(type)) {
            Set<WebSocket> members = chatRooms.get(str(frame, "room"));
            if (members != null && members.remove(conn)) {
                roomMemberExited(str(frame, "room"), c.who);
            }
        } else if ("message".equals(type) && frame.has("msg") && frame.get("msg").isJsonObject()) {
            JsonObject m = frame.getAsJsonObject("msg");
            m.addProperty("from", c.who);
            if (str(m, "msg_id") == null) {
                m.addProperty("msg_id", newMsgId());
            }
            if (!m.has("time")) {
                m.addProperty("time", System.currentTimeMillis());
            }
            String chatType = str(m, "chat_type");
            String to = str(m, "to");
            if (to == null) {
                return;
            }
            // Easemob relays every message a logged-in client sends. This relay instead drops a
            // Chat or GroupChat message when its ext.message_id names a record that this same
            // sender created through the HTTP API, because the server already delivered that
            // record itself.
            if (!"ChatRoom".equals(chatType) && serverDelivered(m, c.userId)) {
                // the server already delivered this chat record when it was sent over HTTP
                return;
            }
            String msgJson = gson.toJson(m);
            if ("ChatRoom".equals(chatType)) {
                String text = frame(msgJson);
                Set<WebSocket> members = chatRooms.get(to);
                if (members != null) {
                    for (WebSocket s : members) {
                        if (s != conn) {
                            send(s, text);
                        }
                    }
                }
            } else if ("GroupChat".equals(chatType)) {
                Group g = store.groupByEmchatId(to);
                if (g != null && g.isMember(c.userId)) {
                    for (Integer member : g.members.keySet()) {
                        if (member != c.userId) {
                            sendChat(store.user(member).emchatId(), msgJson);
                        }
                    }
                }
            } else {
                sendChat(to, msgJson);
            }
        }
    }

    /** A client message whose ext.message_id names a chat record the server delivered itself. */
    private boolean serverDelivered(JsonObject m, int senderId) {
        if (!m.has("ext") || !m.get("ext").isJsonObject()) {
            return false;
        }
        JsonElement id = m.getAsJsonObject("ext").get("message_id");
        if (id == null || !id.isJsonPrimitive()) {
            return false;
        }
        Message record = store.message(id.getAsString());
        return record != null && record.senderId == senderId;
    }

    private static String frame(String msgJson) {
        return "{\"type\":\"message\",\"msg\":" + msgJson + "}";
    }

    /** Sends a message to every connection of an emchat id, or keeps it for his next login. */
    private void sendChat(String emchatId, String msgJson) {
        Set<WebSocket> conns = chatSockets.get(emchatId);
        if (conns != null && !conns.isEmpty()) {
            String text = frame(msgJson);
            for (WebSocket s : conns) {
                send(s, text);
            }
            return;
        }
        if (userByEmchatId(emchatId) == null) {
            return;
        }
        List<String> waiting = chatWaiting.get(emchatId);
        if (waiting == null) {
            waiting = new ArrayList<String>();
            chatWaiting.put(emchatId, waiting);
        }
        waiting.add(msgJson);
        if (waiting.size() > MAX_WAITING) {
            waiting.remove(0);
        }
    }

    /**
     * Delivers a message the server originates (msg fields as in HUB.md; from, to and chat_type
     * set by the caller): Chat to the user "to", GroupChat to every member of the group but the
     * sender.
     */
    public void deliverChat(Json msg) {
        if (!msg.containsKey("msg_id")) {
            msg.put("msg_id", newMsgId());
        }
        if (!msg.containsKey("time")) {
            msg.put("time", System.currentTimeMillis());
        }
        String msgJson = gson.toJson(msg);
        if ("GroupChat".equals(msg.get("chat_type"))) {
            Group g = store.groupByEmchatId((String) msg.get("to"));
            if (g == null) {
                return;
            }
            for (Integer member : g.members.keySet()) {
                User u = store.user(member);
                if (u != null && !u.emchatId().equals(msg.get("from"))) {
                    sendChat(u.emchatId(), msgJson);
                }
            }
        } else {
            sendChat((String) msg.get("to"), msgJson);
        }
    }

    // ---- /rtm: peer and channel messages ----

    private void onRtmFrame(WebSocket conn, Conn c, JsonObject frame) {
        String type = str(frame, "type");
        JsonElement id = frame.get("id");
        if ("peer".equals(type)) {
            Set<WebSocket> conns = rtmSockets.get(str(frame, "to"));
            if (conns == null || conns.isEmpty()) {
                if (id != null) {
                    send(conn, gson.toJson(Json.obj().with("type", "ack").with("id", id).with("error", "offline")));
                }
                return;
            }
            String text = gson.toJson(Json.obj().with("type", "peer").with("from", c.who).with("text", str(frame, "text")));
            for (WebSocket s : conns) {
                send(s, text);
            }
            ack(conn, id);
        } else if ("join".equals(type)) {
            String channel = str(frame, "channel");
            if (channel != null) {
                Set<WebSocket> members = rtmChannels.get(channel);
                if (members == null) {
                    members = new LinkedHashSet<WebSocket>();
                    rtmChannels.put(channel, members);
                }
                if (members.add(conn)) {
                    memberEvent(channel, "member_joined", c.who, conn);
                }
            }
            ack(conn, id);
        } else if ("leave".equals(type)) {
            String channel = str(frame, "channel");
            Set<WebSocket> members = rtmChannels.get(channel);
            if (members != null && members.remove(conn)) {
                memberEvent(channel, "member_left", c.who, conn);
            }
            ack(conn, id);
        } else if ("channel".equals(type)) {
            String channel = str(frame, "channel");
            Set<WebSocket> members = rtmChannels.get(channel);
            if (members != null) {
                String text = gson.toJson(Json.obj().with("type", "channel").with("channel", channel)
                        .with("from", c.who).with("text", str(frame, "text")));
                for (WebSocket s : members) {
                    if (s != conn) {
                        send(s, text);
                    }
                }
            }
            ack(conn, id);
        } else if ("query_online".equals(type)) {
            Json status = Json.obj();
            JsonElement peers = frame.get("peers");
            if (peers != null && peers.isJsonArray()) {
                for (JsonElement p : (JsonArray) peers) {
                    String uid = p.getAsString();
                    Set<WebSocket> conns = rtmSockets.get(uid);
                    status.put(uid, conns != null && !conns.isEmpty());
                }
            }
            send(conn, gson.toJson(Json.obj().with("type", "online").with("id", id).with("status", status)));
        }
    }

    /** Whether the user is connected on /rtm (the caller holds the store's lock). */
    public boolean isRtmOnline(int userId) {
        Set<WebSocket> conns = rtmSockets.get(String.valueOf(userId));
        return conns != null && !conns.isEmpty();
    }

    private void ack(WebSocket conn, JsonElement id) {
        if (id != null) {
            send(conn, gson.toJson(Json.obj().with("type", "ack").with("id", id)));
        }
    }

    /** Tells the other members of a channel that a user joined or left. */
    /** Tells the members left in a chat room that user (an emchat id) left it. */
    private void roomMemberExited(String room, String user) {
        String text = gson.toJson(Json.obj().with("type", "room_member_exited").with("room", room).with("user", user));
        for (WebSocket s : chatRooms.get(room)) {
            send(s, text);
        }
    }

    private void memberEvent(String channel, String type, String user, WebSocket except) {
        Set<WebSocket> members = rtmChannels.get(channel);
        if (members == null) {
            return;
        }
        String text = gson.toJson(Json.obj().with("type", type).with("channel", channel).with("user", user));
        for (WebSocket s : members) {
            if (s != except) {
                send(s, text);
            }
        }
    }

    // ---- helpers ----

    /** Sends a frame; a connection closing meanwhile just misses it. */
    private static void send(WebSocket conn, String text) {
        try {
            conn.send(text);
        } catch (WebsocketNotConnectedException e) {
            // closed between lookup and send: onClose forgets it
        }
    }

    private String newMsgId() {
        return "m" + (nextMsg++) + store.randomHex(4);
    }

    private User userByEmchatId(String emchatId) {
        if (emchatId == null || !emchatId.startsWith("social_")) {
            return null;
        }
        return userByUid(emchatId.substring("social_".length()));
    }

    private User userByUid(String uid) {
        try {
            return uid == null ? null : store.user(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static <K> void add(Map<K, Set<WebSocket>> map, K key, WebSocket conn) {
        Set<WebSocket> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<WebSocket>();
            map.put(key, set);
        }
        set.add(conn);
    }

    private static <K> void remove(Map<K, Set<WebSocket>> map, K key, WebSocket conn) {
        Set<WebSocket> set = map.get(key);
        if (set != null) {
            set.remove(conn);
            if (set.isEmpty()) {
                map.remove(key);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Map<String, String> query(String q) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            } catch (IllegalArgumentException e) {
                // a malformed escape leaves the pair out
            }
        }
        return out;
    }
}
