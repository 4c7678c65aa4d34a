package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Users and profiles: own info, cards (a card seen by another user is a visit), profile update
 * with avatar upload, search, and the user lists (nearby, active, singles, hearts, flowers,
 * guards), plus the room-side user actions of this part (batch invite up, can introduce).
 */
public class UserApi {
    private final Store store;
    private final Views views;

    public UserApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    /** Everybody the user may see in a list, most recently active first. */
    List<User> others(User me) {
        List<User> out = new ArrayList<User>();
        for (User u : store.users.values()) {
            if (!store.hiddenFrom(me, u)) {
                out.add(u);
            }
        }
        sortByActivity(out);
        return out;
    }

    static void sortByActivity(List<User> list) {
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return a.lastActiveAt == b.lastActiveAt ? b.id - a.id : (b.lastActiveAt > a.lastActiveAt ? 1 : -1);
            }
        });
    }

    /** A list response with one page of users under "users". */
    Json userPage(Request req, List<User> all, User viewer) {
        Json j = Json.ok();
        j.put("users", views.users(j.page(req, all), viewer));
        return j;
    }

    User target(Request req, User me) {
        int id = req.intParam("user_id", 0);
        if (id <= 0) {
            return me;
        }
        User u = store.user(id);
        if (u == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        return u;
    }

    @Route("GET /api/users/basic_info")
    public Object basicInfo(Request req) {
        User me = req.me();
        return Json.ok().merge(views.user(me, me));
    }

    @Route("POST /api/users/my")
    public Object my(Request req) {
        User me = req.me();
        Json j = Json.ok().merge(views.userDetail(me, me));
        // the rows the tab does not have as fixed rows (会员中心, 认证中心, 我的守护; it drops my_ormosia)
        List<Json> menus = new ArrayList<Json>();
        menus.add(Json.obj().with("type", "my_ormosia").with("title", "我的红豆").with("url", "url://m/users/my_ormosia")
                .with("number", String.valueOf(me.ormosia)).with("show", true));
        menus.add(Json.obj().with("type", "visited_history").with("title", "我的足迹")
                .with("url", "app://rooms/visited_history").with("show", true));
        menus.add(Json.obj().with("type", "meet_fate").with("title", "缘份推荐").with("url", "app://home/meet_fate")
                .with("show", true));
        j.put("menu_config", menus);
        return j;
    }

    /** Own detail, or another user's with user_id (which counts as a visit). */
    @Route("POST /api/users/detail")
    public Object detail(Request req) {
        return card(req);
    }

    @Route("POST /api/users/user_card")
    public Object userCard(Request req) {
        return card(req);
    }

    private Json card(Request req) {
        User me = req.me();
        User u = target(req, me);
        if (u.id != me.id) {
            if (store.isBlacked(u.id, me.id)) {
                throw new ApiException(Codes.FAIL, "对方已将你拉黑");
            }
            store.visits.add(new Store.Visit(me.id, u.id));
        }
        return Json.ok().merge(views.userDetail(u, me));
    }

    @Route("POST /api/users/update")
    public Object update(Request req) {
        User me = req.me();
        Map<String, Object> changes = new HashMap<String, Object>();
        for (String key : User.TEXT_FIELDS) {
            if (req.param(key) != null) {
                changes.put(key, req.param(key).trim());
            }
        }
        for (String key : User.NUMBER_FIELDS) {
            if (req.has(key)) {
                changes.put(key, req.intParam(key, -2));
            }
        }
        if (changes.containsKey("nickname")) {
            String nickname = (String) changes.get("nickname");
            if (nickname.isEmpty() || nickname.length() > 16) {
                throw new ApiException(Codes.FAIL, "昵称长度为1-16个字");
            }
        }
        if (changes.containsKey("sex")) {
            int sex = (Integer) changes.get("sex");
            if (sex != 0 && sex != 1) {
                throw new ApiException(Codes.FAIL, "性别不正确");
            }
        }
        if (changes.containsKey("birthday") && !((String) changes.get("birthday")).isEmpty()) {
            int age = Views.age((String) changes.get("birthday"));
            if (age < 0) {
                throw new ApiException(Codes.FAIL, "生日格式不正确");
            }
            if (age < 18) {
                throw new ApiException(Codes.FAIL, "年龄需满18岁");
            }
        }
        if (changes.containsKey("invited_code") && !((String) changes.get("invited_code")).isEmpty()) {
            if (store.inviter(me, (String) changes.get("invited_code")) == null) {
                throw new ApiException(Codes.FAIL, "邀请码不存在");
            }
        }
        Upload avatar = req.file("avatar_file");
        if (avatar != null && avatar.bytes.length == 0) {
            throw new ApiException(Codes.FAIL, "头像上传失败");
        }
        for (Map.Entry<String, Object> e : changes.entrySet()) {
            if ("".equals(e.getValue())) {
                me.profile.remove(e.getKey());
            } else {
                me.profile.put(e.getKey(), e.getValue());
            }
        }
        if (avatar != null) {
            me.avatar = store.keep(avatar);
        }
        return Json.ok("保存成功").merge(views.user(me, me)).with("error_url", "");
    }

    @Route("POST /api/users/search")
    public Object search(Request req) {
        User me = req.me();
        String q = req.str("s_param");
        List<User> found = new ArrayList<User>();
        for (User u : others(me)) {
            if (!q.isEmpty() && !(String.valueOf(u.uid()).equals(q) || String.valueOf(u.id).equals(q)
                    || u.nickname().contains(q) || q.equals(u.mobile))) {
                continue;
            }
            if (!matchesText(req, "province_name", u) || !matchesText(req, "city_name", u)
                    || !matchesText(req, "area_name", u)) {
                continue;
            }
            int age = Views.age(u.text("birthday"));
            if (!inRange(req, "age_min", "age_max", age) || !inRange(req, "height_min", "height_max", u.number("height"))) {
                continue;
            }
            if (!matchesCode(req, "income", u.number("income")) || !matchesCode(req, "education", u.number("education"))
                    || !matchesCode(req, "married", u.number("married"))
                    || !matchesCode(req, "want_child", u.number("want_child"))) {
                continue;
            }
            // status 1 is what the profile pages and the invite list show as a passed check
            if ((isSet(req, "car") && u.carAuthStatus != 1) || (isSet(req, "house") && u.houseAuthStatus != 1)) {
                continue;
            }
            found.add(u);
        }
        Json j = Json.ok();
        j.put("users", views.users(j.page(req, found, 10), me));
        j.put("s_type", req.intParam("s_type", 0));
        return j;
    }

    /** A filter value counts when it is not empty and not one of the "不限" values 0/-1/-2. */
    private static boolean isSet(Request req, String key) {
        String v = req.str(key);
        return !v.isEmpty() && !v.equals("0") && !v.equals("-1") && !v.equals("-2") && !v.equals("不限");
    }

    private static boolean matchesText(Request req, String key, User u) {
        return !isSet(req, key) || req.str(key).equals(u.text(key));
    }

    private static boolean matchesCode(Request req, String key, int value) {
        return !isSet(req, key) || req.intParam(key, -2) == value;
    }

    private static boolean inRange(Request req, String minKey, String maxKey, int value) {
        if (isSet(req, minKey) && (value < 0 || value < req.intParam(minKey, 0))) {
            return false;
        }
        return !isSet(req, maxKey) || (value >= 0 && value <= req.intParam(maxKey, 0));
    }

    /** Users in my city (everybody when I have not set one). */
    @Route("GET /api/users/nearby")
    public Object nearby(Request req) {
        User me = req.me();
        String city = me.text("city_name");
        List<User> list = new ArrayList<User>();
        for (User u : others(me)) {
            if (city == null || city.equals(u.text("city_name"))) {
                list.add(u);
            }
        }
        return userPage(req, list, me);
    }

    @Route("GET /api/users/active_users")
    public Object activeUsers(Request req) {
        User me = req.me();
        List<User> list = new ArrayList<User>();
        for (User u : others(me)) {
            if (store.hasSession(u)) {
                list.add(u);
            }
        }
        return userPage(req, list, me);
    }

    /** Single users (not in a couple), pinned ones first, hidden ones left out. */
    @Route("GET /api/users/single_users")
    public Object singleUsers(Request req) {
        User me = req.me();
        List<User> pinned = new ArrayList<User>();
        List<User> rest = new ArrayList<User>();
        for (User u : others(me)) {
            if (store.hiddenSingles.contains(Store.pair(me.id, u.id)) || store.couples.containsKey(u.id)) {
                continue;
            }
            if (store.toppedSingles.contains(Store.pair(me.id, u.id))) {
                pinned.add(u);
            } else {
                rest.add(u);
            }
        }
        pinned.addAll(rest);
        return userPage(req, pinned, me);
    }

    @Route("GET /api/users/del_single_user")
    public Object delSingleUser(Request req) {
        User me = req.me();
        User u = target(req, null);
        if (u == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        store.hiddenSingles.add(Store.pair(me.id, u.id));
        store.toppedSingles.remove(Store.pair(me.id, u.id));
        return Json.ok("操作成功");
    }

    /** type 1 pins the user at the top of my singles, any other type unpins. */
    @Route("GET /api/users/top_single_user")
    public Object topSingleUser(Request req) {
        User me = req.me();
        User u = target(req, null);
        if (u == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        if (req.intParam("type", 0) == 1) {
            store.toppedSingles.add(Store.pair(me.id, u.id));
            store.hiddenSingles.remove(Store.pair(me.id, u.id));
            return Json.ok("已置顶");
        }
        store.toppedSingles.remove(Store.pair(me.id, u.id));
        return Json.ok("已取消置顶");
    }

    /** Users who gave hearts to user_id (default me), most hearts first. */
    @Route("GET /api/users/heart_users")
    public Object heartUsers(Request req) {
        User me = req.me();
        User target = me;
        int id = req.intParam("user_id", 0);
        if (id > 0 && store.user(id) != null) {
            target = store.user(id);
        }
        final Map<Integer, Long> count = new HashMap<Integer, Long>();
        for (Map.Entry<String, Integer> e : store.hearts.entrySet()) {
            String[] ids = e.getKey().split(":");
            if (Integer.parseInt(ids[1]) == target.id) {
                count.put(Integer.parseInt(ids[0]), (long) e.getValue());
            }
        }
        List<User> list = new ArrayList<User>();
        for (Integer from : count.keySet()) {
            User u = store.user(from);
            if (!store.hiddenFrom(me, u)) {
                list.add(u);
            }
        }
        Store.sortDesc(list, count);
        Json j = Json.ok();
        List<Json> users = new ArrayList<Json>();
        for (User u : j.page(req, list)) {
            users.add(views.user(u, me).with("heart_num", count.get(u.id).intValue()));
        }
        j.put("users", users);
        return j;
    }

    /** Users ranked by flowers received. */
    @Route("POST /api/users/flower_rank_list")
    public Object flowerRankList(Request req) {
        User me = req.me();
        final Map<Integer, Long> count = new HashMap<Integer, Long>();
        List<User> list = new ArrayList<User>();
        for (Map.Entry<Integer, Integer> e : store.flowers.entrySet()) {
            User u = store.user(e.getKey());
            if (e.getValue() > 0 && u != null && (u.id == me.id || !store.hiddenFrom(me, u))) {
                count.put(u.id, (long) e.getValue());
                list.add(u);
            }
        }
        Store.sortDesc(list, count);
        Json j = Json.ok();
        int perPage = req.intParam("per_page", 20);
        int rank = (Math.max(1, req.intParam("page", 1)) - 1) * (perPage > 0 ? perPage : 20);
        List<Json> users = new ArrayList<Json>();
        for (User u : j.page(req, list)) {
            users.add(views.user(u, me).with("rank", ++rank));
        }
        j.put("users", users);
        int myRank = list.indexOf(me);
        j.put("my_rank", myRank < 0 ? 0 : myRank + 1);
        return j;
    }

    /** type guard_me: who guards user_id (default me); any other type: whom user_id guards. */
    @Route("GET /api/guards")
    public Object guards(Request req) {
        User me = req.me();
        User target = target(req, me);
        boolean guardMe = !req.has("type") || req.str("type").equals("guard_me");
        final Map<Integer, Long> amount = new HashMap<Integer, Long>();
        List<User> list = new ArrayList<User>();
        for (Map.Entry<String, Integer> e : store.guards.entrySet()) {
            String[] ids = e.getKey().split(":");
            int guardian = Integer.parseInt(ids[0]);
            int guarded = Integer.parseInt(ids[1]);
            int other = guardMe ? (guarded == target.id ? guardian : 0) : (guardian == target.id ? guarded : 0);
            User u = store.user(other);
            if (u != null) {
                amount.put(u.id, (long) e.getValue());
                list.add(u);
            }
        }
        Store.sortDesc(list, amount);
        Json j = Json.ok();
        List<Json> users = new ArrayList<Json>();
        int rank = 0;
        for (User u : j.page(req, list)) {
            users.add(views.user(u, me).with("rank", ++rank).with("guard", amount.get(u.id).intValue()));
        }
        j.put("users", users);
        return j;
    }

    /** Invites the listed users in my room onto a seat. */
    @Route("POST /api/users/batch_invite_users_up")
    public Object batchInviteUsersUp(Request req) {
        User me = req.me();
        Room room = store.roomOf(me.id);
        if (room == null || room.ownerId != me.id) {
            throw new ApiException(Codes.FAIL, "只有房主可以邀请上麦");
        }
        int invited = 0;
        for (String s : req.required("user_ids", "用户").split(",")) {
            int id;
            try {
                id = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (id != me.id && room.userIds.contains(id) && !room.seatUserIds().contains(id)) {
                room.invitedUpIds.add(id);
                room.invitedSeat.put(id, 0);
                invited++;
            }
        }
        if (invited == 0) {
            throw new ApiException(Codes.FAIL, "没有可邀请上麦的用户");
        }
        return Json.ok("已邀请" + invited + "位用户上麦");
    }

    /** Whether user_id may be introduced: another single user, not blacked either way. */
    @Route("POST /api/users/can_introduce_user")
    public Object canIntroduceUser(Request req) {
        User me = req.me();
        User u = target(req, null);
        if (u == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        if (u.id == me.id) {
            throw new ApiException(Codes.FAIL, "不能介绍自己");
        }
        if (store.blockedBetween(me.id, u.id)) {
            throw new ApiException(Codes.FAIL, "暂时无法介绍该用户");
        }
        if (store.couples.containsKey(u.id)) {
            throw new ApiException(Codes.FAIL, "该用户不是单身");
        }
        return Json.ok();
    }
}
