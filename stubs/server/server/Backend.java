package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend replacement: an in-memory HTTP server on 127.0.0.1 that answers the app's /api/...
 * calls and /m/... pages, and the messaging hub ({@link Hub}, a WebSocket server on its own port:
 * the app's pushes, the Easemob and Agora RTM relays). Start it with {@link #start(int)} (0 = any
 * free port) or from the command line ({@link #main}). Areas of the API are classes whose methods
 * carry {@link Route}; {@link #start} registers them all. Tests act as another user through the HTTP API; the methods
 * under "test-only" give what a real user would get out of band (an SMS code, a carrier token)
 * or what an operator would do (grant ormosia, membership, publish a version).
 */
public class Backend {
    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Views views;
    private final Router router;
    private final Hub hub;

    private Backend(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.store = new Store();
        this.views = new Views(store);
        this.router = new Router(store);
        this.hub = new Hub(store);
    }

    public static Backend start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        ExecutorService executor = Executors.newCachedThreadPool();
        Backend b = new Backend(http, executor);
        b.hub.startAndWait();
        b.store.baseUrl = b.baseUrl();
        b.store.wsUrl = b.hubUrl() + "/ws";
        b.registerAreas();
        http.createContext("/", b.router);
        http.setExecutor(executor);
        http.start();
        return b;
    }

    /** Every area of the API. A new area is one more line here. */
    private void registerAreas() {
        UserApi userApi = new UserApi(store, views);
        router.add(new AccountApi(store, views));
        router.add(userApi);
        router.add(new HomeApi(store, views, userApi));
        router.add(new SocialApi(store, views));
        router.add(new ProfileApi(store, views));
        router.add(new AppApi(store));
        GiftApi giftApi = new GiftApi(store, views, hub);
        ChatApi chatApi = new ChatApi(store, views, hub, giftApi);
        RoomApi roomApi = new RoomApi(store, views, hub, giftApi);
        router.add(giftApi);
        router.add(chatApi);
        router.add(new GroupApi(store, views, chatApi));
        router.add(new CoupleApi(store, views));
        router.add(roomApi);
        router.add(new MatchApi(store, views, hub, roomApi));
        new PageApi(store).register(router);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** "ws://127.0.0.1:<hubPort>": the messaging hub (paths /ws, /easemob, /rtm; see HUB.md). */
    public String hubUrl() {
        return hub.url();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try {
            hub.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Store store() {
        return store;
    }

    /** The address /api/websocket/end_point hands out (the hub's /ws unless a test sets another). */
    public void setWebSocketUrl(String url) {
        synchronized (store) {
            store.wsUrl = url;
        }
    }

    // ---- test-only: what a user gets out of band, what an operator does ----

    /** The last SMS code sent to a mobile (what the phone would show), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSmsCode.get(mobile);
        }
    }

    /** Issues a one-click login token for a mobile, as the carrier's SDK would hand the app. */
    public String phoneLoginToken(String mobile) {
        synchronized (store) {
            String token = "pt" + store.randomHex(12);
            store.phoneTokens.put(token, mobile);
            return token;
        }
    }

    /** The id of the account with this mobile, or 0. */
    public int userIdByMobile(String mobile) {
        synchronized (store) {
            User u = store.userByMobile(mobile);
            return u == null ? 0 : u.id;
        }
    }

    /** Adds ormosia to a user's balance (a recharge). */
    public void grantOrmosia(int userId, int amount) {
        synchronized (store) {
            store.user(userId).ormosia += amount;
        }
    }

    /** Makes a user a member for some days (0 ends the membership). */
    public void setVip(int userId, int days) {
        synchronized (store) {
            store.user(userId).vipExpiresAt = days <= 0 ? 0 : System.currentTimeMillis() + days * 24L * 3600 * 1000;
        }
    }

    /** Puts gifts into a user's backpack (what an activity or an operator gives). */
    public void grantBackpackGift(int userId, int giftId, int num) {
        synchronized (store) {
            if (store.gift(giftId) == null) {
                throw new IllegalArgumentException("no gift " + giftId);
            }
            store.addToBackpack(userId, giftId, num);
        }
    }

    /** Counts hearts one user gave another (心动, what the heart users list ranks by). */
    public void giveHearts(int fromId, int toId, int num) {
        synchronized (store) {
            String key = Store.pair(fromId, toId);
            Integer n = store.hearts.get(key);
            store.hearts.put(key, (n == null ? 0 : n) + num);
        }
    }

    /** Makes a user a matchmaker (1) or a plain user (0). */
    public void setUserRole(int userId, int role) {
        synchronized (store) {
            store.user(userId).userRole = role;
        }
    }

    /**
     * An operator sends a user a system notice: contentType text/plain, text/html, text/news (url is
     * the page), video/mp4 or audio/mp3 (mediaUrl is the video or the clip). The user's app hears of it
     * by a command message.
     */
    public void systemNotice(int userId, String contentType, String title, String content, String url, String mediaUrl) {
        synchronized (store) {
            SystemNotice n = new SystemNotice(store.systemNotices.size() + 1, userId);
            n.contentType = contentType;
            n.title = title;
            n.content = content;
            n.url = url;
            n.mediaUrl = mediaUrl;
            store.systemNotices.add(n);
            // a command message from the system user tells the app that a notice came
            User u = store.user(userId);
            if (u != null) {
                hub.deliverChat(Json.obj().with("from", "social_" + Store.SYSTEM_USER_ID).with("to", u.emchatId())
                        .with("chat_type", "Chat").with("body_type", "CMD").with("action", "system_notice"));
            }
        }
    }

    /** Publishes an app version for /api/soft_versions/upgrade. */
    public void publishVersion(int code, String name, String feature, boolean force, byte[] apk) {
        synchronized (store) {
            Upload file = store.keep(new Upload("apk", "app-" + name + ".apk", "application/vnd.android.package-archive", apk));
            store.latestVersion = new Store.Version(code, name, feature, force, file);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = start(port);
        System.out.println(b.baseUrl());
        System.out.println(b.hubUrl());
        Thread.currentThread().join();
    }
}
