package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Live rooms: going live, entering (lock, other room), leaving (the owner's leaving ends the
 * room), the guest seats (apply, cancel, invite, refuse, up, down, microphones), kicking and
 * muting, cards and ranks, room extras (activities, drawing ormosia, angels, emoticons, reports,
 * screenshots) and the rooms a user visited. Each room has its Easemob chat room (chat_room_id)
 * and its Agora / RTM channel (channel_name, channel_key); the apps tell each other about room
 * events on that channel (g_notify_channel agora_rtm). The server pushes over the hub only what a
 * user outside the room must learn: an invitation onto a seat (invited_up_for_seat) and being put
 * out (live_kicked_out).
 */
public class RoomApi {
    static final String NOTIFY_CHANNEL = "agora_rtm";
    /** Minutes between two draws of ormosia in a room. */
    static final int DRAW_MINUTES = 10;

    private final Store store;
    private final Views views;
    private final Hub hub;
    private final GiftApi gifts;
    /** The picture of the room activity every room shows (its page /m/rooms/activity). */
    private final Upload activityImage;

    public RoomApi(Store store, Views views, Hub hub, GiftApi gifts) {
        this.store = store;
        this.views = views;
        this.hub = hub;
        this.gifts = gifts;
        activityImage = store.keep(new Upload("activity", "room_activity.gif", "image/gif", GiftApi.PIXEL));
    }

    // ---- views ----

    /** A seat as the room shows it (UserBasicInfo): id is the seat, user_id who sits there (0 = empty). */
    /** The one-tap gift (the room's bottom_gift, and the gift of the owner and of each seated user): the cheapest, one. */
    private Json oneTapGift() {
        Store.Gift cheapest = store.gifts.get(0);
        for (Store.Gift g : store.gifts) {
            if (g.amount < cheapest.amount) {
                cheapest = g;
            }
        }
        return Json.obj().with("id", cheapest.id).with("nums", 1).with("image_small_url", store.url(cheapest.image.path));
    }

    Json seat(Room.Seat s, User viewer) {
        Json j = s.userId > 0 ? views.basic(store.user(s.userId), viewer).with("gift", oneTapGift()) : Json.obj();
        return j.with("id", s.id).with("user_id", s.userId).with("microphone", s.microphone)
                .with("current_room_seat_id", s.id);
    }

    List<Json> seats(Room r, User viewer) {
        List<Json> out = new ArrayList<Json>();
        for (Room.Seat s : r.seats) {
            out.add(s.userId > 0 ? seat(s, viewer).with("flower_rank_users", gifts.topFans(r, s.userId)) : seat(s, viewer));
        }
        return out;
    }

    private String[] applyCounts(Room r) {
        int male = 0;
        int female = 0;
        for (Integer id : r.applications.keySet()) {
            int sex = store.user(id).number("sex");
            if (sex == 1) {
                male++;
            } else {
                female++;
            }
        }
        return new String[]{String.valueOf(male), String.valueOf(female)};
    }

    /** The room as a user entering it gets it (LiveRoomInfoP). */
    Json info(Room r, User me) {
        User owner = store.user(r.ownerId);
        String[] counts = applyCounts(r);
        Json j = Json.ok().with("id", r.id).with("name", r.name).with("live_type", r.liveType).with("label", r.label)
                .with("lock", r.locked()).with("chat_room_id", r.chatRoomId).with("channel_name", r.channelName)
                .with("channel_key", r.channelKey).with("agora_rtm_token", me.rtmToken).with("app_id", store.agoraAppId)
                .with("room_seats", seats(r, me))
                .with("room_owner", views.basic(owner, me).with("id", r.ownerSeatId).with("microphone", r.ownerMicrophone)
                        .with("gift", oneTapGift()).with("flower_rank_users", gifts.topFans(r, r.ownerId)))
                .with("bottom_gift", oneTapGift())
                .with("user_num", r.userIds.size()).with("is_follow", store.isFollowing(me.id, owner.id))
                .with("user_chat", !r.muted.contains(me.id)).with("microphone", r.ownerMicrophone ? 1 : 0)
                .with("up_seat_ormosia", store.applyUpOrmosiaNum).with("video_ormosia", String.valueOf(store.applyUpOrmosiaNum))
                .with("apply_user_num", r.applications.size()).with("apply_up_male", counts[0])
                .with("apply_up_female", counts[1]).with("room_notice", "欢迎来到" + r.name + "，请文明交友")
                .with("g_notify_channel", NOTIFY_CHANNEL);
        Integer car = store.carGifts.get(me.id);
        if (car != null) {
            Store.Gift g = store.gift(car);
            String url = store.url(g.image.path);
            j.put("user_car_gift", Json.obj().with("id", g.id).with("name", g.name).with("image_url", url)
                    .with("image_small_url", url).with("num", 1).with("render_type", g.renderType)
                    .with("sender_id", me.id).with("sender_nickname", me.nickname())
                    .with("sender_avatar_small_url", gifts.avatar(me))
                    .with("notice_content", me.nickname() + "驾驶" + g.name + "进入了房间"));
        }
        return j;
    }

    /** SimpleResultP / LiveSeatInfo extras: the application counts. */
    private Json withCounts(Json j, Room r) {
        String[] counts = applyCounts(r);
        return j.with("apply_up_male", counts[0]).with("apply_up_female", counts[1])
                .with("g_notify_channel", NOTIFY_CHANNEL).with("room_id", r.id).with("room_user_id", r.ownerId)
                .with("room_owner_id", r.ownerId);
    }

    // ---- state helpers ----

    private Room openRoom(int id) {
        Room r = store.room(id);
        if (r == null || !r.open) {
            throw new ApiException(Codes.FAIL, "房间已关闭");
        }
        return r;
    }

    private Room roomParam(Request req, String name) {
        return openRoom(req.intParam(name, 0));
    }

    private User userParam(Request req) {
        User u = store.user(req.intParam("user_id", 0));
        if (u == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        return u;
    }

    private static void ownerOnly(Room r, User me) {
        if (r.ownerId != me.id) {
            throw new ApiException(Codes.FAIL, "只有房主可以操作");
        }
    }

    /** Pays the seat price (members and free invitations do not), -4 when the balance is short. */
    private void paySeat(User me) {
        if (me.isVip() || store.applyUpOrmosiaNum <= 0) {
            return;
        }
        if (me.ormosia < store.applyUpOrmosiaNum) {
            throw new ApiException(Codes.NOT_ENOUGH_ORMOSIA, "上麦需要" + store.applyUpOrmosiaNum + "红豆，红豆不足",
                    store.applyUpOrmosiaNum - me.ormosia, null);
        }
        me.ormosia -= store.applyUpOrmosiaNum;
    }

    /** An application withdrawn or dropped gives the seat price back. */
    private void dropApplication(Room r, int userId) {
        if (r.applications.remove(userId) != null) {
            User u = store.user(userId);
            if (!u.isVip()) {
                u.ormosia += store.applyUpOrmosiaNum;
            }
        }
    }

    /** Takes a user out of a room; the owner leaving ends the room. */
    void leave(Room r, int userId) {
        if (userId == r.ownerId) {
            close(r);
            return;
        }
        r.userIds.remove(userId);
        Room.Seat s = r.seatOf(userId);
        if (s != null) {
            s.userId = 0;
            s.microphone = true;
        }
        dropApplication(r, userId);
        r.invitedUpIds.remove(userId);
        r.invitedSeat.remove(userId);
        r.invitedPaid.remove(userId);
    }

    private void close(Room r) {
        for (Integer id : new ArrayList<Integer>(r.applications.keySet())) {
            dropApplication(r, id);
        }
        r.open = false;
        r.userIds.clear();
        for (Room.Seat s : r.seats) {
            s.userId = 0;
            s.microphone = true;
        }
        r.invitedUpIds.clear();
        r.invitedSeat.clear();
        r.invitedPaid.clear();
        r.chat.clear();
        r.evaluations.clear();
        r.muted.clear();
        r.kicked.clear();
        r.password = null;
    }

    /** Puts a user into a room; being in another room answers -1001 unless forced (then he leaves it). */
    private void enter(Room r, User me, boolean force) {
        Room current = store.roomOf(me.id);
        if (current != null && current != r) {
            if (!force) {
                throw new ApiException(Codes.IN_OTHER_ROOM, current.ownerId == me.id
                        ? "你正在直播，进入新房间将关闭你的房间，确定进入吗？" : "你正在其他房间，确定离开并进入新房间吗？");
            }
            leave(current, me.id);
        }
        if (!r.userIds.contains(me.id)) {
            r.userIds.add(me.id);
            store.roomVisits.add(new Store.RoomVisit(me.id, r.id));
        }
        me.lastActiveAt = System.currentTimeMillis();
    }

    /**
     * Takes a seat for a user (seat 0 = the one he asked for or invited to, else any free one):
     * moves him from another seat, ends his application and invitation.
     */
    private Room.Seat takeSeat(Room r, User u, int seatId) {
        Room.Seat s;
        if (seatId > 0) {
            s = r.seat(seatId);
        } else {
            Integer wanted = r.applications.get(u.id);
            if (wanted == null || wanted == 0) {
                wanted = r.invitedSeat.get(u.id);
            }
            s = wanted != null && wanted > 0 && r.seat(wanted) != null && r.seat(wanted).userId == 0
                    ? r.seat(wanted) : r.freeSeat();
        }
        if (s == null) {
            throw new ApiException(Codes.FAIL, seatId > 0 ? "麦位不存在" : "麦位已满");
        }
        if (s.userId == u.id) {
            return s;
        }
        if (s.userId > 0) {
            throw new ApiException(Codes.FAIL, "该麦位已有人");
        }
        Room.Seat old = r.seatOf(u.id);
        if (old != null) {
            old.userId = 0;
            old.microphone = true;
        }
        s.userId = u.id;
        s.microphone = true;
        r.applications.remove(u.id);
        r.invitedUpIds.remove(u.id);
        r.invitedSeat.remove(u.id);
        r.invitedPaid.remove(u.id);
        r.userIds.add(u.id);
        return s;
    }

    /**
     * Going up: the owner puts another user up (user_id); a user goes up himself when invited (free
     * if the invitation was), after applying (paid then), or by paying now. Answers LiveSeatInfo
     * fields (room_seat, down_user_id) together with the room (LiveRoomInfoP): upSeatAndEnter reads
     * the room from the same answer.
     */
    private Json up(Room r, User me, int targetId, int seatId, boolean enterFirst) {
        User target = targetId > 0 ? store.user(targetId) : me;
        if (target == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        if (target.id == r.ownerId) {
            throw new ApiException(Codes.FAIL, "房主不需要上麦");
        }
        if (target.id != me.id) {
            ownerOnly(r, me);
            if (!r.userIds.contains(target.id)) {
                throw new ApiException(Codes.FAIL, "该用户已离开房间");
            }
        } else {
            if (r.kicked.contains(me.id)) {
                throw new ApiException(Codes.FAIL, "你已被请出该房间");
            }
            boolean freeInvitation = r.invitedUpIds.contains(me.id) && !r.invitedPaid.contains(me.id);
            if (!freeInvitation && !r.applications.containsKey(me.id) && r.seatOf(me.id) == null) {
                paySeat(me);
            }
            if (enterFirst || !r.userIds.contains(me.id)) {
                enter(r, me, true);
            }
        }
        Room.Seat s = takeSeat(r, target, seatId);
        Json j = withCounts(info(r, me), r).with("room_seat", seat(s, me)).with("down_user_id", 0)
                .with("room_seat_id", s.id).with("is_show_evaluate", false);
        j.put("error_reason", "上麦成功");
        return j;
    }

    /** Going down: myself, or (owner) another user; answers the emptied seat and who went down. */
    private Json down(Room r, User me, int targetId, Room.Seat seat) {
        User target = targetId > 0 ? store.user(targetId) : (seat != null && seat.userId > 0 ? store.user(seat.userId) : me);
        if (target == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        if (target.id != me.id) {
            ownerOnly(r, me);
        }
        Room.Seat s = r.seatOf(target.id);
        if (s == null) {
            throw new ApiException(Codes.FAIL, "该用户不在麦上");
        }
        s.userId = 0;
        s.microphone = true;
        return withCounts(Json.ok("已下麦"), r).with("down_user_id", target.id).with("room_seat", seat(s, me))
                .with("room_seat_id", s.id).with("is_show_evaluate", r.liveType == 3 && target.id == me.id);
    }

    private Json apply(Room r, User me, int seatId) {
        if (me.id == r.ownerId) {
            throw new ApiException(Codes.FAIL, "房主不需要申请上麦");
        }
        if (r.kicked.contains(me.id)) {
            throw new ApiException(Codes.FAIL, "你已被请出该房间");
        }
        if (r.seatOf(me.id) != null) {
            throw new ApiException(Codes.FAIL, "你已经在麦上了");
        }
        if (seatId > 0 && r.seat(seatId) == null) {
            throw new ApiException(Codes.FAIL, "麦位不存在");
        }
        if (!r.applications.containsKey(me.id)) {
            paySeat(me);
        }
        r.applications.put(me.id, seatId);
        return withCounts(Json.ok("申请成功，等待房主同意"), r).with("room_seat_id", seatId).with("ormosia", me.ormosia)
                .with("user_id", me.id);
    }

    private Json cancelApply(Room r, User me) {
        if (!r.applications.containsKey(me.id)) {
            throw new ApiException(Codes.FAIL, "你没有申请上麦");
        }
        dropApplication(r, me.id);
        return withCounts(Json.ok("已取消申请"), r).with("ormosia", me.ormosia);
    }

    /** The owner invites a user onto a seat; a user outside the room is told over the hub. */
    private Json invite(Room r, User me, User u, int isFree) {
        ownerOnly(r, me);
        if (u.id == me.id) {
            throw new ApiException(Codes.FAIL, "不能邀请自己");
        }
        if (r.seatOf(u.id) != null) {
            throw new ApiException(Codes.FAIL, "该用户已经在麦上了");
        }
        if (r.kicked.contains(u.id) || store.blockedBetween(me.id, u.id)) {
            throw new ApiException(Codes.FAIL, "无法邀请该用户");
        }
        Room.Seat s = r.freeSeat();
        if (s == null) {
            throw new ApiException(Codes.FAIL, "麦位已满");
        }
        r.invitedUpIds.add(u.id);
        r.invitedSeat.put(u.id, s.id);
        if (isFree == 0) {
            r.invitedPaid.add(u.id);
        } else {
            r.invitedPaid.remove(u.id);
        }
        String message = me.nickname() + "邀请你上麦";
        if (!r.userIds.contains(u.id) && r.liveType >= 3) {
            // the app takes invitations from outside for three-person, party and game rooms
            Json push = Json.obj().with("action", "invited_up_for_seat").with("live_type", r.liveType)
                    .with("room_id", r.id).with("room_seat_id", s.id).with("common_message", message)
                    .with("room_owner", views.basic(me, u)).with("user_id", u.id).with("is_free", isFree);
            Room.Seat taken = null;
            for (Room.Seat other : r.seats) {
                if (other.userId > 0 && taken == null) {
                    taken = other;
                }
            }
            if (taken != null) {
                push.put("room_seat", seat(taken, u));
            }
            hub.push(u.id, push);
        }
        return withCounts(Json.ok(message), r).with("room_seat_id", s.id).with("is_free", isFree == 0 ? 0 : 1)
                .with("user_id", u.id);
    }

    private Json refuse(Room r, User me) {
        if (!r.invitedUpIds.remove(me.id)) {
            throw new ApiException(Codes.FAIL, "没有待处理的邀请");
        }
        r.invitedSeat.remove(me.id);
        r.invitedPaid.remove(me.id);
        return withCounts(Json.ok("已拒绝"), r).with("user_id", me.id);
    }

    // ---- going live, entering, leaving ----

    /** The live types a user may open, with what going live costs. */
    @Route("GET /api/rooms/create_list")
    public Object createList(Request req) {
        User me = req.me();
        List<Json> types = new ArrayList<Json>();
        for (Json menu : store.productMenus) {
            int type = (Integer) menu.get("h_type");
            if (type > 0 && type <= 5) { // the room kinds (h_type 6 lists users)
                types.add(Json.obj().with("live_type", type).with("name", menu.get("name"))
                        .with("live_ormosia_num", me.isVip() ? 0 : store.liveOrmosiaNum));
            }
        }
        return Json.ok().with("rooms", types).with("ormosia", me.ormosia)
                .with("live_ormosia_num", store.liveOrmosiaNum);
    }

    /**
     * Goes live (name, live_type, label): my room opens again (or is made); a non-member pays the
     * live price (-4 when short); being in another room answers -1001 unless force_entrance.
     */
    @Route("POST /api/rooms")
    public Object create(Request req) {
        User me = req.me();
        int liveType = req.intParam("live_type", 1);
        if (liveType < 1 || liveType > 5) {
            throw new ApiException(Codes.FAIL, "房间类型不正确");
        }
        String name = req.has("name") ? req.str("name") : me.nickname() + "的房间";
        if (name.length() > 20) {
            throw new ApiException(Codes.FAIL, "房间名称最多20个字");
        }
        Room mine = null;
        for (Room r : store.rooms) {
            if (r.ownerId == me.id) {
                mine = r;
            }
        }
        if (mine != null && mine.open) {
            Room current = store.roomOf(me.id);
            if (current != null && current != mine) {
                leave(current, me.id);
            }
            return info(mine, me);
        }
        Room current = store.roomOf(me.id);
        if (current != null && req.intParam("force_entrance", 0) != 1) {
            throw new ApiException(Codes.IN_OTHER_ROOM, "你正在其他房间，确定离开并开始直播吗？");
        }
        if (!me.isVip() && store.liveOrmosiaNum > 0) {
            if (me.ormosia < store.liveOrmosiaNum) {
                throw new ApiException(Codes.NOT_ENOUGH_ORMOSIA, "开播需要" + store.liveOrmosiaNum + "红豆，红豆不足",
                        store.liveOrmosiaNum - me.ormosia, null);
            }
            me.ormosia -= store.liveOrmosiaNum;
        }
        if (current != null) {
            leave(current, me.id);
        }
        Room r;
        if (mine == null) {
            r = store.newRoom(me.id, name, liveType);
        } else {
            r = mine;
            r.name = name;
            r.liveType = liveType;
            r.open = true;
            r.openedAt = System.currentTimeMillis();
            r.channelKey = store.randomHex(16);
            r.userIds.add(me.id);
            r.spent.clear();
            r.flowers.clear();
            r.ownerMicrophone = true;
            store.addSeats(r);
        }
        r.label = req.intParam("label", 0);
        store.roomVisits.add(new Store.RoomVisit(me.id, r.id));
        return info(r, me).with("error_reason", "开播成功");
    }

    /**
     * Enters a room by id, or the room user_id is in. A locked room wants its password (-400
     * without one); being in another room answers -1001 unless force_entrance.
     */
    @Route("POST /api/rooms/entrance")
    public Object entrance(Request req) {
        User me = req.me();
        Room r;
        if (req.intParam("id", 0) > 0) {
            r = roomParam(req, "id");
        } else {
            User u = userParam(req);
            r = store.roomOf(u.id);
            if (r == null) {
                throw new ApiException(Codes.FAIL, "对方当前不在房间中");
            }
        }
        if (r.kicked.contains(me.id)) {
            throw new ApiException(Codes.FAIL, "你已被房主请出该房间");
        }
        if (r.locked() && me.id != r.ownerId && !r.userIds.contains(me.id)) {
            if (!req.has("password")) {
                throw new ApiException(Codes.ROOM_LOCKED, "房间已加锁，请输入密码");
            }
            if (!r.password.equals(req.str("password"))) {
                throw new ApiException(Codes.FAIL, "房间密码错误");
            }
        }
        enter(r, me, req.intParam("force_entrance", 0) == 1);
        return info(r, me);
    }

    @Route("POST /api/rooms/lock")
    public Object lock(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        ownerOnly(r, me);
        String password = req.required("password", "密码");
        if (!password.matches("\\d{4,6}")) {
            throw new ApiException(Codes.FAIL, "密码为4-6位数字");
        }
        r.password = password;
        return Json.ok("房间已加锁");
    }

    @Route("POST /api/rooms/unlock")
    public Object unlock(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        ownerOnly(r, me);
        r.password = null;
        return Json.ok("房间已解锁");
    }

    /** Leaves the room; the owner leaving ends it for everybody. */
    @Route("POST /api/rooms/exit")
    public Object exit(Request req) {
        User me = req.me();
        Room r = store.room(req.intParam("id", 0));
        if (r == null) {
            throw new ApiException(Codes.FAIL, "房间不存在");
        }
        if (r.open && r.userIds.contains(me.id)) {
            leave(r, me.id);
        }
        return Json.ok(r.ownerId == me.id ? "直播已结束" : "").with("g_notify_channel", NOTIFY_CHANNEL)
                .with("id", r.id).with("live_type", r.liveType);
    }

    /** Everybody in the room but the owner (keyword: nickname or ID), 8 a page. */
    @Route("GET /api/rooms/users")
    public Object users(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        String keyword = req.str("keyword");
        List<Json> list = new ArrayList<Json>();
        for (Integer id : r.userIds) {
            User u = store.user(id);
            if (id == r.ownerId || (!keyword.isEmpty() && !u.nickname().contains(keyword)
                    && !String.valueOf(u.uid()).equals(keyword))) {
                continue;
            }
            Room.Seat s = r.seatOf(id);
            Json j = views.user(u, me).with("in_room_seat", s != null).with("room_id", r.id)
                    .with("current_room_id", r.id).with("is_silent", r.muted.contains(id));
            j.with("current_room_seat_id", s == null ? null : s.id);
            list.add(j);
        }
        Json j = Json.ok();
        j.put("users", j.page(req, list, 8));
        return j;
    }

    // ---- owner's powers ----

    /** Puts a user out; he is told over the hub (live_kicked_out) and cannot come back while the room is open. */
    @Route("POST /api/rooms/kicking")
    public Object kick(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        User u = userParam(req);
        ownerOnly(r, me);
        if (u.id == me.id) {
            throw new ApiException(Codes.FAIL, "不能踢出自己");
        }
        if (!r.userIds.contains(u.id)) {
            throw new ApiException(Codes.FAIL, "该用户已离开房间");
        }
        leave(r, u.id);
        r.kicked.add(u.id);
        String message = "你已被房主请出房间";
        hub.push(u.id, Json.obj().with("action", "live_kicked_out").with("room_id", r.id).with("user_id", u.id)
                .with("live_type", r.liveType).with("content", message).with("common_message", message));
        return withCounts(Json.ok("已将" + u.nickname() + "请出房间"), r).with("kick_user_message", message)
                .with("user_id", u.id);
    }

    @Route("POST /api/rooms/close_user_chat")
    public Object mute(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        User u = userParam(req);
        ownerOnly(r, me);
        r.muted.add(u.id);
        return Json.ok("已禁言");
    }

    @Route("POST /api/rooms/open_user_chat")
    public Object unmute(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        User u = userParam(req);
        ownerOnly(r, me);
        r.muted.remove(u.id);
        return Json.ok("已解除禁言");
    }

    /** A chat line in the room: only for somebody inside and not silenced. */
    @Route("POST /api/rooms/send_message")
    public Object sendMessage(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        String content = req.required("content", "内容");
        if (!r.userIds.contains(me.id)) {
            throw new ApiException(Codes.FAIL, "你不在该房间中");
        }
        if (r.muted.contains(me.id)) {
            throw new ApiException(Codes.FAIL, "你已被房主禁言");
        }
        if (content.length() > 100) {
            throw new ApiException(Codes.FAIL, "内容最多100个字");
        }
        r.chat.add(Json.obj().with("id", me.id).with("nickname", me.nickname()).with("avatar_small_url", gifts.avatar(me))
                .with("content", content));
        return withCounts(Json.ok(), r).with("user_id", me.id);
    }

    // ---- seats ----

    /** The applicants (apply_room_seat_id), then the guests on the seats (in_room_seat, current_room_seat_id). */
    @Route("GET /api/rooms/apply_up_users")
    public Object applyUpUsers(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        List<Integer> ids = new ArrayList<Integer>(r.applications.keySet());
        ids.addAll(r.seatUserIds());
        List<Json> users = new ArrayList<Json>();
        for (Integer id : ids) {
            User u = store.user(id);
            Json j = views.basic(u, me).with("industry_name", u.text("industry_name"))
                    .with("in_room_seat", r.seatOf(u.id) != null).with("apply_room_seat_id", r.applications.get(id));
            users.add(j);
        }
        return Json.ok().with("users", users).with("apply_tips",
                r.applications.isEmpty() ? "暂无申请上麦的用户" : r.applications.size() + "人申请上麦");
    }

    @Route("POST /api/rooms/apply_up")
    public Object applyUp(Request req) {
        User me = req.me();
        return apply(roomParam(req, "id"), me, 0);
    }

    /** Applies for a seat of room id (or of the room user_id is in), room_seat_id optional. */
    @Route("POST /api/rooms/apply_up_v2")
    public Object applyUpV2(Request req) {
        User me = req.me();
        Room r;
        if (req.intParam("id", 0) > 0) {
            r = roomParam(req, "id");
        } else {
            r = store.roomOf(userParam(req).id);
            if (r == null) {
                throw new ApiException(Codes.FAIL, "对方当前不在房间中");
            }
        }
        return apply(r, me, req.intParam("room_seat_id", 0));
    }

    @Route("POST /api/rooms/cancel_apply_up")
    public Object cancelApplyUp(Request req) {
        User me = req.me();
        return cancelApply(roomParam(req, "id"), me);
    }

    @Route("POST /api/rooms/cancel_apply_up_v2")
    public Object cancelApplyUpV2(Request req) {
        User me = req.me();
        return cancelApply(roomParam(req, "id"), me);
    }

    @Route("POST /api/rooms/invited_up")
    public Object invitedUp(Request req) {
        User me = req.me();
        return invite(roomParam(req, "id"), me, userParam(req), -1);
    }

    /** Invites user_id onto a seat; is_free 0 has him pay the seat price when he goes up (1, -1 or none free). */
    @Route("POST /api/rooms/invited_up_v2")
    public Object invitedUpV2(Request req) {
        User me = req.me();
        return invite(roomParam(req, "id"), me, userParam(req), req.intParam("is_free", -1));
    }

    @Route("POST /api/rooms/refuse_up")
    public Object refuseUp(Request req) {
        User me = req.me();
        return refuse(roomParam(req, "id"), me);
    }

    @Route("POST /api/rooms/refuse_up_v2")
    public Object refuseUpV2(Request req) {
        User me = req.me();
        return refuse(roomParam(req, "id"), me);
    }

    @Route("POST /api/rooms/up")
    public Object upV1(Request req) {
        User me = req.me();
        return up(roomParam(req, "id"), me, req.intParam("user_id", 0), 0, false);
    }

    /**
     * Takes seat room_seat_id (for user_id when the owner puts him up); enters the room first when needed.
     * Seat 0, as an application for no seat in particular lists it, is any free seat of the user's room.
     */
    @Route("POST /api/rooms/up_v2")
    public Object upV2(Request req) {
        User me = req.me();
        int userId = req.intParam("user_id", 0);
        Room r = req.intParam("room_seat_id", 0) > 0 ? store.roomOfSeat(req.intParam("room_seat_id", 0))
                : store.roomOf(userId > 0 ? userId : me.id);
        if (r == null) {
            throw new ApiException(Codes.FAIL, "麦位不存在或房间已关闭");
        }
        return up(r, me, userId, req.intParam("room_seat_id", 0), false);
    }

    /** Accepting an invitation from outside: enters the seat's room and takes the seat. */
    @Route("POST /api/rooms/enter_room_up_seat")
    public Object enterRoomUpSeat(Request req) {
        User me = req.me();
        Room r = store.roomOfSeat(req.intParam("room_seat_id", 0));
        if (r == null) {
            throw new ApiException(Codes.FAIL, "麦位不存在或房间已关闭");
        }
        return up(r, me, 0, req.intParam("room_seat_id", 0), true);
    }

    @Route("POST /api/rooms/down")
    public Object downV1(Request req) {
        User me = req.me();
        return down(roomParam(req, "id"), me, req.intParam("user_id", 0), null);
    }

    @Route("POST /api/rooms/down_v2")
    public Object downV2(Request req) {
        User me = req.me();
        Room r = store.roomOfSeat(req.intParam("room_seat_id", 0));
        if (r == null) {
            throw new ApiException(Codes.FAIL, "麦位不存在或房间已关闭");
        }
        return down(r, me, req.intParam("user_id", 0), r.seat(req.intParam("room_seat_id", 0)));
    }

    /** What going up on a seat costs me and my balance. */
    @Route("POST /api/rooms/up_seat_ormosia")
    public Object upSeatOrmosia(Request req) {
        User me = req.me();
        Room r = store.roomOfSeat(req.intParam("room_seat_id", 0));
        if (r == null) {
            throw new ApiException(Codes.FAIL, "麦位不存在或房间已关闭");
        }
        boolean free = me.isVip() || (r.invitedUpIds.contains(me.id) && !r.invitedPaid.contains(me.id))
                || r.applications.containsKey(me.id);
        int price = free ? 0 : store.applyUpOrmosiaNum;
        return Json.ok().with("ormosia", me.ormosia).with("up_seat_ormosia", price)
                .with("is_free", free ? 1 : 0).with("room_seat_id", req.intParam("room_seat_id", 0));
    }

    /**
     * Opens or closes a microphone: a seat's (its user or the owner), or the owner's own (room_id,
     * with his seat room_owner.id or none). Answers the seat; the owner's own as user_id 0, which the
     * room's apps take for the host's microphone.
     */
    private Object microphone(Request req, boolean open) {
        User me = req.me();
        int seatId = req.intParam("room_seat_id", 0);
        Room own = store.room(req.intParam("room_id", 0));
        if (seatId > 0 && (own == null || own.ownerSeatId != seatId)) {
            Room r = store.roomOfSeat(seatId);
            if (r == null) {
                throw new ApiException(Codes.FAIL, "麦位不存在或房间已关闭");
            }
            Room.Seat s = r.seat(seatId);
            if (s.userId != me.id && r.ownerId != me.id) {
                throw new ApiException(Codes.FAIL, "只能操作自己的麦克风");
            }
            if (s.userId == 0) {
                throw new ApiException(Codes.FAIL, "该麦位没有人");
            }
            s.microphone = open;
            return Json.ok(open ? "已打开麦克风" : "已关闭麦克风").merge(seat(s, me)).with("g_notify_channel", NOTIFY_CHANNEL);
        }
        Room r = roomParam(req, "room_id");
        ownerOnly(r, me);
        r.ownerMicrophone = open;
        return Json.ok(open ? "已打开麦克风" : "已关闭麦克风").merge(views.basic(me, me)).with("id", r.ownerSeatId)
                .with("user_id", 0).with("microphone", open).with("g_notify_channel", NOTIFY_CHANNEL);
    }

    @Route("POST /api/rooms/open_microphone")
    public Object openMicrophone(Request req) {
        return microphone(req, true);
    }

    @Route("POST /api/rooms/close_microphone")
    public Object closeMicrophone(Request req) {
        return microphone(req, false);
    }

    @Route("POST /api/room_seats/detail")
    public Object seatDetail(Request req) {
        User me = req.me();
        Room.Seat s = null;
        Room r = store.roomOfSeat(req.intParam("id", 0));
        if (r != null) {
            s = r.seat(req.intParam("id", 0));
        }
        if (s == null) {
            throw new ApiException(Codes.FAIL, "麦位不存在或房间已关闭");
        }
        return Json.ok().merge(seat(s, me));
    }

    /** The seats as they are now (the app checks its own view against them). */
    @Route("POST /api/rooms/check_room_seat_users")
    public Object checkSeats(Request req) {
        User me = req.me();
        Room r = roomParam(req, "room_id");
        return Json.ok().with("room_seats", seats(r, me)).with("live_info",
                Json.obj().with("g_notify_channel", NOTIFY_CHANNEL).with("error_code", 0));
    }

    /**
     * Switches a three-person room and the party room (the lounge). The owner's change_room switches at once,
     * unless a man sits on a seat when the lounge is asked for: then it names him (confirm_user_id, with the
     * room as it will be), and his confirm_change_room switches.
     */
    private Object changeType(Request req, boolean confirm) {
        User me = req.me();
        Room r = roomParam(req, "id");
        if (!confirm || r.seatOf(me.id) == null) {
            ownerOnly(r, me);
        }
        int liveType = req.intParam("live_type", 0);
        if (liveType != 3 && liveType != 4) {
            throw new ApiException(Codes.FAIL, "房间类型不正确");
        }
        if (!confirm && liveType == 4) {
            for (int id : r.seatUserIds()) {
                if (store.user(id).number("sex") == 1) {
                    return info(r, me).with("live_type", liveType).with("confirm_user_id", id);
                }
            }
        }
        if (r.liveType != liveType) {
            List<Integer> seated = r.seatUserIds();
            r.liveType = liveType;
            store.addSeats(r);
            for (int i = 0; i < seated.size() && i < r.seats.size(); i++) {
                r.seats.get(i).userId = seated.get(i);
            }
        }
        return info(r, me).with("error_reason", confirm ? "已切换房间" : "");
    }

    @Route("POST /api/rooms/change_room")
    public Object changeRoom(Request req) {
        return changeType(req, false);
    }

    @Route("POST /api/rooms/confirm_change_room")
    public Object confirmChangeRoom(Request req) {
        return changeType(req, true);
    }

    // ---- cards, ranks, reports ----

    @Route("POST /api/rooms/user_card")
    public Object userCard(Request req) {
        User me = req.me();
        User u = userParam(req);
        Room r = store.room(req.intParam("room_id", 0));
        boolean canChat = r == null || !r.muted.contains(u.id);
        if (u.id != me.id) {
            store.visits.add(new Store.Visit(me.id, u.id));
        }
        // the card's user (UserBasicInfo) reads say_hi_status as a boolean
        return Json.ok().with("other_user", views.userDetail(u, me).with("other_user_can_chat", canChat)
                        .with("say_hi_status", views.saidHello(me, u)))
                .with("is_follow", store.isFollowing(me.id, u.id)).with("other_user_can_chat", canChat);
    }

    /** Who gave user_id the most in this room (gift value), 20 a page. */
    @Route("GET /api/rooms/flower_rank_in_room")
    public Object flowerRank(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        int userId = req.intParam("user_id", 0);
        Map<Integer, Integer> from = r.flowers.get(userId > 0 ? userId : r.ownerId);
        List<Integer> senders = GiftApi.fans(r, userId > 0 ? userId : r.ownerId);
        Json j = Json.ok();
        int rank = (Math.max(1, req.intParam("page", 1)) - 1) * Math.max(1, req.intParam("per_page", 20));
        List<Json> users = new ArrayList<Json>();
        for (Integer id : j.page(req, senders)) {
            users.add(views.user(store.user(id), me).with("rank", ++rank).with("flower_num", String.valueOf(from.get(id))));
        }
        j.put("users", users);
        return j;
    }

    /** The room's rank: who spent most on gifts since it opened. */
    @Route("GET /api/rooms/current_live_rank")
    public Object currentRank(Request req) {
        req.me();
        Room r = roomParam(req, "id");
        return Json.ok().with("users", rank(r, 10));
    }

    List<Json> rank(final Room r, int max) {
        List<Integer> ids = new ArrayList<Integer>(r.spent.keySet());
        Collections.sort(ids, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return r.spent.get(b) - r.spent.get(a);
            }
        });
        List<Json> out = new ArrayList<Json>();
        for (Integer id : ids) {
            if (out.size() >= max) {
                break;
            }
            User u = store.user(id);
            out.add(Json.obj().with("id", u.id).with("avatar_small_url", gifts.avatar(u)));
        }
        return out;
    }

    /** A guest of the matchmaker user_id's open room rates him: once while the room is open. */
    @Route("POST /api/rooms/evaluate_matchmaker")
    public Object evaluateMatchmaker(Request req) {
        User me = req.me();
        User u = userParam(req);
        int evaluate = req.intParam("evaluate", 0);
        if (evaluate <= 0) {
            throw new ApiException(Codes.FAIL, "请选择评价");
        }
        Room r = store.roomOf(u.id);
        if (r == null || r.ownerId != u.id || me.id == u.id) {
            throw new ApiException(Codes.FAIL, "对方当前不在直播");
        }
        if (r.evaluations.containsKey(me.id)) {
            throw new ApiException(Codes.FAIL, "你已经评价过了");
        }
        r.evaluations.put(me.id, evaluate);
        return Json.ok("评价成功").with("user_id", u.id);
    }

    /** The user confirms he is still there. */
    @Route("POST /api/rooms/online_report")
    public Object onlineReport(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        if (!r.userIds.contains(me.id)) {
            throw new ApiException(Codes.FAIL, "你不在该房间中");
        }
        me.lastActiveAt = System.currentTimeMillis();
        return Json.ok().with("room_id", r.id);
    }

    /**
     * The owner reports that user_id went offline in his room (or a user reports himself): the
     * user is taken out of the room.
     */
    @Route("POST /api/rooms/room_status_report")
    public Object roomStatusReport(Request req) {
        User me = req.me();
        me.lastActiveAt = System.currentTimeMillis();
        Room r = roomParam(req, "room_id");
        User u = req.has("user_id") ? userParam(req) : me;
        if (u.id != me.id) {
            ownerOnly(r, me);
        }
        if (r.userIds.contains(u.id)) {
            leave(r, u.id);
        }
        return withCounts(Json.ok(), r).with("user_id", u.id);
    }

    /** Where to upload a screenshot (a report): the storage settings of the upload. */
    @Route("POST /api/rooms/room_screen_shot")
    public Object screenShot(Request req) {
        req.me();
        if (req.intParam("room_id", 0) > 0) {
            roomParam(req, "room_id");
        }
        String token = store.randomHex(16);
        store.ossTokens.put(token, "screenshots");
        Json oss = Json.obj().with("StatusCode", 200).with("AccessKeyId", "local")
                .with("AccessKeySecret", store.randomHex(8)).with("SecurityToken", token)
                .with("Expiration", Views.date(System.currentTimeMillis() + 3600 * 1000L))
                .with("endpoint", store.baseUrl).with("bucket", "screenshots");
        return Json.ok("截图已提交，我们会尽快处理").with("ali_oss_config", oss);
    }

    /** A game's draw: the index of the result the room shows (dice 0-5, mora 0-2, flipcoin 0-1). */
    @Route("POST /api/rooms/play_report")
    public Object playReport(Request req) {
        req.me();
        roomParam(req, "id");
        String code = req.str("play_code");
        if (code.isEmpty()) {
            throw new ApiException(Codes.FAIL, "游戏不存在");
        }
        int results = "mora".equals(code) ? 3 : "flipcoin".equals(code) ? 2 : 6;
        return Json.ok().with("random", String.valueOf(new java.util.Random().nextInt(results)));
    }

    /**
     * What the room offers me now: inviting active users (when someone else is online), binding
     * lovers, drawing ormosia, the owner's group; the room activity and the last chat lines.
     */
    @Route("POST /api/rooms/activities")
    public Object activities(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        boolean active = false;
        for (User u : store.users.values()) {
            active |= u.id != me.id && store.hasSession(u) && !store.hiddenFrom(me, u);
        }
        List<Json> banners = new ArrayList<Json>();
        banners.add(Json.obj().with("image_small_url", store.url(activityImage.path)).with("url", "url://m/rooms/activity"));
        Json j = Json.ok().with("active_users", active).with("bind_coupler", r.liveType == 3 && r.ownerId == me.id)
                .with("draw_ormosia", true).with("draw_ormosia_time", Math.max(1, drawWait(r, me)))
                .with("role", r.ownerId == me.id ? 1 : (r.seatOf(me.id) != null ? 2 : 3))
                .with("user_messages", r.chat.subList(Math.max(0, r.chat.size() - 10), r.chat.size()))
                .with("activities", banners);
        Group group = null;
        for (Group g : store.groups) {
            if (!g.disbanded && g.ownerId == r.ownerId) {
                group = g;
            }
        }
        if (group != null) {
            List<Json> users = new ArrayList<Json>();
            for (Integer id : group.members.keySet()) {
                if (users.size() < 5) {
                    users.add(views.user(store.user(id), me));
                }
            }
            j.with("join_group", !group.isMember(me.id)).with("group_id", group.id)
                    .with("apply_group_ormosia", me.number("sex") == 0 ? 0 : GroupApi.APPLY_ORMOSIA)
                    .with("apply_group_text", "加入「" + group.name + "」").with("group_users", users);
        } else {
            j.put("join_group", false);
        }
        return j;
    }

    /** Seconds until a user may draw again in a room (0 = now). */
    private int drawWait(Room r, User me) {
        Long last = r.draws.get(me.id);
        if (last == null) {
            return 0;
        }
        long wait = last + DRAW_MINUTES * 60 * 1000L - System.currentTimeMillis();
        return wait <= 0 ? 0 : (int) (wait / 1000) + 1;
    }

    /** Somebody in the room draws 1-5 ormosia every ten minutes. */
    @Route("POST /api/rooms/draw_ormosia")
    public Object drawOrmosia(Request req) {
        User me = req.me();
        Room r = roomParam(req, "room_id");
        if (!r.userIds.contains(me.id)) {
            throw new ApiException(Codes.FAIL, "你不在该房间中");
        }
        int wait = drawWait(r, me);
        if (wait > 0) {
            return Json.error(Codes.FAIL, "请" + ((wait + 59) / 60) + "分钟后再来").with("draw_ormosia", false)
                    .with("draw_ormosia_time", wait);
        }
        int won = 1 + new java.util.Random().nextInt(5);
        me.ormosia += won;
        r.draws.put(me.id, System.currentTimeMillis());
        // draw_ormosia: another draw comes after draw_ormosia_time seconds
        return Json.ok("恭喜你获得" + won + "红豆").with("draw_ormosia", true)
                .with("draw_ormosia_time", DRAW_MINUTES * 60).with("ormosia", me.ormosia);
    }

    /** The angel of a seat user (who gave him most in the room): angel_type 1 when rank_user_id is the angel. */
    @Route("POST /api/angels")
    public Object angel(Request req) {
        User me = req.me();
        Room r = roomParam(req, "id");
        User u = userParam(req);
        Map<Integer, Integer> from = r.flowers.get(u.id);
        int angel = 0;
        int best = 0;
        if (from != null) {
            for (Map.Entry<Integer, Integer> e : from.entrySet()) {
                if (e.getValue() > best) {
                    best = e.getValue();
                    angel = e.getKey();
                }
            }
        }
        if (angel == 0) {
            return Json.ok().with("angel_type", 0);
        }
        User a = store.user(angel);
        return Json.ok().with("angel_type", angel == req.intParam("rank_user_id", 0) ? 1 : 0)
                .with("angel_user", Json.obj().with("sender_id", a.id).with("sender_nickname", a.nickname())
                        .with("sender_avatar_small_url", gifts.avatar(a)).with("user_id", String.valueOf(u.id))
                        .with("user_nickname", u.nickname()).with("user_avatar_small_url", gifts.avatar(u))
                        .with("num", best).with("notice_content", a.nickname() + "是" + u.nickname() + "的守护天使"))
                .with("user_id", me.id);
    }

    /** Emoticons of a type (chat or room; all without one). */
    @Route("GET /api/emoticon_images")
    public Object emoticons(Request req) {
        req.me();
        String type = req.str("type");
        List<Json> out = new ArrayList<Json>();
        java.util.Random random = new java.util.Random();
        for (Store.Emoji e : store.emojis) {
            if (type.isEmpty() || type.equals(e.type)) {
                out.add(Json.obj().with("id", e.id).with("code", e.code)
                        .with("dynamic_image_url", e.image == null ? null : store.url(e.image.path)).with("duration", 2.0)
                        .with("random_number", e.random ? String.valueOf(1 + random.nextInt(6)) : null));
            }
        }
        return Json.ok().with("emoticon_images", out);
    }

    /** Rooms I entered, latest first, as their owners (with room_id and whether the room is open). */
    @Route("GET /api/rooms/visited_history")
    public Object visitedHistory(Request req) {
        User me = req.me();
        List<Integer> roomIds = new ArrayList<Integer>();
        for (int i = store.roomVisits.size() - 1; i >= 0; i--) {
            Store.RoomVisit v = store.roomVisits.get(i);
            if (v.userId == me.id && !roomIds.contains(v.roomId)) {
                roomIds.add(v.roomId);
            }
        }
        for (Iterator<Integer> it = roomIds.iterator(); it.hasNext(); ) {
            Room r = store.room(it.next());
            if (r == null || r.ownerId == me.id || store.hiddenFrom(me, store.user(r.ownerId))) {
                it.remove();
            }
        }
        Json j = Json.ok();
        List<Json> rooms = new ArrayList<Json>();
        for (Integer id : j.page(req, roomIds)) {
            Room r = store.room(id);
            rooms.add(views.user(store.user(r.ownerId), me).with("room_id", r.id)
                    .with("current_room_live_type", r.liveType).with("live_status", r.open));
        }
        j.put("rooms", rooms);
        return j;
    }
}
