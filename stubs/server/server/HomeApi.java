package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home page: config, the user and room lists, meet-fate, banners, posters.
 */
public class HomeApi {
    private final Store store;
    private final Views views;
    private final UserApi users;

    public HomeApi(Store store, Views views, UserApi users) {
        this.store = store;
        this.views = views;
        this.users = users;
    }

    /**
     * The app's config; for a signed-in user also whether to ask for an avatar (none uploaded yet),
     * whether leaving the app first offers to share it (not shared yet), and the seat kept for him
     * (matchmaker_line) in the open room of the matchmaker whose code he was invited with.
     */
    @Route({"GET /api/home/config", "GET /api/home/config_v2"})
    public Object config(Request req) {
        User me = req.meOrNull();
        Json j = Json.ok();
        j.put("meet_menus", store.meetMenus);
        j.put("product_menus", store.productMenus);
        j.put("middle_tabs", store.middleTabs);
        j.put("live_ormosia_num", store.liveOrmosiaNum);
        j.put("apply_up_ormosia_num", store.applyUpOrmosiaNum);
        j.put("none_vip_need_ormosia", String.valueOf(store.noneVipNeedOrmosia));
        j.put("hide_video_call", false);
        j.put("hide_live", false);
        boolean sharedApp = false;
        for (Store.Share s : store.shares) {
            sharedApp |= me != null && s.userId == me.id && "app".equals(s.type);
        }
        j.put("quit_need_box", me != null && !sharedApp);
        j.put("upload_avatar_url", me != null && me.avatar == null ? "app://users/update_avatar" : "");
        if (!store.posters.isEmpty()) {
            j.put("poster", store.posters.get(0));
        }
        User matchmaker = me == null ? null : store.inviter(me, me.text("invited_code"));
        Room room = matchmaker == null || matchmaker.userRole != 1 ? null : store.roomOf(matchmaker.id);
        if (room != null && room.ownerId == matchmaker.id && room.freeSeat() != null) {
            j.put("matchmaker_line", Json.obj().with("room_id", room.id).with("room_seat_id", room.freeSeat().id));
        }
        return j;
    }

    /** Users for a home tab: 0 everybody, 1 online now, 2 newest accounts; opposite sex first. */
    List<User> homeUsers(final User me, int type) {
        List<User> list = new ArrayList<User>();
        for (User u : users.others(me)) {
            if (type == 1 && !store.isOnline(u)) {
                continue;
            }
            list.add(u);
        }
        if (type == 2) {
            Collections.sort(list, new Comparator<User>() {
                @Override
                public int compare(User a, User b) {
                    return b.id - a.id;
                }
            });
        }
        final int mySex = me == null ? -2 : me.number("sex");
        if (mySex == 0 || mySex == 1) {
            List<User> opposite = new ArrayList<User>();
            List<User> rest = new ArrayList<User>();
            for (User u : list) {
                if (u.number("sex") == 1 - mySex) {
                    opposite.add(u);
                } else {
                    rest.add(u);
                }
            }
            opposite.addAll(rest);
            list = opposite;
        }
        return list;
    }

    /** Open rooms of a live type (0 = all), newest first. */
    List<Room> rooms(int liveType) {
        List<Room> list = new ArrayList<Room>();
        for (int i = store.rooms.size() - 1; i >= 0; i--) {
            Room r = store.rooms.get(i);
            if (r.open && (liveType == 0 || r.liveType == liveType)) {
                list.add(r);
            }
        }
        return list;
    }

    private List<Json> roomJson(List<Room> rooms, User me) {
        List<Json> out = new ArrayList<Json>();
        for (Room r : rooms) {
            out.add(views.room(r, me));
        }
        return out;
    }

    /** Banners, tabs and recommended rooms: sent with the first page of the home lists. */
    private void firstPageExtras(Json j, User me) {
        j.put("banners", store.banners);
        j.put("middle_tabs", store.middleTabs);
        List<Room> rec = rooms(0);
        j.put("recommend_rooms", roomJson(rec.subList(0, Math.min(4, rec.size())), me));
    }

    /** h_type 0: users; any other h_type: rooms of that live type. page/per_page as given. */
    @Route("GET /api/home/index")
    public Object index(Request req) {
        User me = req.me();
        int hType = req.intParam("h_type", 0);
        Json j = Json.ok();
        if (hType == 0) {
            j.put("users", views.users(j.page(req, homeUsers(me, 0)), me));
        } else {
            j.put("rooms", roomJson(j.page(req, rooms(hType)), me));
        }
        j.put("h_type", hType);
        if (req.intParam("page", 1) <= 1) {
            firstPageExtras(j, me);
        }
        return j;
    }

    /**
     * type is a home tab (meet_menus: users) or a date-room menu (product_menus h_type: rooms);
     * the answer carries both lists, paged together.
     */
    @Route("GET /api/home/index_v2")
    public Object indexV2(Request req) {
        User me = req.me();
        int type = req.intParam("type", 0);
        List<User> userList = homeUsers(me, type);
        List<Room> roomList = type == 0 ? new ArrayList<Room>() : rooms(type);
        Json j = Json.ok();
        List<User> userPage = j.page(req, userList);
        Json roomPaging = Json.obj();
        List<Room> roomPage = roomPaging.page(req, roomList);
        if ((Integer) roomPaging.get("total_page") > (Integer) j.get("total_page")) {
            j.put("total_page", roomPaging.get("total_page"));
            j.put("total_entries", roomPaging.get("total_entries"));
        }
        j.put("users", views.users(userPage, me));
        j.put("rooms", roomJson(roomPage, me));
        if (req.intParam("page", 1) <= 1) {
            firstPageExtras(j, me);
        }
        return j;
    }

    /**
     * A dates-tab page: h_type 0 lists users, any other h_type the open rooms of that live type.
     * The first users page also recommends up to six users I have not greeted yet.
     */
    @Route("GET /api/rooms")
    public Object roomList(Request req) {
        User me = req.me();
        int hType = req.intParam("h_type", 0);
        Json j = Json.ok();
        if (hType == 0) {
            List<User> all = homeUsers(me, 0);
            j.put("users", views.users(j.page(req, all), me));
            List<User> ungreeted = new ArrayList<User>();
            for (User u : req.intParam("page", 1) <= 1 ? all : new ArrayList<User>()) {
                if (ungreeted.size() < 6 && !views.saidHello(me, u)) {
                    ungreeted.add(u);
                }
            }
            if (!ungreeted.isEmpty()) {
                j.put("recommend_users", views.users(ungreeted, me));
            }
        } else {
            j.put("rooms", roomJson(j.page(req, rooms(hType)), me));
        }
        return j;
    }

    /** Users I have no relation with yet (not followed, not friends), opposite sex first. */
    private List<User> fateUsers(User me) {
        List<User> list = new ArrayList<User>();
        for (User u : homeUsers(me, 0)) {
            if (!store.isFollowing(me.id, u.id) && !store.isFriend(me.id, u.id)) {
                list.add(u);
            }
        }
        return list;
    }

    @Route("GET /api/home/home_meet_fate")
    public Object homeMeetFate(Request req) {
        User me = req.me();
        List<User> fate = fateUsers(me);
        Json j = Json.ok();
        j.put("meet_fate_users", views.users(fate.subList(0, Math.min(3, fate.size())), me));
        j.put("marriage_num", String.valueOf(store.couples.size() / 2));
        return j;
    }

    @Route("GET /api/home/meet_fate")
    public Object meetFate(Request req) {
        User me = req.me();
        Json j = Json.ok();
        j.put("users", views.users(j.page(req, fateUsers(me)), me));
        return j;
    }

    /** Users who wrote a monologue (情感独白), most recently active first. */
    @Route("GET /api/home/emotion")
    public Object emotion(Request req) {
        User me = req.me();
        List<User> list = new ArrayList<User>();
        for (User u : users.others(me)) {
            if (u.text("monologue") != null) {
                list.add(u);
            }
        }
        Json j = Json.ok();
        j.put("users", views.users(j.page(req, list), me));
        return j;
    }

    /** Called when the main screen opens: counts as activity. */
    @Route("GET /api/home/initialize")
    public Object initialize(Request req) {
        User me = req.me();
        me.lastActiveAt = System.currentTimeMillis();
        return Json.ok();
    }

    @Route("GET /api/banners")
    public Object banners(Request req) {
        return Json.ok().with("banners", store.banners);
    }

    @Route("POST /api/posters/click")
    public Object posterClick(Request req) {
        req.me();
        int id = req.intParam("id", 0);
        for (Json p : store.posters) {
            if (Integer.valueOf(id).equals(p.get("id"))) {
                Integer n = store.posterClicks.get(id);
                store.posterClicks.put(id, n == null ? 1 : n + 1);
                return Json.ok();
            }
        }
        throw new ApiException(Codes.FAIL, "海报不存在");
    }
}
