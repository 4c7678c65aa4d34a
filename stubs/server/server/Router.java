package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes requests to handlers registered by method and path. Area classes are registered with
 * {@link #add(Object)}: every method annotated with {@link Route} becomes a handler. Handlers run
 * one at a time under the store's lock. A handler's return value is written as JSON, except
 * {@link Page} (HTML) and {@link Upload} (file bytes). An {@link ApiException} becomes an error
 * response; a path that is not routed (or a prefix handler answering null) gives 404 with
 * error_code -1.
 */
public class Router implements HttpHandler {

    /** A handler for a path prefix (e.g. "/m/" pages); registered with {@link #prefix}. */
    public interface PrefixHandler {
        Object handle(Request req);
    }

    /** An HTML page. */
    public static class Page {
        public final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    private static final class Target {
        final Object owner;
        final Method method;

        Target(Object owner, Method method) {
            this.owner = owner;
            this.method = method;
        }
    }

    private final Store store;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Target> routes = new LinkedHashMap<String, Target>();
    private final Map<String, PrefixHandler> prefixes = new LinkedHashMap<String, PrefixHandler>();

    public Router(Store store) {
        this.store = store;
    }

    /** Registers every @Route method of an area object. A route registered twice is an error. */
    public void add(Object area) {
        for (Method m : area.getClass().getMethods()) {
            Route r = m.getAnnotation(Route.class);
            if (r == null) {
                continue;
            }
            for (String spec : r.value()) {
                String[] parts = spec.trim().split("\\s+", 2);
                String key = parts[0].toUpperCase(Locale.ROOT) + " " + parts[1];
                if (routes.containsKey(key)) {
                    throw new IllegalStateException("route registered twice: " + key);
                }
                routes.put(key, new Target(area, m));
            }
        }
    }

    public void prefix(String pathPrefix, PrefixHandler handler) {
        prefixes.put(pathPrefix, handler);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Request req = read(ex);
            Object result;
            synchronized (store) {
                result = dispatch(req);
            }
            write(ex, req, result);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(Json.error(Codes.FAIL, "服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Request req) {
        try {
            Target t = routes.get(req.method + " " + req.path);
            if (t != null) {
                return t.method.invoke(t.owner, req);
            }
            for (Map.Entry<String, PrefixHandler> e : prefixes.entrySet()) {
                if (req.path.startsWith(e.getKey())) {
                    Object result = e.getValue().handle(req);
                    return result == null ? new NotFound() : result;
                }
            }
            return new NotFound();
        } catch (ApiException e) {
            return toJson(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof ApiException) {
                return toJson((ApiException) e.getCause());
            }
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class NotFound {
    }

    private static Json toJson(ApiException e) {
        Json j = Json.error(e.code, e.getMessage());
        if (e.needOrmosia > 0) {
            j.put("need_ormosia", e.needOrmosia);
        }
        if (e.url != null) {
            j.put("error_url", e.url);
        }
        return j;
    }

    private Request read(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        java.net.URI uri = ex.getRequestURI();
        // the storage SDK sends "//key" for an endpoint given by IP: the key's first part reads as an authority
        String path = uri.getRawAuthority() == null ? uri.getPath() : "/" + uri.getRawAuthority() + uri.getPath();
        Request req = new Request(store, method, path);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
        }
        req.addUrlEncoded(uri.getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        req.body = body;
        if (body.length > 0) {
            String type = req.header("content-type");
            String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("multipart/form-data")) {
                String boundary = Multipart.boundary(type);
                if (boundary != null) {
                    Multipart.parse(body, boundary, req.params, req.files);
                }
            } else if (lower.startsWith("application/x-www-form-urlencoded") || lower.isEmpty()) {
                req.addUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }
        return req;
    }

    private void write(HttpExchange ex, Request req, Object result) throws IOException {
        if (result instanceof NotFound) {
            send(ex, 404, "application/json; charset=utf-8",
                    gson.toJson(Json.error(Codes.FAIL, "接口不存在：" + req.method + " " + req.path))
                            .getBytes(StandardCharsets.UTF_8));
        } else if (result instanceof Page) {
            send(ex, 200, "text/html; charset=utf-8", ((Page) result).html.getBytes(StandardCharsets.UTF_8));
        } else if (result instanceof Upload) {
            Upload u = (Upload) result;
            send(ex, 200, u.contentType == null ? "application/octet-stream" : u.contentType, u.bytes);
        } else {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
