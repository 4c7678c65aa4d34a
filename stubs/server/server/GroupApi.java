package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Group chats: create and edit, profile, members and managers, applying (owner or manager
 * agrees through the dynamic notice), inviting, kicking, quitting, disbanding, do-not-disturb,
 * sending and history. A message sent here goes to every other member over the hub as an Easemob
 * GroupChat message (see ChatApi).
 */
public class GroupApi {
    /** Groups a user may own. */
    static final int MAX_OWNED = 5;
    static final int MAX_MANAGERS = 5;
    /** Ormosia an applicant who is not a man pays to apply (the app shows "（1红豆）"). */
    static final int APPLY_ORMOSIA = 1;

    private final Store store;
    private final Views views;
    private final ChatApi chats;

    public GroupApi(Store store, Views views, ChatApi chats) {
        this.store = store;
        this.views = views;
        this.chats = chats;
    }

    // ---- views ----

    /** A group as a user sees it (GroupB): his role, remind type and membership. */
    Json group(Group g, User viewer) {
        User owner = store.user(g.ownerId);
        int managers = 0;
        int opposite = 0;
        int viewerSex = viewer == null ? -2 : viewer.number("sex");
        for (java.util.Map.Entry<Integer, Integer> e : g.members.entrySet()) {
            if (e.getValue() == Group.MANAGER) {
                managers++;
            }
            User m = store.user(e.getKey());
            if ((viewerSex == 0 || viewerSex == 1) && m.number("sex") == 1 - viewerSex) {
                opposite++;
            }
        }
        Json j = Json.obj().with("id", g.id).with("uid", g.uid()).with("name", g.name).with("introduce", g.introduce)
                .with("avatar_file_small_url", chats.groupAvatar(g)).with("emchat_group_id", g.emchatId())
                .with("user_name", owner.nickname()).with("user_number", g.members.size())
                .with("user_number_opposite", opposite).with("manager_number", managers);
        if (owner.number("sex") != -2) {
            j.put("sex", owner.number("sex"));
        }
        if (viewer != null) {
            Integer remind = g.remindTypes.get(viewer.id);
            j.put("role", g.roleOf(viewer.id));
            j.put("is_member", g.isMember(viewer.id));
            j.put("remind_type", remind == null ? 0 : remind);
        }
        return j;
    }

    private Json member(Group g, User u, User viewer) {
        return views.user(u, viewer).with("role", g.roleOf(u.id)).with("group_nickname", u.nickname());
    }

    private List<Json> groups(List<Group> list, User viewer) {
        List<Json> out = new ArrayList<Json>();
        for (Group g : list) {
            out.add(group(g, viewer));
        }
        return out;
    }

    private Json details(Group g, User me) {
        List<Json> users = new ArrayList<Json>();
        for (Integer id : g.members.keySet()) {
            if (users.size() >= 10) {
                break;
            }
            users.add(member(g, store.user(id), me));
        }
        return Json.ok().with("group", group(g, me)).with("users", users);
    }

    // ---- helpers ----

    private Group groupParam(Request req) {
        Group g = store.group(req.intParam("id", 0));
        if (g == null) {
            throw new ApiException(Codes.FAIL, "群聊不存在或已解散");
        }
        return g;
    }

    private User userParam(Request req) {
        User u = store.user(req.intParam("user_id", 0));
        if (u == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        return u;
    }

    private static void checkName(String name) {
        if (name.isEmpty() || name.length() > 15) {
            throw new ApiException(Codes.FAIL, "群名称长度为1-15个字");
        }
    }

    private static void checkIntroduce(String introduce) {
        if (introduce.length() > 50) {
            throw new ApiException(Codes.FAIL, "群介绍最多50个字");
        }
    }

    private int owned(User me) {
        int n = 0;
        for (Group g : store.groups) {
            if (!g.disbanded && g.ownerId == me.id) {
                n++;
            }
        }
        return n;
    }

    /** A notice from the server in the group's chat (message_type group_notice), stored and delivered. */
    private void notice(Group g, User from, String content) {
        Message m = store.newMessage(from.id, 0, g.id);
        m.messageType = "group_notice";
        m.content = content;
        chats.deliver(m);
    }

    private void removeMember(Group g, int userId) {
        g.members.remove(userId);
        g.remindTypes.remove(userId);
        store.groupReadAt.remove(Store.pair(g.id, userId));
    }

    // ---- routes ----

    @Route("GET /api/group_chats/can_create_group")
    public Object canCreate(Request req) {
        User me = req.me();
        if (owned(me) >= MAX_OWNED) {
            throw new ApiException(Codes.FAIL, "最多只能创建" + MAX_OWNED + "个群聊");
        }
        return Json.ok();
    }

    @Route("POST /api/group_chats")
    public Object create(Request req) {
        User me = req.me();
        String name = req.str("name");
        checkName(name);
        checkIntroduce(req.str("introduce"));
        if (owned(me) >= MAX_OWNED) {
            throw new ApiException(Codes.FAIL, "最多只能创建" + MAX_OWNED + "个群聊");
        }
        Upload avatar = req.file("avatar_file");
        Group g = store.newGroup(me.id, name);
        g.introduce = req.str("introduce");
        if (avatar != null && avatar.bytes.length > 0) {
            g.avatar = store.keep(avatar);
        }
        g.remindTypes.put(me.id, 0);
        store.groupReadAt.put(Store.pair(g.id, me.id), System.currentTimeMillis());
        return details(g, me).with("error_reason", "创建成功");
    }

    @Route("POST /api/group_chats/update")
    public Object update(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        if (!g.canManage(me.id)) {
            throw new ApiException(Codes.FAIL, "只有群主和管理员可以编辑群资料");
        }
        if (req.param("name") != null) {
            checkName(req.str("name"));
        }
        if (req.param("introduce") != null) {
            checkIntroduce(req.str("introduce"));
        }
        if (req.param("name") != null) {
            g.name = req.str("name");
        }
        if (req.param("introduce") != null) {
            g.introduce = req.str("introduce");
        }
        Upload avatar = req.file("avatar_file");
        if (avatar != null && avatar.bytes.length > 0) {
            g.avatar = store.keep(avatar);
        }
        return Json.ok("保存成功");
    }

    @Route("GET /api/group_chats/group_profile")
    public Object profile(Request req) {
        User me = req.me();
        return details(groupParam(req), me);
    }

    @Route("POST /api/group_chats/disband")
    public Object disband(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        if (g.ownerId != me.id) {
            throw new ApiException(Codes.FAIL, "只有群主可以解散群聊");
        }
        notice(g, me, "群主解散了该群");
        g.disbanded = true;
        dropNotices(store, g);
        return Json.ok("群聊已解散");
    }

    @Route("POST /api/group_chats/quit_group_chat")
    public Object quit(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        if (!g.isMember(me.id)) {
            throw new ApiException(Codes.FAIL, "你不是该群成员");
        }
        if (g.ownerId == me.id) {
            throw new ApiException(Codes.FAIL, "群主不能退出群聊，可以解散该群");
        }
        removeMember(g, me.id);
        notice(g, me, me.nickname() + "退出了群聊");
        return Json.ok("已退出群聊");
    }

    /**
     * Applies to join: the owner and managers get a notice to agree (notice_type 6). An applicant
     * who is not a man pays 1 ormosia (-4 when short).
     */
    @Route("POST /api/group_chats/add_group_chat")
    public Object apply(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        if (g.isMember(me.id)) {
            throw new ApiException(Codes.FAIL, "你已经是群成员了");
        }
        if (g.applicants.contains(me.id)) {
            throw new ApiException(Codes.FAIL, "已申请，请等待群主同意");
        }
        if (me.number("sex") != 0) {
            if (me.ormosia < APPLY_ORMOSIA) {
                throw new ApiException(Codes.NOT_ENOUGH_ORMOSIA, "红豆不足，请先充值", APPLY_ORMOSIA - me.ormosia, null);
            }
            me.ormosia -= APPLY_ORMOSIA;
        }
        g.applicants.add(me.id);
        for (java.util.Map.Entry<Integer, Integer> e : g.members.entrySet()) {
            if (e.getValue() == Group.OWNER || e.getValue() == Group.MANAGER) {
                Store.Notice n = store.addNotice(e.getKey(), me.id, 6, "申请加入群聊「" + g.name + "」", "同意");
                n.type = 2;
                n.groupId = g.id;
            }
        }
        return Json.ok("申请已发送，请等待群主同意");
    }

    /** The owner or a manager agrees to an application (the notice's id). */
    @Route("POST /api/group_chats/agree")
    public Object agree(Request req) {
        User me = req.me();
        Store.Notice notice = null;
        for (Store.Notice n : store.notices) {
            if (String.valueOf(n.id).equals(req.str("dynamic_notice_id")) && n.ownerId == me.id) {
                notice = n;
            }
        }
        if (notice == null || notice.noticeType != 6) {
            throw new ApiException(Codes.FAIL, "申请不存在");
        }
        Group g = store.group(notice.groupId);
        if (g == null) {
            throw new ApiException(Codes.FAIL, "群聊不存在或已解散");
        }
        if (!g.canManage(me.id)) {
            throw new ApiException(Codes.FAIL, "只有群主和管理员可以同意申请");
        }
        User applicant = store.user(notice.fromUserId);
        if (!g.applicants.remove(applicant.id) && !g.isMember(applicant.id)) {
            throw new ApiException(Codes.FAIL, "该申请已处理");
        }
        for (Store.Notice n : store.notices) {
            if (n.noticeType == 6 && n.groupId == g.id && n.fromUserId == applicant.id) {
                n.noticeType = 4;
                n.target = "已同意";
            }
        }
        if (!g.isMember(applicant.id)) {
            g.members.put(applicant.id, Group.MEMBER);
            g.remindTypes.put(applicant.id, 0);
            store.groupReadAt.put(Store.pair(g.id, applicant.id), System.currentTimeMillis());
            Store.Notice n = store.addNotice(applicant.id, me.id, 1, "同意你加入群聊「" + g.name + "」", "");
            n.type = 2;
            n.groupId = g.id;
        }
        return Json.ok("已同意");
    }

    /** Groups user_id (default me) is in: owned first, then by joining. */
    @Route("GET /api/group_chats/my_group_chats")
    public Object myGroups(Request req) {
        User me = req.me();
        int userId = req.intParam("user_id", 0);
        User owner = userId > 0 ? store.user(userId) : me;
        if (owner == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        List<Group> mine = new ArrayList<Group>();
        List<Group> joined = new ArrayList<Group>();
        for (Group g : store.groups) {
            if (!g.disbanded && g.isMember(owner.id)) {
                (g.ownerId == owner.id ? mine : joined).add(g);
            }
        }
        Collections.reverse(mine);
        Collections.reverse(joined);
        mine.addAll(joined);
        Json j = Json.ok();
        List<Json> page = groups(j.page(req, mine), me);
        j.put("my_groups", page);
        j.put("groups", page);
        if (owner.id == me.id) { // my groups tab recommends the groups I am not in under mine
            List<Group> others = notMine(me);
            j.put("recommend_groups", groups(others.subList(0, Math.min(10, others.size())), me));
        }
        return j;
    }

    /** Groups I am not in, the biggest first. */
    @Route("GET /api/group_chats/recommend")
    public Object recommend(Request req) {
        User me = req.me();
        Json j = Json.ok();
        List<Json> page = groups(j.page(req, notMine(me), 10), me);
        j.put("recommend_groups", page);
        j.put("groups", page);
        return j;
    }

    private List<Group> notMine(User me) {
        List<Group> list = new ArrayList<Group>();
        for (Group g : store.groups) {
            if (!g.disbanded && !g.isMember(me.id)) {
                list.add(g);
            }
        }
        Collections.sort(list, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                return a.members.size() == b.members.size() ? b.id - a.id : b.members.size() - a.members.size();
            }
        });
        return list;
    }

    /** Groups whose name contains the keyword or whose ID is it. */
    @Route("GET /api/group_chats/search")
    public Object search(Request req) {
        User me = req.me();
        String keyword = req.required("keyword", "搜索内容");
        List<Group> list = new ArrayList<Group>();
        for (Group g : store.groups) {
            if (!g.disbanded && (g.name.contains(keyword) || String.valueOf(g.uid()).equals(keyword))) {
                list.add(g);
            }
        }
        Json j = Json.ok();
        j.put("groups", groups(j.page(req, list), me));
        return j;
    }

    /** Members by role (owner, managers, members); no_manager=1 leaves owner and managers out. */
    @Route("GET /api/group_chats/group_members")
    public Object members(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        boolean noManager = req.intParam("no_manager", 0) == 1;
        String keyword = req.str("keyword");
        List<User> list = new ArrayList<User>();
        for (int role = Group.OWNER; role <= Group.MEMBER; role++) {
            for (java.util.Map.Entry<Integer, Integer> e : g.members.entrySet()) {
                User u = store.user(e.getKey());
                if (e.getValue() != role || (noManager && role != Group.MEMBER)) {
                    continue;
                }
                if (!keyword.isEmpty() && !u.nickname().contains(keyword) && !String.valueOf(u.uid()).equals(keyword)) {
                    continue;
                }
                list.add(u);
            }
        }
        Json j = Json.ok();
        List<Json> users = new ArrayList<Json>();
        for (User u : j.page(req, list)) {
            users.add(member(g, u, me));
        }
        j.put("users", users);
        return j;
    }

    @Route("GET /api/group_chats/manager_list")
    public Object managers(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        List<Json> users = new ArrayList<Json>();
        for (java.util.Map.Entry<Integer, Integer> e : g.members.entrySet()) {
            if (e.getValue() == Group.MANAGER) {
                users.add(member(g, store.user(e.getKey()), me));
            }
        }
        Json j = Json.ok();
        j.put("users", j.page(req, users));
        return j;
    }

    @Route("POST /api/group_chats/add_manager")
    public Object addManager(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        User u = userParam(req);
        if (g.ownerId != me.id) {
            throw new ApiException(Codes.FAIL, "只有群主可以设置管理员");
        }
        if (g.roleOf(u.id) != Group.MEMBER) {
            throw new ApiException(Codes.FAIL, g.isMember(u.id) ? "该用户已是管理员" : "该用户不是群成员");
        }
        int managers = 0;
        for (Integer role : g.members.values()) {
            if (role == Group.MANAGER) {
                managers++;
            }
        }
        if (managers >= MAX_MANAGERS) {
            throw new ApiException(Codes.FAIL, "最多设置" + MAX_MANAGERS + "个管理员");
        }
        g.members.put(u.id, Group.MANAGER);
        return Json.ok("已设为管理员");
    }

    @Route("POST /api/group_chats/delete_manager")
    public Object deleteManager(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        User u = userParam(req);
        if (g.ownerId != me.id) {
            throw new ApiException(Codes.FAIL, "只有群主可以取消管理员");
        }
        if (g.roleOf(u.id) != Group.MANAGER) {
            throw new ApiException(Codes.FAIL, "该用户不是管理员");
        }
        g.members.put(u.id, Group.MEMBER);
        return Json.ok("已取消管理员");
    }

    /** The owner puts anybody out, a manager only plain members. */
    @Route("POST /api/group_chats/kick")
    public Object kick(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        User u = userParam(req);
        int myRole = g.roleOf(me.id);
        int role = g.roleOf(u.id);
        if (!g.isMember(u.id)) {
            throw new ApiException(Codes.FAIL, "该用户不是群成员");
        }
        if (u.id == me.id || !(myRole == Group.OWNER || (myRole == Group.MANAGER && role == Group.MEMBER))) {
            throw new ApiException(Codes.FAIL, "没有权限移出该成员");
        }
        removeMember(g, u.id);
        return Json.ok("已移出群聊");
    }

    /** A member brings users in (ids in user_ids). */
    @Route("POST /api/group_chats/invite")
    public Object invite(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        if (!g.isMember(me.id)) {
            throw new ApiException(Codes.FAIL, "你不是该群成员");
        }
        int added = 0;
        for (String s : req.required("user_ids", "邀请的用户").split(",")) {
            User u;
            try {
                u = store.user(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                u = null;
            }
            if (u == null || g.isMember(u.id) || store.blockedBetween(me.id, u.id)) {
                continue;
            }
            g.applicants.remove(u.id);
            g.members.put(u.id, Group.MEMBER);
            g.remindTypes.put(u.id, 0);
            store.groupReadAt.put(Store.pair(g.id, u.id), System.currentTimeMillis());
            Store.Notice n = store.addNotice(u.id, me.id, 1, "邀请你加入了群聊「" + g.name + "」", "");
            n.type = 2;
            n.groupId = g.id;
            added++;
        }
        if (added == 0) {
            throw new ApiException(Codes.FAIL, "没有可邀请的用户");
        }
        return Json.ok("邀请成功");
    }

    /** remind_type 0 reminds, 1 is do-not-disturb; the answer is me with my muted groups. */
    @Route("POST /api/group_chats/set_remind_type")
    public Object setRemindType(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        if (!g.isMember(me.id)) {
            throw new ApiException(Codes.FAIL, "你不是该群成员");
        }
        int type = req.intParam("remind_type", 0);
        if (type != 0 && type != 1) {
            throw new ApiException(Codes.FAIL, "提醒方式不正确");
        }
        g.remindTypes.put(me.id, type);
        List<Json> shield = new ArrayList<Json>();
        for (Group other : store.groups) {
            Integer t = other.remindTypes.get(me.id);
            if (!other.disbanded && t != null && t == 1) {
                shield.add(Json.obj().with("group_id", other.id).with("emchat_group_id", other.emchatId()));
            }
        }
        return Json.ok(type == 1 ? "已开启消息免打扰" : "已关闭消息免打扰").merge(views.user(me, me))
                .with("shield_groups", shield);
    }

    /** Sends to the group (members only); delivered to the other members over the hub. */
    @Route("POST /api/group_chats/send_msg")
    public Object send(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        if (!g.isMember(me.id)) {
            throw new ApiException(Codes.FAIL, "你不是该群成员，无法发送消息");
        }
        Message probe = new Message("", me.id, 0, g.id);
        chats.fill(probe, req);
        if (probe.contentType.equals("goods/gift")) {
            throw new ApiException(Codes.FAIL, "群聊中不能送礼物");
        }
        if (probe.messageType.equals(ChatApi.VIDEO_CALL)) {
            throw new ApiException(Codes.FAIL, "群聊中不能视频通话");
        }
        Message m = store.newMessage(me.id, 0, g.id);
        m.contentType = probe.contentType;
        m.messageType = probe.messageType;
        m.content = probe.content;
        m.image = probe.image;
        m.audio = probe.audio;
        m.audioDuration = probe.audioDuration;
        m.emoji = probe.emoji;
        store.groupReadAt.put(Store.pair(g.id, me.id), System.currentTimeMillis());
        for (Integer member : g.members.keySet()) {
            if (store.inChat.contains("g" + Store.pair(g.id, member))) {
                store.groupReadAt.put(Store.pair(g.id, member), System.currentTimeMillis());
            }
            store.groupListHidden.remove(Store.pair(g.id, member));
        }
        chats.deliver(m);
        return Json.ok().with("chat", chats.record(m, me));
    }

    /** The group's history, 20 a page, newest page first, each page oldest first. */
    @Route("GET /api/group_chats/list")
    public Object list(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        if (!g.isMember(me.id)) {
            throw new ApiException(Codes.FAIL, "你不是该群成员");
        }
        List<Message> history = new ArrayList<Message>();
        for (Message m : store.messages) {
            if (m.groupId == g.id && !m.hiddenFor.contains(me.id)) {
                history.add(m);
            }
        }
        ChatApi.sortLatestFirst(history);
        Json j = Json.ok();
        List<Message> page = j.page(req, history);
        Collections.reverse(page);
        List<Json> out = new ArrayList<Json>();
        for (Message m : page) {
            out.add(chats.record(m, me));
        }
        j.put("chats", out);
        j.put("group", group(g, me));
        return j;
    }

    /** Takes the group out of my conversation list (it comes back with a new message). */
    @Route("POST /api/group_chats/del_group_chat_list")
    public Object delFromList(Request req) {
        User me = req.me();
        Group g = groupParam(req);
        store.groupListHidden.put(Store.pair(g.id, me.id), System.currentTimeMillis());
        store.groupReadAt.put(Store.pair(g.id, me.id), System.currentTimeMillis());
        return Json.ok("删除成功");
    }

    /** Drops the notices of applications to a group that no longer exists. */
    static void dropNotices(Store store, Group g) {
        for (Iterator<Store.Notice> it = store.notices.iterator(); it.hasNext(); ) {
            Store.Notice n = it.next();
            if (n.noticeType == 6 && n.groupId == g.id) {
                it.remove();
            }
        }
    }
}
