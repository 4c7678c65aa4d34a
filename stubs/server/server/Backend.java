package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend replacement: an in-memory HTTP server on 127.0.0.1 that answers the app's /api/...
 * calls and /m/... pages. Start it with {@link #start(int)} (0 = any free port) or from the
 * command line ({@link #main}). Areas of the API are classes whose methods carry {@link Route};
 * {@link #start} registers them all. Tests act as another user through the HTTP API; the methods
 * under "test-only" give what a real user would get out of band (an SMS code, a carrier token)
 * or what an operator would do (grant ormosia, membership, publish a version).
 */
public class Backend {
    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Views views;
    private final Router router;

    private Backend(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.store = new Store();
        this.views = new Views(store);
        this.router = new Router(store);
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
        b.store.baseUrl = b.baseUrl();
        b.store.wsUrl = "ws://127.0.0.1:" + b.port() + "/ws";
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
        new PageApi(store).register(router);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The address /api/websocket/end_point hands out (the WebSocket hub sets its own). */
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
        Thread.currentThread().join();
    }
}
