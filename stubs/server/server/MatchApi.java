package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Matching outside the rooms: the random voice match (two waiting users are paired on a channel
 * of their own and both told over the hub: rand_matching; the one left alone when the other goes:
 * exit_rand_matching), a room to go to instead, video-date invitations, and the matchmaker's view
 * and edit of a user.
 */
public class MatchApi {
    private final Store store;
    private final Views views;
    private final Hub hub;
    private final RoomApi rooms;

    public MatchApi(Store store, Views views, Hub hub, RoomApi rooms) {
        this.store = store;
        this.views = views;
        this.hub = hub;
        this.rooms = rooms;
    }

    private String avatar(User u) {
        return u.avatar == null ? null : store.url(u.avatar.path);
    }

    private Json matched(User me, User other) {
        int a = Math.min(me.id, other.id);
        int b = Math.max(me.id, other.id);
        return Json.obj().with("channel_name", "match_" + a + "_" + b).with("channel_key", "mk" + a + "x" + b)
                .with("user", views.user(other, me)).with("user_info", views.basic(other, me))
                .with("user_id", other.id).with("nickname", other.nickname()).with("avatar_small_url", avatar(other))
                .with("status", 1);
    }

    /** Ends my match: the other is told (exit_rand_matching). */
    private void unpair(User me) {
        Integer other = store.randomPairs.remove(me.id);
        if (other != null) {
            store.randomPairs.remove(other);
            hub.push(other, Json.obj().with("action", "exit_rand_matching").with("user_id", me.id)
                    .with("content", "对方已结束通话"));
        }
    }

    /**
     * Starts matching: with somebody waiting (not blacked either way) we are paired at once and
     * both told (rand_matching); otherwise I wait. Being in a room answers -1001 unless
     * force_entrance (then I leave it).
     */
    @Route("GET /api/users/rand_matching_create")
    public Object create(Request req) {
        User me = req.me();
        Room room = store.roomOf(me.id);
        if (room != null) {
            if (req.intParam("force_entrance", 0) != 1) {
                throw new ApiException(Codes.IN_OTHER_ROOM, "你正在房间中，确定离开房间开始匹配吗？");
            }
            rooms.leave(room, me.id);
        }
        Integer paired = store.randomPairs.get(me.id);
        if (paired != null) {
            return Json.ok().merge(matched(me, store.user(paired)));
        }
        for (Iterator<Integer> it = store.randomQueue.iterator(); it.hasNext(); ) {
            int id = it.next();
            User other = store.user(id);
            if (id == me.id || other == null || store.blockedBetween(me.id, id)) {
                continue;
            }
            it.remove();
            store.randomQueue.remove(Integer.valueOf(me.id));
            store.randomPairs.put(me.id, id);
            store.randomPairs.put(id, me.id);
            hub.push(id, Json.obj().with("action", "rand_matching").merge(matched(other, me)));
            hub.push(me.id, Json.obj().with("action", "rand_matching").merge(matched(me, other)));
            return Json.ok("匹配成功").merge(matched(me, other));
        }
        if (!store.randomQueue.contains(me.id)) {
            store.randomQueue.add(me.id);
        }
        return Json.ok("正在为你匹配，请稍候").with("status", 0);
    }

    @Route("GET /api/users/rand_matching_leave")
    public Object leave(Request req) {
        User me = req.me();
        store.randomQueue.remove(Integer.valueOf(me.id));
        unpair(me);
        return Json.ok();
    }

    @Route("POST /api/users/over_rand_match_voice_call")
    public Object over(Request req) {
        User me = req.me();
        Integer other = store.randomPairs.get(me.id);
        if (other == null || other != req.intParam("other_user_id", other)) {
            throw new ApiException(Codes.FAIL, "通话已结束");
        }
        unpair(me);
        return Json.ok("通话已结束");
    }

    /** An open room with a free seat to go to instead of waiting (-1001 when there is none). */
    @Route("POST /api/users/rand_matching_room")
    public Object room(Request req) {
        User me = req.me();
        List<Room> open = new ArrayList<Room>();
        for (Room r : store.rooms) {
            if (r.open && r.ownerId != me.id && r.freeSeat() != null && !r.kicked.contains(me.id) && !r.locked()
                    && !store.hiddenFrom(me, store.user(r.ownerId))) {
                open.add(r);
            }
        }
        if (open.isEmpty()) {
            throw new ApiException(Codes.NO_MATCH, "暂时没有合适的房间，请稍后再试");
        }
        Room r = open.get(open.size() - 1);
        return Json.ok().with("room_id", r.id).with("id", r.id).with("live_type", r.liveType).with("name", r.name);
    }

    /**
     * Whether I may invite user_id to a video date: when he is in a room, room_id sends me there;
     * otherwise the invitation waits for his answer (the apps tell each other over RTM; when he is
     * not online there, not_need_rtm_notice asks the inviter's app to wait for the time given).
     * A non-member pays the video price in ormosia (-2 when short).
     */
    @Route("POST /api/rooms/can_invited_blind_date")
    public Object canInvite(Request req) {
        User me = req.me();
        User u = store.user(req.intParam("user_id", 0));
        if (u == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        if (u.id == me.id) {
            throw new ApiException(Codes.FAIL, "不能邀请自己");
        }
        if (store.blockedBetween(me.id, u.id)) {
            throw new ApiException(Codes.FAIL, "暂时无法邀请对方");
        }
        Room room = store.roomOf(u.id);
        if (room != null) {
            return Json.ok().with("room_id", room.id);
        }
        if (!me.isVip()) {
            if (me.ormosia < store.noneVipNeedOrmosia) {
                throw new ApiException(Codes.NEED_PRIVILEGE, "开通会员或充值红豆后可以邀请视频相亲");
            }
            me.ormosia -= store.noneVipNeedOrmosia;
        }
        store.blindDateInvites.put(Store.pair(me.id, u.id), System.currentTimeMillis());
        return Json.ok().with("room_id", 0).with("user_avatar_url", avatar(me)).with("other_user_avatar_url", avatar(u))
                .with("waiting_time", 30).with("not_need_rtm_notice", !hub.isRtmOnline(u.id));
    }

    /** The invited answers user_id's video-date invitation (is_accept 1 yes, else no); a yes counts a date for both. */
    @Route("POST /api/rooms/invited_blind_date")
    public Object answer(Request req) {
        User me = req.me();
        User inviter = store.user(req.intParam("user_id", 0));
        if (inviter == null || store.blindDateInvites.remove(Store.pair(inviter.id, me.id)) == null) {
            throw new ApiException(Codes.FAIL, "邀请已失效");
        }
        boolean accept = req.intParam("is_accept", 0) == 1;
        if (accept) {
            inviter.blindDates++;
            me.blindDates++;
        }
        return Json.ok(accept ? "已接受邀请" : "已拒绝邀请").with("is_accept", accept ? 1 : 0).with("user_id", inviter.id);
    }

    /**
     * The matchmaker of a place as the app shows him: source room without a user_id gives the
     * room's owner, otherwise the user user_id (with the matchmaker's notes).
     */
    @Route("GET /api/users/match_maker_user")
    public Object matchMakerUser(Request req) {
        User me = req.me();
        User u;
        if (req.str("source").equals("room") && req.intParam("user_id", 0) == 0) {
            Room r = store.room(req.intParam("room_id", 0));
            if (r == null) {
                throw new ApiException(Codes.FAIL, "房间不存在");
            }
            u = store.user(r.ownerId);
        } else {
            u = store.user(req.intParam("user_id", 0));
            if (u == null) {
                throw new ApiException(Codes.FAIL, "用户不存在");
            }
        }
        return Json.ok().merge(views.userDetail(u, me)).with("remark", u.remark)
                .with("grade", u.grade == -2 ? null : u.grade).with("other_user_role", u.userRole);
    }

    /** A matchmaker (or the user himself) edits a user's profile, grade and remark. */
    @Route("POST /api/users/match_maker_update")
    public Object matchMakerUpdate(Request req) {
        User me = req.me();
        User u = store.user(req.intParam("user_id", 0));
        if (u == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        if (u.id != me.id && me.userRole <= 0) {
            throw new ApiException(Codes.FAIL, "只有红娘可以修改用户资料");
        }
        if (req.has("birthday") && Views.age(req.str("birthday")) < 18) {
            throw new ApiException(Codes.FAIL, "年龄需满18岁");
        }
        for (String key : User.TEXT_FIELDS) {
            if (req.has(key)) {
                u.profile.put(key, req.str(key));
            }
        }
        for (String key : User.NUMBER_FIELDS) {
            if (req.has(key)) {
                u.profile.put(key, req.intParam(key, -2));
            }
        }
        if (req.has("grade")) {
            u.grade = req.intParam("grade", -2);
        }
        if (req.param("remark") != null) {
            u.remark = req.str("remark");
        }
        return Json.ok("保存成功").merge(views.userDetail(u, me)).with("remark", u.remark)
                .with("grade", u.grade == -2 ? null : u.grade);
    }
}
