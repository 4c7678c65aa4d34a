package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON object under construction (insertion ordered). Null values are left out, so the app's
 * bean keeps its own default for them.
 */
public class Json extends LinkedHashMap<String, Object> {

    public static Json obj() {
        return new Json();
    }

    /** A success response: error_code 0 and an empty error_reason. */
    public static Json ok() {
        return ok("");
    }

    /** A success response whose error_reason is a message the app shows as a toast. */
    public static Json ok(String message) {
        Json j = new Json();
        j.put("error_code", Codes.OK);
        j.put("error_reason", message);
        j.put("service_time", System.currentTimeMillis() / 1000);
        return j;
    }

    public static Json error(int code, String reason) {
        Json j = new Json();
        j.put("error_code", code);
        j.put("error_reason", reason);
        j.put("service_time", System.currentTimeMillis() / 1000);
        return j;
    }

    /** Sets a key; a null value removes it. */
    public Json with(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            put(key, value);
        }
        return this;
    }

    /** Copies every entry of another object into this one. */
    public Json merge(Map<String, Object> other) {
        if (other != null) {
            for (Map.Entry<String, Object> e : other.entrySet()) {
                with(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    /**
     * Adds the paging keys for one page of a list and returns that page.
     * page and per_page are read from the request (defaults 1 and 20); total_page is
     * ceil(entries / per_page).
     */
    public <T> List<T> page(Request req, List<T> all) {
        return page(req, all, 20);
    }

    public <T> List<T> page(Request req, List<T> all, int defaultPerPage) {
        int perPage = req.intParam("per_page", defaultPerPage);
        if (perPage <= 0) {
            perPage = defaultPerPage;
        }
        int page = req.intParam("page", 1);
        if (page <= 0) {
            page = 1;
        }
        int total = all.size();
        int totalPage = (total + perPage - 1) / perPage;
        put("total_page", totalPage);
        put("current_page", page);
        put("total_entries", total);
        put("page", page);
        put("per_page", perPage);
        int from = Math.min(total, (page - 1) * perPage);
        int to = Math.min(total, from + perPage);
        return new ArrayList<T>(all.subList(from, to));
    }
}
