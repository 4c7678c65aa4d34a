package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gifts: the shop list and resources, giving from the shop (ormosia) or the backpack, gift walls,
 * sent and received lists and the car shown when entering a room. Giving moves ormosia (or
 * backpack items), counts for the receiver's flowers and the giver's guard amount, and counts in
 * the room's rank when given in a room. A receiver outside a room is told over the hub
 * (action send_gift); in a room the giver's app tells the room itself.
 */
public class GiftApi {
    /** A 1x1 GIF: the picture of gifts and emoticons. */
    static final byte[] PIXEL = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, -1, -1, -1, 0, 0, 0, 33, -7, 4, 1, 0,
            0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};
    static final int GIFT_TYPE_CAR = 2;

    private final Store store;
    private final Views views;
    private final Hub hub;

    public GiftApi(Store store, Views views, Hub hub) {
        this.store = store;
        this.views = views;
        this.hub = hub;
        for (Store.Gift g : store.gifts) {
            if (g.image == null) {
                g.image = store.keep(new Upload("gift", "gift" + g.id + ".gif", "image/gif", PIXEL));
            }
        }
        for (Store.Emoji e : store.emojis) {
            if (e.image == null) {
                e.image = store.keep(new Upload("emoji", "emoji" + e.id + ".gif", "image/gif", PIXEL));
            }
        }
    }

    // ---- views ----

    /** A gift of a list (GiftInfoB). */
    Json gift(Store.Gift g) {
        String url = g.image == null ? null : store.url(g.image.path);
        return Json.obj().with("id", g.id).with("gift_id", g.id).with("name", g.name).with("amount", g.amount)
                .with("image_url", url).with("image_small_url", url).with("render_type", g.renderType)
                .with("svga_image_name", "").with("svga_image_url", "").with("gift_type", g.car ? GIFT_TYPE_CAR : 1)
                .with("status", 0);
    }

    /** The gift notice the app animates (GiftNotifyB). */
    Json notify(User sender, List<User> receivers, Store.Gift g, int num, boolean fromBackpack, Room room) {
        String url = g.image == null ? null : store.url(g.image.path);
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        List<Integer> receiverIds = new ArrayList<Integer>();
        for (User r : receivers) {
            if (ids.length() > 0) {
                ids.append(',');
                names.append('、');
            }
            ids.append(r.id);
            names.append(r.nickname());
            receiverIds.add(r.id);
        }
        Json j = Json.obj().with("id", g.id).with("name", g.name).with("image_url", url).with("image_small_url", url)
                .with("num", num).with("render_type", g.renderType).with("svga_image_name", "").with("svga_image_url", "")
                .with("is_backpack", fromBackpack ? 1 : 0).with("sender_id", sender.id)
                .with("sender_nickname", sender.nickname()).with("sender_avatar_small_url", avatar(sender))
                .with("user_id", ids.toString()).with("user_nickname", names.toString())
                .with("receiver_ids", receiverIds)
                .with("notice_content", sender.nickname() + "送给" + names + num + "个" + g.name);
        if (receivers.size() == 1) {
            j.put("user_avatar_small_url", avatar(receivers.get(0)));
        }
        if (room != null) {
            Json ranks = Json.obj();
            for (User r : receivers) {
                ranks.put(String.valueOf(r.id), topFans(room, r.id));
            }
            j.put("rank_list", ranks);
        }
        if (room != null) {
            List<Json> seats = new ArrayList<Json>();
            for (Room.Seat s : room.seats) {
                if (s.userId > 0) {
                    seats.add(Json.obj().with("id", s.userId).with("flower_num", received(room, s.userId)));
                }
            }
            j.put("multi_seats_flower_num", seats);
        }
        return j;
    }

    String avatar(User u) {
        return u.avatar == null ? null : store.url(u.avatar.path);
    }

    /** Who gave userId the most in this room (gift value), the most first. */
    static List<Integer> fans(Room room, int userId) {
        final Map<Integer, Integer> from = room.flowers.get(userId);
        List<Integer> senders = new ArrayList<Integer>();
        if (from != null) {
            senders.addAll(from.keySet());
            Collections.sort(senders, new java.util.Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return from.get(b) - from.get(a);
                }
            });
        }
        return senders;
    }

    /** The first three fans of userId in this room as the room shows them beside him (flower_rank_users). */
    List<Json> topFans(Room room, int userId) {
        List<Json> out = new ArrayList<Json>();
        List<Integer> fans = fans(room, userId);
        for (Integer id : fans.subList(0, Math.min(3, fans.size()))) {
            out.add(Json.obj().with("id", id).with("avatar_small_url", avatar(store.user(id))));
        }
        return out;
    }

    /** Gift value a user received in a room while it is open. */
    static int received(Room room, int userId) {
        Map<Integer, Integer> from = room.flowers.get(userId);
        int n = 0;
        if (from != null) {
            for (Integer v : from.values()) {
                n += v;
            }
        }
        return n;
    }

    // ---- giving ----

    /**
     * Gives num of a gift to each receiver from the shop (ormosia) or the backpack; the whole
     * price must be there (-4 with need_ormosia when the balance is short).
     */
    void give(User sender, List<User> receivers, Store.Gift g, int num, Room room, boolean fromBackpack) {
        if (num <= 0) {
            throw new ApiException(Codes.FAIL, "礼物数量不正确");
        }
        int count = num * receivers.size();
        if (fromBackpack) {
            if (store.backpackCount(sender.id, g.id) < count) {
                throw new ApiException(Codes.FAIL, "背包中的" + g.name + "不足");
            }
            store.addToBackpack(sender.id, g.id, -count);
        } else {
            int price = g.amount * count;
            if (sender.ormosia < price) {
                throw new ApiException(Codes.NOT_ENOUGH_ORMOSIA, "红豆不足，请先充值", price - sender.ormosia, null);
            }
            sender.ormosia -= price;
        }
        int value = g.amount * num;
        for (User r : receivers) {
            store.giftRecords.add(new Store.GiftRecord(sender.id, r.id, g, num, room == null ? 0 : room.id, fromBackpack));
            Integer f = store.flowers.get(r.id);
            store.flowers.put(r.id, (f == null ? 0 : f) + value);
            if (r.id != sender.id) {
                String key = Store.pair(sender.id, r.id);
                Integer guard = store.guards.get(key);
                store.guards.put(key, (guard == null ? 0 : guard) + value);
            }
            if (room != null) {
                Integer spent = room.spent.get(sender.id);
                room.spent.put(sender.id, (spent == null ? 0 : spent) + value);
                Map<Integer, Integer> from = room.flowers.get(r.id);
                if (from == null) {
                    from = new LinkedHashMap<Integer, Integer>();
                    room.flowers.put(r.id, from);
                }
                Integer v = from.get(sender.id);
                from.put(sender.id, (v == null ? 0 : v) + value);
            }
        }
    }

    /** Tells a receiver's app about a gift given outside a room (action send_gift). */
    void pushGift(User sender, User receiver, Json notify, Store.Gift g, int num) {
        hub.push(receiver.id, Json.obj().with("action", "send_gift").with("gift", notify)
                .with("user_info", views.basic(sender, receiver)).with("user_id", sender.id)
                .with("nickname", sender.nickname()).with("avatar_small_url", avatar(sender))
                .with("gift_id", g.id).with("gift_name", g.name).with("gift_num", num)
                .with("gift_image_small_url", notify.get("image_small_url"))
                .with("content", sender.nickname() + "送给你" + num + "个" + g.name));
    }

    private Store.Gift giftParam(Request req) {
        Store.Gift g = store.gift(req.intParam("gift_id", 0));
        if (g == null) {
            throw new ApiException(Codes.FAIL, "礼物不存在");
        }
        return g;
    }

    /** Receivers named by user_id (one id or a comma list); in a room without ids, everybody on a seat. */
    private List<User> receivers(Request req, User me, Store.Gift g, Room room) {
        List<User> out = new ArrayList<User>();
        for (String s : req.str("user_id").split(",")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            User u;
            try {
                u = store.user(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                u = null;
            }
            if (u == null) {
                throw new ApiException(Codes.FAIL, "用户不存在");
            }
            if (u.id == me.id && !g.car) {
                throw new ApiException(Codes.FAIL, "不能给自己送礼物");
            }
            if (u.id != me.id && store.blockedBetween(me.id, u.id)) {
                throw new ApiException(Codes.FAIL, "对方已将你拉黑或你已将对方拉黑");
            }
            if (!out.contains(u)) {
                out.add(u);
            }
        }
        if (out.isEmpty() && room != null) {
            for (Integer id : room.seatUserIds()) {
                if (id != me.id) {
                    out.add(store.user(id));
                }
            }
            if (out.isEmpty() && room.ownerId != me.id) {
                out.add(store.user(room.ownerId));
            }
        }
        if (out.isEmpty()) {
            throw new ApiException(Codes.FAIL, "请选择送礼对象");
        }
        return out;
    }

    private Object send(Request req, boolean fromBackpack) {
        User me = req.me();
        Store.Gift g = giftParam(req);
        int num = req.intParam("gift_num", 1);
        Room room = null;
        if (req.intParam("room_id", 0) > 0) {
            room = store.room(req.intParam("room_id", 0));
            if (room == null || !room.open) {
                throw new ApiException(Codes.FAIL, "房间已关闭");
            }
        }
        List<User> to = receivers(req, me, g, room);
        give(me, to, g, num, room, fromBackpack);
        Json notify = notify(me, to, g, num, fromBackpack, room);
        if (room == null) {
            for (User r : to) {
                if (r.id != me.id) {
                    pushGift(me, r, notify, g, num);
                }
            }
        }
        return Json.ok("赠送成功").with("data", notify).with("ormosia", me.ormosia).with("gift_id", g.id)
                .with("gift_num", num).with("room_id", room == null ? null : room.id)
                .with("g_notify_channel", room == null ? null : RoomApi.NOTIFY_CHANNEL)
                .with("notify_channel", room == null ? null : RoomApi.NOTIFY_CHANNEL);
    }

    // ---- routes ----

    /** gift_type 2 lists the cars, any other type the plain gifts; ormosia is my balance. */
    @Route("GET /api/gifts/index")
    public Object index(Request req) {
        User me = req.me();
        int type = req.intParam("gift_type", 1);
        List<Json> all = new ArrayList<Json>();
        for (Store.Gift g : store.gifts) {
            if ((type == GIFT_TYPE_CAR) == g.car) {
                all.add(gift(g));
            }
        }
        int limit = req.intParam("limit", 0);
        if (limit > 0 && all.size() > limit) {
            all = all.subList(0, limit);
        }
        Json j = Json.ok();
        j.put("gifts", j.page(req, all));
        j.put("ormosia", me.ormosia);
        j.put("gift_type", type);
        j.put("limit", limit);
        j.put("src", req.intParam("src", 0));
        return j;
    }

    /** My backpack: each gift with the number I have. */
    @Route("GET /api/backpacks")
    public Object backpack(Request req) {
        User me = req.me();
        List<Json> out = new ArrayList<Json>();
        Map<Integer, Integer> bag = store.backpacks.get(me.id);
        if (bag != null) {
            for (Map.Entry<Integer, Integer> e : bag.entrySet()) {
                Store.Gift g = store.gift(e.getKey());
                if (g != null && e.getValue() > 0) {
                    out.add(gift(g).with("num", e.getValue()));
                }
            }
        }
        Json j = Json.ok();
        j.put("gifts", j.page(req, out));
        j.put("ormosia", me.ormosia);
        return j;
    }

    @Route("POST /api/gifts/create")
    public Object create(Request req) {
        return send(req, false);
    }

    @Route("POST /api/backpacks/send_gift")
    public Object sendFromBackpack(Request req) {
        return send(req, true);
    }

    /** Every gift's pictures and animation, for the app to load ahead. */
    @Route("GET /api/gifts/resources")
    public Object resources(Request req) {
        List<Json> out = new ArrayList<Json>();
        for (Store.Gift g : store.gifts) {
            out.add(gift(g));
        }
        return Json.ok().with("gifts", out);
    }

    /**
     * Gifts user_id (default me) received, one row per gift with the number; gift_type 2 shows the
     * cars only, and the car in use has status 1.
     */
    @Route("GET /api/users/gift_wall")
    public Object giftWall(Request req) {
        User me = req.me();
        int userId = req.intParam("user_id", 0);
        User owner = userId > 0 ? store.user(userId) : me;
        if (owner == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        int type = req.intParam("gift_type", 0);
        Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
        for (Store.GiftRecord r : store.giftRecords) {
            if (r.receiverId == owner.id && (type != GIFT_TYPE_CAR || r.gift.car)) {
                Integer n = counts.get(r.gift.id);
                counts.put(r.gift.id, (n == null ? 0 : n) + r.num);
            }
        }
        Integer car = store.carGifts.get(owner.id);
        List<Json> rows = new ArrayList<Json>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            Store.Gift g = store.gift(e.getKey());
            rows.add(gift(g).with("num", e.getValue()).with("status", car != null && car == g.id ? 1 : 0));
        }
        Json j = Json.ok();
        j.put("gift_lists", j.page(req, rows, 10));
        j.put("is_show_gift_num", true);
        return j;
    }

    /** type 1: gifts I received (read now); any other type: gifts I gave. Latest first. */
    @Route("GET /api/users/send_receive_gift")
    public Object sendReceive(Request req) {
        User me = req.me();
        boolean received = req.intParam("type", 0) == 1;
        List<Json> rows = new ArrayList<Json>();
        List<Store.GiftRecord> records = new ArrayList<Store.GiftRecord>(store.giftRecords);
        Collections.reverse(records);
        for (Store.GiftRecord r : records) {
            if ((received ? r.receiverId : r.senderId) != me.id) {
                continue;
            }
            User sender = store.user(r.senderId);
            User receiver = store.user(r.receiverId);
            User other = received ? sender : receiver;
            rows.add(Json.obj().with("created_at", (int) (r.at / 1000)).with("gift_name", r.gift.name)
                    .with("gift_num", r.num).with("image_small_url", r.gift.image == null ? null : store.url(r.gift.image.path))
                    .with("emchat_id", other.emchatId())
                    .with("sender_id", sender.id).with("sender_nickname", sender.nickname())
                    .with("sender_avatar_small_url", avatar(sender))
                    .with("user_id", receiver.id).with("user_nickname", receiver.nickname())
                    .with("user_avatar_small_url", avatar(receiver)));
        }
        if (received) {
            me.giftsReadAt = System.currentTimeMillis();
        }
        Json j = Json.ok();
        j.put("lists", j.page(req, rows));
        return j;
    }

    /** Shows a car I own when I enter a room. */
    @Route("POST /api/gifts/set_car_gift")
    public Object setCar(Request req) {
        User me = req.me();
        Store.Gift g = giftParam(req);
        if (!g.car) {
            throw new ApiException(Codes.FAIL, "该礼物不是座驾");
        }
        boolean owned = false;
        for (Store.GiftRecord r : store.giftRecords) {
            if (r.receiverId == me.id && r.gift.id == g.id) {
                owned = true;
            }
        }
        if (!owned) {
            throw new ApiException(Codes.FAIL, "你还没有这个座驾");
        }
        store.carGifts.put(me.id, g.id);
        return Json.ok("座驾设置成功");
    }

    @Route("POST /api/gifts/cancel_car_gift")
    public Object cancelCar(Request req) {
        User me = req.me();
        Integer car = store.carGifts.get(me.id);
        if (car == null || (req.has("gift_id") && car != req.intParam("gift_id", 0))) {
            throw new ApiException(Codes.FAIL, "该座驾未在使用");
        }
        store.carGifts.remove(me.id);
        return Json.ok("已取消座驾");
    }
}
