package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One HTTP request as the handlers see it: the parameters from the query string, an
 * application/x-www-form-urlencoded body or a multipart/form-data body (body values win over
 * query values), the uploaded files, the headers and the session.
 */
public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
    /** The raw body (an object PUT to the storage). */
    public byte[] body = new byte[0];
    /** Header names in lower case; the first value of each. */
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Store store;

    public Request(Store store, String method, String path) {
        this.store = store;
        this.method = method;
        this.path = path;
    }

    /** Adds the pairs of a query string or urlencoded body. */
    public void addUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public String sid() {
        return header("x-sid");
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    /** The parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter trimmed, or "" when absent. */
    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** A required parameter; missing or empty answers "<label>不能为空". */
    public String required(String name, String label) {
        String v = str(name);
        if (v.isEmpty()) {
            throw new ApiException(Codes.FAIL, label + "不能为空");
        }
        return v;
    }

    public int intParam(String name, int def) {
        String v = str(name);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiException(Codes.FAIL, "参数" + name + "格式不正确");
        }
    }

    /** The logged-in user of this request; an unknown or missing sid answers -1. */
    public User me() {
        User u = store.userBySid(sid());
        if (u == null) {
            throw new ApiException(Codes.FAIL, "请先登录");
        }
        u.lastActiveAt = System.currentTimeMillis();
        return u;
    }

    /** The logged-in user, or null without a valid sid. */
    public User meOrNull() {
        return store.userBySid(sid());
    }

    public Upload file(String name) {
        return files.get(name);
    }

    public List<Upload> allFiles() {
        return Collections.unmodifiableList(new java.util.ArrayList<Upload>(files.values()));
    }
}
