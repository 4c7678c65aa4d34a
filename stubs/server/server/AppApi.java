package server;

/**
 * App-level services: share records and the update check.
 */
public class AppApi {
    private final Store store;

    public AppApi(Store store) {
        this.store = store;
    }

    /** Makes a share record for the app (or a room with room_id) and answers what to share. */
    @Route("POST /api/share_histories/detail")
    public Object shareDetail(Request req) {
        User me = req.me();
        int roomId = req.intParam("room_id", 0);
        Room room = null;
        if (roomId > 0) {
            for (Room r : store.rooms) {
                if (r.id == roomId) {
                    room = r;
                }
            }
            if (room == null) {
                throw new ApiException(Codes.FAIL, "房间不存在");
            }
        }
        Store.Share share = new Store.Share(store.nextShareId(), me.id, roomId, req.intParam("share_source", 0), "wx_friend");
        share.type = room == null ? "app" : "room";
        store.shares.add(share);
        String title = room == null ? me.nickname() + "邀请你来这里遇见对的人" : me.nickname() + "邀请你进入「" + room.name + "」";
        Json j = Json.ok().with("id", share.id).with("title", title)
                .with("description", room == null ? "真诚交友，认真相亲" : "快来房间一起聊聊吧")
                .with("url", store.url("/m/shares/" + share.id)).with("platform", share.platform)
                .with("type", share.type);
        if (me.avatar != null) {
            j.put("image_url", store.url(me.avatar.path));
        }
        return j;
    }

    @Route("POST /api/share_histories/result")
    public Object shareResult(Request req) {
        User me = req.me();
        int id = req.intParam("id", 0);
        for (Store.Share s : store.shares) {
            if (s.id == id && s.userId == me.id) {
                s.status = req.intParam("status", 0);
                if (req.has("type")) {
                    s.type = req.str("type");
                }
                return Json.ok();
            }
        }
        throw new ApiException(Codes.FAIL, "分享记录不存在");
    }

    /** Compares the client's x-version-code with the newest published version. */
    @Route("GET /api/soft_versions/upgrade")
    public Object upgrade(Request req) {
        int current = 0;
        String header = req.header("x-version-code");
        if (header == null) {
            header = req.str("versionCode");
        }
        try {
            current = Integer.parseInt(header.trim());
        } catch (NumberFormatException e) {
            current = 0;
        }
        Store.Version v = store.latestVersion;
        if (v == null || v.code <= current) {
            return Json.ok("已是最新版本").with("has_new_version", false);
        }
        return Json.ok().with("has_new_version", true).with("version_name", v.name).with("feature", v.feature)
                .with("force_update", v.force ? 1 : 0).with("file_url", store.url(v.file.path));
    }
}
