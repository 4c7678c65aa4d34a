package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relations between users: follows, friends (requests, notes, dynamic notices), blacks and
 * profile visits.
 */
public class SocialApi {
    private final Store store;
    private final Views views;

    public SocialApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    /** The other user named by user_id: must exist and not be me. */
    private User other(Request req, User me) {
        int id = req.intParam("user_id", 0);
        User u = id > 0 ? store.user(id) : null;
        if (u == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        if (u.id == me.id) {
            throw new ApiException(Codes.FAIL, "不能对自己操作");
        }
        return u;
    }

    private Json userPage(Request req, List<User> list, User me) {
        Json j = Json.ok();
        j.put("users", views.users(j.page(req, list), me));
        return j;
    }

    // ---- follows ----

    /** Users I follow, latest first. */
    @Route("GET /api/followers")
    public Object following(Request req) {
        User me = req.me();
        List<User> list = new ArrayList<User>();
        for (String key : reversedKeys(store.follows)) {
            String[] ids = key.split(":");
            if (Integer.parseInt(ids[0]) == me.id) {
                User u = store.user(Integer.parseInt(ids[1]));
                if (u != null) {
                    list.add(u);
                }
            }
        }
        return userPage(req, list, me).with("can_read", true).with("last_follow_num", 0);
    }

    /** Users who follow me, latest first. Members may read the whole list. */
    @Route("GET /api/followers/list")
    public Object followers(Request req) {
        User me = req.me();
        List<User> list = new ArrayList<User>();
        for (String key : reversedKeys(store.follows)) {
            String[] ids = key.split(":");
            if (Integer.parseInt(ids[1]) == me.id) {
                User u = store.user(Integer.parseInt(ids[0]));
                if (u != null && !store.blockedBetween(me.id, u.id)) {
                    list.add(u);
                }
            }
        }
        int fresh = views.newFollowers(me);
        me.followersReadAt = System.currentTimeMillis();
        return userPage(req, list, me).with("can_read", me.isVip()).with("last_follow_num", fresh);
    }

    @Route("POST /api/followers")
    public Object follow(Request req) {
        User me = req.me();
        User u = other(req, me);
        if (store.isBlacked(u.id, me.id)) {
            throw new ApiException(Codes.FAIL, "对方已将你拉黑，无法关注");
        }
        if (store.isBlacked(me.id, u.id)) {
            throw new ApiException(Codes.FAIL, "你已将对方拉黑，请先移出黑名单");
        }
        if (!store.isFollowing(me.id, u.id)) {
            store.follows.put(Store.pair(me.id, u.id), System.currentTimeMillis());
        }
        return Json.ok("关注成功");
    }

    @Route("DELETE /api/followers")
    public Object unfollow(Request req) {
        User me = req.me();
        User u = other(req, me);
        if (store.follows.remove(Store.pair(me.id, u.id)) == null) {
            throw new ApiException(Codes.FAIL, "你还没有关注对方");
        }
        return Json.ok("已取消关注");
    }

    // ---- friends ----

    /** My friends, latest first; with new=1 the users whose friend request waits for my answer. */
    @Route("GET /api/friends")
    public Object friends(Request req) {
        User me = req.me();
        List<User> list = new ArrayList<User>();
        if (req.intParam("new", 0) == 1) {
            List<Store.FriendRequest> requests = new ArrayList<Store.FriendRequest>(store.friendRequests.values());
            Collections.reverse(requests);
            for (Store.FriendRequest r : requests) {
                if (r.toId == me.id && r.status == 0) {
                    list.add(store.user(r.fromId));
                }
            }
        } else {
            list.addAll(store.friendsOf(me.id));
        }
        return userPage(req, list, me);
    }

    /**
     * Asks user_id to be my friend. A friend request goes with the friend gift, so the answer
     * names it (data, gift_num) for the app to send; without ormosia for it the answer is -2.
     */
    @Route("POST /api/friends")
    public Object addFriend(Request req) {
        User me = req.me();
        User u = other(req, me);
        if (store.isBlacked(u.id, me.id)) {
            throw new ApiException(Codes.FAIL, "对方已将你拉黑");
        }
        if (store.isBlacked(me.id, u.id)) {
            throw new ApiException(Codes.FAIL, "你已将对方拉黑，请先移出黑名单");
        }
        if (store.isFriend(me.id, u.id)) {
            throw new ApiException(Codes.FAIL, "你们已经是好友了");
        }
        Store.Gift gift = store.friendGift();
        int giftNum = 1;
        if (gift != null && me.ormosia < gift.amount * giftNum) {
            throw new ApiException(Codes.NEED_PRIVILEGE, "红豆不足，请先充值");
        }
        Store.FriendRequest back = store.friendRequests.get(Store.pair(u.id, me.id));
        if (back != null && back.status == 0) {
            // both asked: they are friends now
            agree(back);
            return Json.ok("你们已经是好友了");
        }
        Store.FriendRequest r = store.friendRequests.get(Store.pair(me.id, u.id));
        if (r == null || r.status != 0) {
            r = new Store.FriendRequest(me.id, u.id);
            store.friendRequests.put(Store.pair(me.id, u.id), r);
            r.notice = store.addNotice(u.id, me.id, 3, "请求添加你为好友", "同意");
        } else {
            r.at = System.currentTimeMillis();
        }
        Json j = Json.ok("好友申请已发送");
        if (gift != null) {
            j.put("data", Json.obj().with("id", gift.id).with("name", gift.name).with("amount", gift.amount));
            j.put("gift_num", giftNum);
        }
        return j;
    }

    private void agree(Store.FriendRequest r) {
        r.status = 1;
        store.makeFriends(r.fromId, r.toId);
        if (r.notice != null) {
            r.notice.noticeType = 4;
            r.notice.target = "已同意";
        }
        store.addNotice(r.fromId, r.toId, 1, "同意了你的好友申请", "");
    }

    @Route("DELETE /api/friends")
    public Object deleteFriend(Request req) {
        User me = req.me();
        User u = other(req, me);
        if (!store.isFriend(me.id, u.id)) {
            throw new ApiException(Codes.FAIL, "对方还不是你的好友");
        }
        store.unfriend(me.id, u.id);
        return Json.ok("已删除好友");
    }

    @Route("POST /api/friends/agree")
    public Object agreeFriend(Request req) {
        User me = req.me();
        User u = other(req, me);
        Store.FriendRequest r = store.friendRequests.get(Store.pair(u.id, me.id));
        if (r == null || r.status != 0) {
            if (store.isFriend(me.id, u.id)) {
                return Json.ok("你们已经是好友了");
            }
            throw new ApiException(Codes.FAIL, "对方没有向你发起好友申请");
        }
        agree(r);
        return Json.ok("已添加为好友");
    }

    @Route("POST /api/friends/refuse")
    public Object refuseFriend(Request req) {
        User me = req.me();
        User u = other(req, me);
        Store.FriendRequest r = store.friendRequests.get(Store.pair(u.id, me.id));
        if (r == null || r.status != 0) {
            throw new ApiException(Codes.FAIL, "对方没有向你发起好友申请");
        }
        r.status = 2;
        if (r.notice != null) {
            r.notice.noticeType = 5;
            r.notice.target = "已拒绝";
        }
        return Json.ok("已拒绝");
    }

    /**
     * Clears my dynamic notices. A group application that no owner or manager has a notice of any more
     * is dismissed, so its applicant may apply again.
     */
    @Route("POST /api/friends/clear")
    public Object clearNotices(Request req) {
        User me = req.me();
        List<Store.Notice> keep = new ArrayList<Store.Notice>();
        for (Store.Notice n : store.notices) {
            if (n.ownerId != me.id) {
                keep.add(n);
            }
        }
        store.notices.clear();
        store.notices.addAll(keep);
        for (Group g : store.groups) {
            for (java.util.Iterator<Integer> it = g.applicants.iterator(); it.hasNext(); ) {
                int applicant = it.next();
                boolean seen = false;
                for (Store.Notice n : keep) {
                    seen |= n.groupId == g.id && n.fromUserId == applicant && n.noticeType == 6;
                }
                if (!seen) {
                    it.remove();
                }
            }
        }
        return Json.ok("已清空");
    }

    @Route("POST /api/friends/add_friend_note")
    public Object addFriendNote(Request req) {
        User me = req.me();
        User u = other(req, me);
        if (!store.isFriend(me.id, u.id)) {
            throw new ApiException(Codes.FAIL, "对方还不是你的好友");
        }
        String note = req.str("friend_note");
        if (note.length() > 16) {
            throw new ApiException(Codes.FAIL, "备注最多16个字");
        }
        if (note.isEmpty()) {
            store.friendNotes.remove(Store.pair(me.id, u.id));
        } else {
            store.friendNotes.put(Store.pair(me.id, u.id), note);
        }
        return Json.ok("备注已修改");
    }

    @Route("GET /api/friends/dynamic_notice")
    public Object dynamicNotice(Request req) {
        User me = req.me();
        List<Store.Notice> mine = new ArrayList<Store.Notice>();
        for (Store.Notice n : store.notices) {
            if (n.ownerId == me.id) {
                mine.add(n);
            }
        }
        Collections.reverse(mine);
        Json j = Json.ok();
        List<Json> out = new ArrayList<Json>();
        for (Store.Notice n : j.page(req, mine)) {
            out.add(notice(n));
        }
        j.put("notices", out);
        return j;
    }

    /** A notice as NoticeB: title and avatar are those of the user it comes from. */
    public Json notice(Store.Notice n) {
        User from = store.user(n.fromUserId);
        Json j = Json.obj().with("id", n.id).with("type", n.type).with("notice_type", n.noticeType)
                .with("user_id", n.fromUserId).with("content", n.content).with("target", n.target)
                .with("created_at_text", Views.timeAgo(n.at));
        if (n.groupId > 0) {
            j.put("group_id", n.groupId);
        }
        if (from != null) {
            j.put("title", from.nickname());
            j.put("apply_user_name", from.nickname());
            if (from.avatar != null) {
                j.put("avatar_url", store.url(from.avatar.path));
            }
        }
        if (n.applyNeedOrmosia > 0) {
            j.put("apply_need_ormosia", n.applyNeedOrmosia);
            j.with("apply_need_ormosia_text", n.applyNeedOrmosiaText);
        }
        return j;
    }

    // ---- blacks ----

    @Route("GET /api/blacks")
    public Object blacks(Request req) {
        User me = req.me();
        List<User> list = new ArrayList<User>();
        for (String key : reversedKeys(store.blacks)) {
            String[] ids = key.split(":");
            if (Integer.parseInt(ids[0]) == me.id) {
                User u = store.user(Integer.parseInt(ids[1]));
                if (u != null) {
                    list.add(u);
                }
            }
        }
        return userPage(req, list, me);
    }

    /**
     * Switches user_id's black state: the black list's remove and the chat settings' switch both
     * call this path. Blacking ends the friendship, the follows both ways and open requests.
     */
    @Route("POST /api/blacks/destroy")
    public Object toggleBlack(Request req) {
        User me = req.me();
        User u = other(req, me);
        String key = Store.pair(me.id, u.id);
        if (store.blacks.remove(key) != null) {
            return Json.ok("已移出黑名单").with("is_blacked", false);
        }
        store.blacks.put(key, System.currentTimeMillis());
        store.unfriend(me.id, u.id);
        store.follows.remove(Store.pair(me.id, u.id));
        store.follows.remove(Store.pair(u.id, me.id));
        store.friendRequests.remove(Store.pair(me.id, u.id));
        store.friendRequests.remove(Store.pair(u.id, me.id));
        return Json.ok("已加入黑名单").with("is_blacked", true);
    }

    // ---- visits ----

    /**
     * type 1: who visited me (members read them all, last_visit_num counts the new ones);
     * any other type: whom I visited. One row per user, latest visit first.
     */
    @Route("GET /api/users/visit_list")
    public Object visitList(Request req) {
        User me = req.me();
        boolean visitors = req.intParam("type", 0) == 1;
        Map<Integer, Long> latest = new LinkedHashMap<Integer, Long>();
        for (int i = store.visits.size() - 1; i >= 0; i--) {
            Store.Visit v = store.visits.get(i);
            int other = visitors ? (v.toId == me.id ? v.fromId : 0) : (v.fromId == me.id ? v.toId : 0);
            if (other > 0 && !latest.containsKey(other)) {
                latest.put(other, v.at);
            }
        }
        List<User> list = new ArrayList<User>();
        for (Integer id : latest.keySet()) {
            User u = store.user(id);
            if (u != null && !store.blockedBetween(me.id, u.id)) {
                list.add(u);
            }
        }
        Json j = Json.ok();
        List<Json> users = new ArrayList<Json>();
        for (User u : j.page(req, list)) {
            users.add(views.user(u, me).with("created_at_text", Views.timeAgo(latest.get(u.id))));
        }
        j.put("users", users);
        if (visitors) {
            j.put("last_visit_num", views.newVisitors(me));
            j.put("can_read", me.isVip());
            me.visitorsReadAt = System.currentTimeMillis();
        } else {
            j.put("last_visit_num", 0);
            j.put("can_read", true);
        }
        return j;
    }

    private static List<String> reversedKeys(Map<String, ?> map) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.reverse(keys);
        return keys;
    }
}
