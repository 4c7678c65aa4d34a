package server;

/**
 * The web pages (/m/...): plain HTML that names the page; the uploaded files (/files/...) and the
 * object storage (/bucket/key).
 */
public class PageApi {
    private final Store store;

    public PageApi(Store store) {
        this.store = store;
    }

    public void register(Router router) {
        router.prefix("/m/", new Router.PrefixHandler() {
            @Override
            public Object handle(Request req) {
                return page(req);
            }
        });
        router.prefix("/files/", new Router.PrefixHandler() {
            @Override
            public Object handle(Request req) {
                return store.uploads.get(req.path);
            }
        });
        router.prefix("/", new Router.PrefixHandler() {
            @Override
            public Object handle(Request req) {
                return storage(req);
            }
        });
    }

    /**
     * The object storage of the uploads the app makes with the settings of /api/rooms/room_screen_shot
     * (this server as endpoint): a PUT carrying a security token handed out there keeps the object
     * under /bucket/key, a GET gives it back.
     */
    Object storage(Request req) {
        if (req.method.equals("PUT")) {
            String bucket = store.ossTokens.get(req.header("x-oss-security-token"));
            if (bucket == null) {
                return null;
            }
            Upload u = new Upload("oss", req.path.substring(1), req.header("content-type"), req.body);
            u.path = "/" + bucket + req.path;
            store.uploads.put(u.path, u);
            return Json.ok();
        }
        return store.uploads.get(req.path);
    }

    Router.Page page(Request req) {
        String name = escape(req.path);
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(name).append("</title></head><body>");
        html.append("<h1>").append(name).append("</h1>");
        if (!req.params.isEmpty()) {
            html.append("<ul>");
            for (java.util.Map.Entry<String, String> e : req.params.entrySet()) {
                html.append("<li>").append(escape(e.getKey())).append(" = ").append(escape(e.getValue())).append("</li>");
            }
            html.append("</ul>");
        }
        html.append("</body></html>");
        return new Router.Page(html.toString());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
