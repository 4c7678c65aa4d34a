/*
 * Builds the JSON views of users and rooms from Store state. user() gathers the profile, online
 * state, room and seat, and the viewer's relation to the user. userDetail() and users() add to
 * that view, while basic() and room() give lighter ones. Coded answers become Chinese labels
 * through the fixed tables. Age is worked out from the birthday, and so is the sign when none is
 * stored. Hearts, flowers, new visitors, new followers and new gifts are counted by scanning the
 * Store collections on every call.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns state into the JSON objects the app's beans read (UserSimpleP field names and types).
 * Values that are not set are left out, so the bean keeps its own default (-2 / "").
 */
public class Views {
    static final String[] EDUCATION = {"", "高中及以下", "中专", "大专", "本科", "硕士", "博士"};
    static final String[] INCOME = {"", "3000元以下", "3000-5000元", "5000-8000元", "8000-12000元", "12000-20000元", "20000元以上"};
    static final String[] MARRIED = {"", "未婚", "离异", "丧偶"};
    static final String[] CHILD = {"", "无", "有，和我住在一起", "有，不和我住在一起"};
    static final String[] WANT_CHILD = {"", "想要", "不想要", "视情况而定"};
    static final String[] CONSTELLATION = {"", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
            "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private final Store store;

    public Views(Store store) {
        this.store = store;
    }

    static String name(String[] table, int code) {
        return code > 0 && code < table.length ? table[code] : null;
    }

    /** Age in whole years from a "yyyy-MM-dd" birthday, or -1. */
    public static int age(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return -1;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            f.setLenient(false);
            Calendar born = Calendar.getInstance();
            born.setTime(f.parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    /** Constellation code (1 白羊 .. 12 双鱼) of a "yyyy-MM-dd" birthday, or -2. */
    public static int constellation(String birthday) {
        if (birthday == null || birthday.length() < 10) {
            return -2;
        }
        try {
            int month = Integer.parseInt(birthday.substring(5, 7));
            int day = Integer.parseInt(birthday.substring(8, 10));
            // first day of each sign, by month: the sign starting in January is 水瓶 (11)
            int[] startDay = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
            int[] signOfMonth = {11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
            int sign = signOfMonth[month - 1];
            if (day < startDay[month - 1]) {
                sign = sign == 1 ? 12 : sign - 1;
            }
            return sign;
        } catch (RuntimeException e) {
            return -2;
        }
    }

    public static String timeAgo(long at) {
        long minutes = (System.currentTimeMillis() - at) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 60 * 24) {
            return (minutes / 60) + "小时前";
        }
        return (minutes / 60 / 24) + "天前";
    }

    public static String date(long at) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(at));
    }

    static String address(User u) {
        StringBuilder sb = new StringBuilder();
        if (u.text("province_name") != null) {
            sb.append(u.text("province_name"));
        }
        if (u.text("city_name") != null && !u.text("city_name").equals(u.text("province_name"))) {
            sb.append(u.text("city_name"));
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * A user as another user (viewer, may be null) sees him: public profile, online state and the
     * viewer's relation to him. Own extras (balance, counts, mobile) only when viewer is the user.
     */
    public Json user(User u, User viewer) {
        Json j = Json.obj();
        j.put("id", u.id);
        j.put("uid", u.uid());
        for (String key : User.TEXT_FIELDS) {
            if (!key.equals("click_from") && !key.equals("invited_code")) {
                j.with(key, u.text(key));
            }
        }
        for (String key : User.NUMBER_FIELDS) {
            if (u.number(key) != -2) {
                j.put(key, u.number(key));
            }
        }
        int age = age(u.text("birthday"));
        if (age >= 0) {
            j.put("age", String.valueOf(age));
        }
        if (u.number("constellation") == -2 && constellation(u.text("birthday")) != -2) {
            j.put("constellation", constellation(u.text("birthday")));
        }
        j.with("address_name", address(u));
        if (u.avatar != null) {
            String url = store.url(u.avatar.path);
            j.put("avatar_url", url);
            j.put("avatar_small_url", url);
            j.put("avatar_big_url", url);
            j.put("avatar_60x60_url", url);
            j.put("avatar_100x100_url", url);
            // no one reviews avatars here: an uploaded one passes at once (1; 3 is under review)
            j.put("avatar_auth", 1);
        } else {
            j.put("avatar_auth", 0);
            j.put("is_remind_avatar", viewer != null && viewer.id == u.id);
        }
        j.put("emchat_id", u.emchatId());
        j.put("blind_date_times", u.blindDates);
        j.put("user_role", u.userRole);
        j.put("vip_status", u.isVip() ? 1 : 0);
        j.put("vip_status_text", u.isVip() ? "会员" : "");
        if (u.vipExpiresAt > 0) {
            j.put("vip_expired_at", (int) (u.vipExpiresAt / 1000));
            j.put("vip_expired_at_date", date(u.vipExpiresAt));
        }
        j.put("id_card_auth_status", u.idCardAuthStatus);
        j.put("face_auth_status", u.faceAuthStatus);
        j.put("car_auth_status", u.carAuthStatus);
        j.put("house_auth_status", u.houseAuthStatus);
        boolean online = store.isOnline(u);
        j.put("user_online_time_status", online ? 1 : 0);
        j.put("user_online_time_text", online ? "在线" : timeAgo(u.lastActiveAt) + "在线");
        j.put("active_time_text", timeAgo(u.lastActiveAt) + "活跃");
        j.put("is_single_user", !store.couples.containsKey(u.id));
        j.with("coupler_id", store.couples.get(u.id));
        int heartNum = 0;
        for (java.util.Map.Entry<String, Integer> e : store.hearts.entrySet()) {
            if (e.getKey().endsWith(":" + u.id)) {
                heartNum += e.getValue();
            }
        }
        j.put("heart_num", heartNum);
        Integer flowers = store.flowers.get(u.id);
        j.put("flower_num", String.valueOf(flowers == null ? 0 : flowers));
        Room room = store.roomOf(u.id);
        if (room != null) {
            j.put("current_room_id", room.id);
            j.put("room_id", room.id);
            j.put("current_room_live_type", room.liveType);
            j.put("live_status", true);
            boolean onSeat = room.seatOf(u.id) != null;
            j.put("is_on_seat", onSeat);
            j.put("in_room_seat", onSeat);
            if (onSeat) {
                j.put("current_room_seat_id", room.seatOf(u.id).id);
            }
        }
        if (viewer != null && viewer.id != u.id) {
            j.put("is_follow", store.isFollowing(viewer.id, u.id));
            boolean friend = store.isFriend(viewer.id, u.id);
            Store.FriendRequest sent = store.friendRequests.get(Store.pair(viewer.id, u.id));
            Store.FriendRequest asked = store.friendRequests.get(Store.pair(u.id, viewer.id));
            // 1 friends, 2 my request waiting, 3 theirs waiting, 0 none
            j.put("user_friend_relative", friend ? 1 : (sent != null && sent.status == 0 ? 2
                    : (asked != null && asked.status == 0 ? 3 : 0)));
            j.with("friend_note", friend ? store.friendNotes.get(Store.pair(viewer.id, u.id)) : null);
            j.put("is_blacked", store.isBlacked(viewer.id, u.id));
            j.put("is_top", store.toppedSingles.contains(Store.pair(viewer.id, u.id)));
        }
        if (viewer != null && viewer.id == u.id) {
            j.with("mobile", u.mobile);
            j.put("ormosia", u.ormosia);
            j.put("im_password", u.imPassword);
            j.put("agora_rtm_token", u.rtmToken);
            j.put("app_id", store.agoraAppId);
            j.put("can_change_mobile", u.mobileChangedAt < System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
            j.put("visit_num", newVisitors(u));
            j.put("follower_num", newFollowers(u));
            j.put("gift_num", newGifts(u));
        }
        return j;
    }

    /** user() plus the detail page blocks: basic, spouse and albums. */
    public Json userDetail(User u, User viewer) {
        Json j = user(u, viewer);
        Json basic = Json.obj();
        basic.with("address_name", address(u));
        int age = age(u.text("birthday"));
        basic.with("age", age >= 0 ? String.valueOf(age) : null);
        basic.with("birthday", u.text("birthday"));
        int c = u.number("constellation") != -2 ? u.number("constellation") : constellation(u.text("birthday"));
        basic.with("constellation_text", name(CONSTELLATION, c));
        if (u.number("height") > 0) {
            basic.put("height", u.number("height"));
        }
        basic.with("income_name", name(INCOME, u.number("income")));
        basic.with("edu_name", name(EDUCATION, u.number("education")));
        basic.with("married_name", name(MARRIED, u.number("married")));
        basic.with("child", name(CHILD, u.number("child")));
        basic.with("want_child_name", name(WANT_CHILD, u.number("want_child")));
        basic.with("industry_name", u.text("industry_name"));
        basic.with("occupation_name", u.text("occupation_name"));
        j.put("basic", basic);
        Json spouse = Json.obj();
        spouse.with("spouse_province_name", u.text("spouse_province_name"));
        spouse.with("spouse_city_name", u.text("spouse_city_name"));
        spouse.with("spouse_area_name", u.text("spouse_area_name"));
        for (String key : new String[]{"spouse_age_min", "spouse_age_max", "spouse_height_min", "spouse_height_max"}) {
            if (u.number(key) != -2) {
                spouse.put(key, u.number(key));
            }
        }
        spouse.with("spouse_edu_name", name(EDUCATION, u.number("spouse_edu")));
        spouse.with("spouse_married_name", name(MARRIED, u.number("spouse_married")));
        spouse.with("spouse_want_child_name", name(WANT_CHILD, u.number("spouse_want_child")));
        spouse.with("spouse_income_name", name(INCOME, u.number("spouse_income")));
        j.put("spouse", spouse);
        j.put("albums", albums(u.id));
        j.put("say_hi_status", saidHello(viewer, u) ? 1 : 0);
        List<Json> groups = new ArrayList<Json>();
        for (Group g : store.groups) {
            if (!g.disbanded && g.isMember(u.id)) {
                groups.add(Json.obj().with("id", g.id).with("name", g.name).with("introduce", g.introduce)
                        .with("role", g.roleOf(u.id)));
            }
        }
        j.put("group_num", groups.size());
        j.put("groups", groups.subList(0, Math.min(3, groups.size())));
        // the avatar of who guards u most, shown beside u's own (the first of his guard_me list)
        User guard = null;
        int most = 0;
        for (Map.Entry<String, Integer> e : store.guards.entrySet()) {
            String[] ids = e.getKey().split(":");
            if (Integer.parseInt(ids[1]) == u.id && e.getValue() > most) {
                most = e.getValue();
                guard = store.user(Integer.parseInt(ids[0]));
            }
        }
        if (guard != null && guard.avatar != null) {
            j.put("guard_me_avatar_url", store.url(guard.avatar.path));
        }
        return j;
    }

    /** Whether viewer has greeted u (a one-to-one "ring" message); an int 0/1 in the user lists and cards. */
    boolean saidHello(User viewer, User u) {
        if (viewer == null) {
            return false;
        }
        for (Message m : store.messages) {
            if (m.groupId == 0 && m.senderId == viewer.id && m.receiverId == u.id && "ring".equals(m.messageType)) {
                return true;
            }
        }
        return false;
    }

    public List<Json> albums(int userId) {
        List<Json> out = new ArrayList<Json>();
        for (Store.Album a : store.albumsOf(userId)) {
            out.add(album(a));
        }
        return out;
    }

    public Json album(Store.Album a) {
        String url = store.url(a.image.path);
        return Json.obj().with("id", a.id).with("image_url", url).with("image_small_url", url)
                .with("image_60x60_url", url).with("image_big_url", url).with("status", a.status)
                .with("auth_status_text", a.status == 1 ? "" : "审核中");
    }

    public List<Json> users(List<User> list, User viewer) {
        List<Json> out = new ArrayList<Json>();
        for (User u : list) {
            out.add(user(u, viewer).with("say_hi_status", saidHello(viewer, u) ? 1 : 0));
        }
        return out;
    }

    /** Distinct visitors since the user last read his visitors list. */
    public int newVisitors(User u) {
        java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
        for (Store.Visit v : store.visits) {
            if (v.toId == u.id && v.at > u.visitorsReadAt && !store.blockedBetween(u.id, v.fromId)) {
                ids.add(v.fromId);
            }
        }
        return ids.size();
    }

    /** Gifts received since the user last read his received gifts. */
    public int newGifts(User u) {
        int n = 0;
        for (Store.GiftRecord r : store.giftRecords) {
            if (r.receiverId == u.id && r.at > u.giftsReadAt) {
                n++;
            }
        }
        return n;
    }

    /** Followers gained since the user last read his followers list. */
    public int newFollowers(User u) {
        int n = 0;
        for (java.util.Map.Entry<String, Long> e : store.follows.entrySet()) {
            if (e.getKey().endsWith(":" + u.id) && e.getValue() > u.followersReadAt) {
                n++;
            }
        }
        return n;
    }

    /**
     * A user as the live room and pushes show him (UserBasicInfo): id and user_id are both his id;
     * is_follow is the viewer's follow.
     */
    public Json basic(User u, User viewer) {
        Json j = Json.obj().with("id", u.id).with("user_id", u.id).with("nickname", u.nickname())
                .with("sex", u.number("sex") == -2 ? null : u.number("sex"))
                .with("city_name", u.text("city_name")).with("province_name", u.text("province_name"))
                .with("address_name", address(u)).with("emchat_id", u.emchatId())
                .with("vip_status", u.isVip() ? 1 : 0).with("user_role", u.userRole)
                .with("client_status", u.clientStatus);
        int age = age(u.text("birthday"));
        if (age >= 0) {
            j.put("age", String.valueOf(age));
        }
        if (u.number("height") > 0) {
            j.put("height", u.number("height"));
        }
        if (u.avatar != null) {
            String url = store.url(u.avatar.path);
            j.put("avatar_url", url);
            j.put("avatar_small_url", url);
            j.put("avatar_60x60_url", url);
            j.put("avatar_100x100_url", url);
        }
        Integer flowers = store.flowers.get(u.id);
        j.put("flower_num", flowers == null ? 0 : flowers);
        Room room = store.roomOf(u.id);
        if (room != null) {
            j.put("current_room_id", room.id);
            Room.Seat seat = room.seatOf(u.id);
            if (seat != null) {
                j.put("current_room_seat_id", seat.id);
            }
        }
        if (viewer != null && viewer.id != u.id) {
            boolean follow = store.isFollowing(viewer.id, u.id);
            j.put("is_follow", follow);
            j.put("isFollow", follow);
            j.put("user_friend_relative", store.isFriend(viewer.id, u.id) ? 1 : 0);
        }
        return j;
    }

    /** A room as the home lists show it (BasicRoomB). */
    public Json room(Room r, User viewer) {
        User owner = store.user(r.ownerId);
        Json j = Json.obj().with("id", r.id).with("name", r.name).with("live_type", r.liveType)
                .with("user_num", String.valueOf(r.userIds.size())).with("label_image", r.labelImage);
        if (owner != null) {
            j.with("user_id", owner.id).with("user_nickname", owner.nickname())
                    .with("user_city_name", owner.text("city_name"));
            if (owner.avatar != null) {
                j.with("user_avatar_url", store.url(owner.avatar.path));
            }
        }
        List<Json> onSeat = new ArrayList<Json>();
        for (Integer id : r.seatUserIds()) {
            User s = store.user(id);
            if (s == null) {
                continue;
            }
            Json seat = Json.obj().with("user_id", s.id).with("user_nickname", s.nickname());
            if (s.avatar != null) {
                seat.with("user_avatar_small_url", store.url(s.avatar.path));
            }
            onSeat.add(seat);
            if (s.id != r.ownerId && !j.containsKey("room_seat_user")) {
                j.put("room_seat_user", user(s, viewer));
                if (s.avatar != null) {
                    j.put("other_user_avatar_url", store.url(s.avatar.path));
                }
            }
        }
        j.put("on_seat_users", onSeat);
        return j;
    }
}
