package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One-to-one chats: the conversation list, greetings, history, sending (text, picture, voice,
 * emoticon, gift, recommended user, video call), unread counts while a chat is open or not, and
 * video calls. A chat sent here is delivered to the receiver over the hub as an Easemob message
 * built the way the app's LiveController.buildChatMessage builds one from the chat record (same
 * ext keys); the sender's app makes its own copy. The group area uses the record and delivery
 * helpers too.
 */
public class ChatApi {
    static final String VIDEO_CALL = "video_call";

    private final Store store;
    private final Views views;
    private final Hub hub;
    private final GiftApi gifts;

    public ChatApi(Store store, Views views, Hub hub, GiftApi gifts) {
        this.store = store;
        this.views = views;
        this.hub = hub;
        this.gifts = gifts;
    }

    // ---- records ----

    private String avatar(User u) {
        return u == null || u.avatar == null ? null : store.url(u.avatar.path);
    }

    String groupAvatar(Group g) {
        return g.avatar == null ? null : store.url(g.avatar.path);
    }

    /** Relation of sender to receiver as a chat record shows it: 1 friends, 3 the sender's request waiting, 0 none. */
    private int relation(int from, int to) {
        if (store.isFriend(from, to)) {
            return 1;
        }
        Store.FriendRequest r = store.friendRequests.get(Store.pair(from, to));
        return r != null && r.status == 0 ? 3 : 0;
    }

    /** Unread messages from a peer to a user. */
    int unreadFrom(int userId, int peerId) {
        int n = 0;
        for (Message m : store.messages) {
            if (m.groupId == 0 && m.receiverId == userId && m.senderId == peerId && !m.read) {
                n++;
            }
        }
        return n;
    }

    /** Unread messages of a group for a member. */
    int unreadInGroup(Group g, int userId) {
        Long readAt = store.groupReadAt.get(Store.pair(g.id, userId));
        int n = 0;
        for (Message m : store.messages) {
            if (m.groupId == g.id && m.senderId != userId && (readAt == null || m.at > readAt)) {
                n++;
            }
        }
        return n;
    }

    /** Status text of a video call. */
    static String callText(Message m) {
        if (m.status == 3) {
            return "已取消";
        }
        if (m.status == 4) {
            return "已拒绝";
        }
        if (m.status == 5) {
            if (m.connectedAt > 0) {
                long s = (System.currentTimeMillis() - m.connectedAt) / 1000;
                return String.format("通话时长 %02d:%02d", s / 60, s % 60);
            }
            return "通话已结束";
        }
        return m.status == 1 ? "通话中" : "视频通话";
    }

    /** A greeting is locked for a receiver who is not a member (members read greetings). */
    boolean locked(Message m) {
        return m.groupId == 0 && m.mainList == 2 && !store.user(m.receiverId).isVip();
    }

    /**
     * A chat record (ChatListDetailsB) as a viewer sees it: emchat_id is the other party's chat
     * id (the app sends its copy there), unread_num the receiver's unread count with the sender.
     */
    Json record(Message m, User viewer) {
        User sender = store.user(m.senderId);
        Json j = Json.obj().with("id", m.id).with("content_type", m.contentType).with("message_type", m.messageType)
                .with("content", VIDEO_CALL.equals(m.messageType) && m.status > 0 ? callText(m) : m.content)
                .with("created_at", (int) (m.at / 1000)).with("status", m.status)
                .with("sender_id", sender.id).with("sender_nickname", sender.nickname())
                .with("sender_avatar_small_url", avatar(sender)).with("sender_city_name", sender.text("city_name"))
                .with("sender_sex", sender.number("sex") == -2 ? null : sender.number("sex"))
                .with("is_main_list", m.mainList).with("receiver_is_show_lock", locked(m));
        int age = Views.age(sender.text("birthday"));
        if (age >= 0) {
            j.put("sender_age", age);
        }
        if (m.groupId > 0) {
            Group g = store.group(m.groupId);
            j.put("group_id", m.groupId);
            if (g != null) {
                j.with("group_name", g.name).with("group_avatar", groupAvatar(g)).with("emchat_group_id", g.emchatId());
            }
        } else {
            User receiver = store.user(m.receiverId);
            User peer = viewer != null && viewer.id == receiver.id ? sender : receiver;
            j.with("receiver_id", receiver.id).with("receiver_nickname", receiver.nickname())
                    .with("receiver_avatar_small_url", avatar(receiver)).with("emchat_id", peer.emchatId())
                    .with("user_friend_relative", relation(sender.id, receiver.id))
                    .with("unread_num", unreadFrom(receiver.id, sender.id));
        }
        if (m.image != null) {
            String url = store.url(m.image.path);
            j.with("image_url", url).with("image_small_url", url);
        }
        if (m.audio != null) {
            j.with("audio_url", store.url(m.audio.path)).with("audio_duration", m.audioDuration);
        }
        if (m.emoji != null) {
            String url = store.url(m.emoji.image.path);
            j.with("dynamic_image_url", url).with("dynamic_thumbnail_image_url", url).with("dynamic_name", m.emoji.code);
        }
        if (m.gift != null) {
            String url = store.url(m.gift.image.path);
            List<User> to = new ArrayList<User>();
            to.add(store.user(m.receiverId));
            Json notify = gifts.notify(sender, to, m.gift, m.giftNum, m.fromBackpack, null);
            Json given = Json.obj().with("data", notify).with("gift_id", m.gift.id).with("gift_num", m.giftNum)
                    .with("user_id", String.valueOf(m.receiverId));
            j.with("gift_name", m.gift.name).with("gift_num", m.giftNum).with("gift_render_type", m.gift.renderType)
                    .with("gift_svga_image_url", "").with("image_url", url).with("image_small_url", url)
                    .with("gift", given);
            if (viewer != null && viewer.id == sender.id) {
                // the giver's balance after the gift, for his gift panel
                j.put("ormosia", sender.ormosia);
                given.put("ormosia", sender.ormosia);
            }
        }
        if (m.recommendUserId > 0) {
            User r = store.user(m.recommendUserId);
            if (r != null) {
                int rAge = Views.age(r.text("birthday"));
                String address = Views.address(r);
                List<String> reasons = new ArrayList<String>();
                if (r.text("monologue") != null) {
                    reasons.add(r.text("monologue"));
                }
                j.put("card_info", Json.obj().with("id", r.id).with("avatar_url", avatar(r)).with("nickname", r.nickname())
                        .with("ageAndAddress", (rAge >= 0 ? rAge + "岁" : "") + (address == null ? "" : " " + address).trim())
                        .with("recommend_reason", reasons)
                        .with("spouse_address_name", r.text("spouse_province_name")));
            }
        }
        if (m.channelName != null) {
            j.with("channel_name", m.channelName).with("sender_channel_key", m.senderChannelKey)
                    .with("receiver_channel_key", m.receiverChannelKey);
        }
        return j;
    }

    /**
     * The Easemob message the receiver(s) get for a chat record, with the ext keys
     * LiveController.buildChatMessage sets (chat_support_type, message_type, created_at,
     * message_id, chat_to/from avatar and nick name, unread_num, age, city_name,
     * receiver_is_show_lock, is_main_list; the type's own keys; group_id and sex for groups).
     */
    Json easemob(Message m) {
        Json b = record(m, store.user(m.senderId));
        User sender = store.user(m.senderId);
        Json ext = Json.obj();
        String bodyType = "TXT";
        String text = null;
        if ("goods/gift".equals(m.contentType)) {
            text = "[" + b.get("gift_name") + "]";
            ext.with("gift_svga_image_url", b.get("gift_svga_image_url")).with("gift_image_url", b.get("image_url"))
                    .with("gift_name", b.get("gift_name")).with("gift_num", b.get("gift_num"))
                    .with("gift_reminderType", b.get("gift_render_type"))
                    .with("user_friend_relative", b.get("user_friend_relative"));
        } else if ("image/image".equals(m.contentType)) {
            bodyType = "IMAGE";
            ext.with("image_small_url", b.get("image_small_url"));
        } else if ("audio/mp3".equals(m.contentType)) {
            bodyType = "VOICE";
            ext.with("audio_url", b.get("audio_url")).with("audio_duration", b.get("audio_duration"));
        } else {
            String content = (String) b.get("content");
            text = content == null || content.isEmpty() ? "[消息]" : content;
            ext.with("content", m.status == 7 || m.status == 8 ? "对方已取消" : text);
            if ("image/gif".equals(m.contentType)) {
                ext.with("dynamic_image_url", b.get("dynamic_image_url")).with("dynamic_name", b.get("dynamic_name"))
                        .with("dynamic_thumbnail_image_url", b.get("dynamic_thumbnail_image_url"));
            }
        }
        ext.with("chat_support_type", m.contentType).with("message_type", m.messageType).with("sender_id", m.senderId)
                .with("created_at", b.get("created_at")).with("message_id", m.id)
                .with("chat_to_avatar", b.get("receiver_avatar_small_url"))
                .with("chat_to_nick_name", b.get("receiver_nickname"))
                .with("chat_from_avatar", b.get("sender_avatar_small_url"))
                .with("chat_from_nick_name", b.get("sender_nickname")).with("unread_num", b.get("unread_num"))
                .with("age", b.get("sender_age")).with("city_name", b.get("sender_city_name"))
                .with("receiver_is_show_lock", b.get("receiver_is_show_lock")).with("is_main_list", m.mainList);
        if (b.containsKey("card_info")) {
            ext.put("card_info", new com.google.gson.Gson().toJson(b.get("card_info")));
        }
        Json msg = Json.obj().with("msg_id", "srv_" + m.id).with("from", sender.emchatId()).with("body_type", bodyType)
                .with("text", text).with("ext", ext).with("time", m.at);
        if (m.groupId > 0) {
            Group g = store.group(m.groupId);
            ext.with("group_id", m.groupId).with("chat_to_avatar", groupAvatar(g)).with("sex", b.get("sender_sex"))
                    .with("chat_to_nick_name", g.name == null ? "" : g.name);
            msg.with("to", g.emchatId()).with("chat_type", "GroupChat");
        } else {
            msg.with("to", store.user(m.receiverId).emchatId()).with("chat_type", "Chat");
            ext.with("receiver_id", m.receiverId);
        }
        return msg;
    }

    /** Delivers a stored chat record to its receiver(s) over the hub. */
    void deliver(Message m) {
        hub.deliverChat(easemob(m));
    }

    /**
     * Fills a record from the send parameters shared by /api/chats/create and
     * /api/group_chats/send_msg (content, content_type, message_type, file, audio_duration,
     * emoji_id, friend_gift_msg). Gifts are handled by the caller.
     */
    void fill(Message m, Request req) {
        m.contentType = req.has("content_type") ? req.str("content_type") : "text/plain";
        m.messageType = req.has("message_type") ? req.str("message_type") : "mail";
        m.content = req.str("content");
        if (req.has("friend_gift_msg") && m.content.isEmpty()) {
            m.content = req.str("friend_gift_msg");
        }
        if (m.contentType.equals("image/image") || m.contentType.equals("audio/mp3")) {
            Upload file = req.file("file");
            if (file == null || file.bytes.length == 0) {
                throw new ApiException(Codes.FAIL, m.contentType.equals("image/image") ? "请选择图片" : "语音发送失败");
            }
            if (m.contentType.equals("image/image")) {
                m.image = store.keep(file);
            } else {
                m.audio = store.keep(file);
                m.audioDuration = Math.max(1, req.intParam("audio_duration", 1));
            }
        } else if (m.contentType.equals("image/gif")) {
            m.emoji = store.emoji(req.intParam("emoji_id", 0));
            if (m.emoji == null) {
                throw new ApiException(Codes.FAIL, "表情不存在");
            }
            if (m.content.isEmpty()) {
                m.content = m.emoji.code;
            }
        } else if (m.contentType.equals("text/plain") && m.content.isEmpty()) {
            if (m.messageType.equals("ring") || m.messageType.equals("notice")) {
                m.content = m.messageType.equals("ring") ? "向你打了个招呼" : "[通知]";
            } else if (m.messageType.equals(VIDEO_CALL)) {
                m.content = "视频通话";
            } else {
                throw new ApiException(Codes.FAIL, "消息内容不能为空");
            }
        }
        if (m.content.length() > 500) {
            throw new ApiException(Codes.FAIL, "消息内容过长");
        }
        if (m.messageType.equals("ring")) {
            m.mainList = 2;
        }
    }

    // ---- conversations ----

    /** Last message of each conversation of a user (not hidden), latest first. */
    private List<Message> conversations(User me, boolean greetings) {
        Map<Integer, Message> last = new LinkedHashMap<Integer, Message>();
        Map<Integer, Boolean> main = new LinkedHashMap<Integer, Boolean>();
        for (Message m : store.messages) {
            if (m.groupId > 0 || !m.involves(me.id) || m.hiddenFor.contains(me.id)) {
                continue;
            }
            int peer = m.peerOf(me.id);
            last.put(peer, m);
            if (m.mainList == 1) {
                main.put(peer, true);
            }
        }
        List<Message> out = new ArrayList<Message>();
        for (Map.Entry<Integer, Message> e : last.entrySet()) {
            User peer = store.user(e.getKey());
            if (peer == null || store.isBlacked(me.id, peer.id)) {
                continue;
            }
            if (greetings == main.containsKey(e.getKey())) {
                continue;
            }
            Long hiddenAt = store.chatListHidden.get(Store.pair(me.id, peer.id));
            if (!greetings && hiddenAt != null && e.getValue().at <= hiddenAt) {
                continue;
            }
            out.add(e.getValue());
        }
        sortLatestFirst(out);
        return out;
    }

    static void sortLatestFirst(List<Message> list) {
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return a.at == b.at ? b.id.compareTo(a.id) : (b.at > a.at ? 1 : -1);
            }
        });
    }

    private Json lastChat(Message m) {
        Json c = Json.obj().with("content_type", m.contentType).with("created_at", (int) (m.at / 1000))
                .with("message_type", m.messageType).with("sender_id", m.senderId).with("receiver_id", m.receiverId)
                .with("status", m.status).with("is_main_list", m.mainList)
                .with("content", VIDEO_CALL.equals(m.messageType) && m.status > 0 ? callText(m) : m.content);
        if (m.emoji != null) {
            String url = store.url(m.emoji.image.path);
            c.with("dynamic_image_url", url).with("dynamic_thumbnail_image_url", url).with("dynamic_name", m.emoji.code);
        }
        return c;
    }

    /** A conversation row (ChatListP.User) with a person. */
    private Json personRow(User me, User peer, Message last) {
        Json j = Json.obj().with("emchat_id", peer.emchatId()).with("id", peer.id).with("chat_type", 1)
                .with("nickname", peer.nickname()).with("avatar_small_url", avatar(peer))
                .with("city_name", peer.text("city_name")).with("province_name", peer.text("province_name"))
                .with("friend_note", store.friendNotes.get(Store.pair(me.id, peer.id)))
                .with("unread_num", unreadFrom(me.id, peer.id)).with("chat", lastChat(last))
                .with("is_show_lock", last.receiverId == me.id && locked(last)).with("last_message_status", last.status);
        int age = Views.age(peer.text("birthday"));
        if (age >= 0) {
            j.put("age", age);
        }
        return j;
    }

    /**
     * Conversations (people, then their groups by latest message), the notice and tip rows: who
     * greeted me (liked_user), whom I greeted (like_user), who saw my card (visited_user); the
     * share button shows until the user has shared the app.
     */
    @Route("GET /api/chats/index_together")
    public Object index(Request req) {
        User me = req.me();
        List<Message> lasts = new ArrayList<Message>(conversations(me, false));
        final Map<Message, Json> rows = new LinkedHashMap<Message, Json>();
        for (Message m : lasts) {
            rows.put(m, personRow(me, store.user(m.peerOf(me.id)), m));
        }
        for (Group g : store.groups) {
            if (g.disbanded || !g.isMember(me.id)) {
                continue;
            }
            Message last = null;
            for (Message m : store.messages) {
                if (m.groupId == g.id && !m.hiddenFor.contains(me.id)) {
                    last = m;
                }
            }
            Long hiddenAt = store.groupListHidden.get(Store.pair(g.id, me.id));
            if (last == null || (hiddenAt != null && last.at <= hiddenAt)) {
                continue;
            }
            User sender = store.user(last.senderId);
            lasts.add(last);
            rows.put(last, Json.obj().with("id", g.id).with("chat_type", 2).with("emchat_id", "")
                    .with("emchat_group_id", g.emchatId()).with("group_name", g.name).with("nickname", sender.nickname())
                    .with("avatar_small_url", groupAvatar(g)).with("unread_num", unreadInGroup(g, me.id))
                    .with("chat", lastChat(last)));
        }
        sortLatestFirst(lasts);
        List<Json> sorted = new ArrayList<Json>();
        for (Message m : lasts) {
            sorted.add(rows.get(m));
        }
        Json j = Json.ok();
        j.put("users", j.page(req, sorted));
        int notices = 0;
        for (Store.Notice n : store.notices) {
            if (n.ownerId == me.id && (n.noticeType == 3 || n.noticeType == 6)) {
                notices++;
            }
        }
        int unreadNotices = 0;
        SystemNotice lastNotice = null;
        for (SystemNotice n : store.systemNotices) {
            if (n.ownerId == me.id) {
                lastNotice = n;
                unreadNotices += n.read ? 0 : 1;
            }
        }
        j.put("system_user", Json.obj().with("nickname", "系统通知").with("unread_num", unreadNotices)
                .with("content_type", lastNotice == null ? "text/plain" : lastNotice.contentType)
                .with("description", lastNotice == null ? "" : lastNotice.title != null ? lastNotice.title : lastNotice.content)
                .with("last_message_time", lastNotice == null ? "" : Views.timeAgo(lastNotice.at)));
        j.put("notice_user", Json.obj().with("nickname", "互动通知").with("unread_num", notices)
                .with("description", notices > 0 ? "你有" + notices + "条新的互动" : "暂无新的互动"));
        int greetings = 0;
        for (Message m : store.messages) {
            if (m.groupId == 0 && m.receiverId == me.id && m.mainList == 2 && !m.read && m.at > me.likesReadAt) {
                greetings++;
            }
        }
        j.put("liked_user", Json.obj().with("liked_un_read_num", greetings).with("last_liked_num", greetings)
                .with("tip_message", greetings > 0 ? greetings + "人向你打了招呼" : ""));
        Set<Integer> greeted = new HashSet<Integer>();
        for (Message m : store.messages) {
            if (m.groupId == 0 && m.senderId == me.id && "ring".equals(m.messageType)) {
                greeted.add(m.receiverId);
            }
        }
        j.put("like_user", Json.obj().with("last_liked_num", greeted.size())
                .with("tip_message", greeted.isEmpty() ? "" : "你喜欢了" + greeted.size() + "人"));
        int visits = views.newVisitors(me);
        j.put("visited_user", Json.obj().with("last_visit_num", visits)
                .with("tip_message", visits > 0 ? visits + "人看过你" : ""));
        j.put("last_greet_num", greetings);
        j.put("can_read", me.isVip());
        boolean sharedApp = false;
        for (Store.Share s : store.shares) {
            sharedApp |= s.userId == me.id && "app".equals(s.type);
        }
        j.put("is_show_share", !sharedApp);
        j.put("ormosia_tip", "");
        return j;
    }

    /** type 1: who greeted me (members read them all); any other type: whom I greeted. */
    @Route("GET /api/chats/greet_users")
    public Object greetUsers(Request req) {
        User me = req.me();
        boolean toMe = req.intParam("type", 0) == 1;
        Map<Integer, Message> last = new LinkedHashMap<Integer, Message>();
        for (Message m : store.messages) {
            if (m.groupId == 0 && "ring".equals(m.messageType)
                    && (toMe ? m.receiverId == me.id : m.senderId == me.id)) {
                last.remove(m.peerOf(me.id));
                last.put(m.peerOf(me.id), m);
            }
        }
        List<Message> list = new ArrayList<Message>(last.values());
        Collections.reverse(list);
        int fresh = 0;
        List<Json> rows = new ArrayList<Json>();
        for (Message m : list) {
            User peer = store.user(m.peerOf(me.id));
            if (peer == null || store.hiddenFrom(me, peer)) {
                continue;
            }
            rows.add(personRow(me, peer, m));
            if (toMe && !m.read && m.at > me.likesReadAt) {
                fresh++;
            }
        }
        Json j = Json.ok();
        j.put("users", j.page(req, rows));
        j.put("can_read", !toMe || me.isVip());
        j.put("last_greet_num", fresh);
        if (toMe && me.isVip()) {
            me.likesReadAt = System.currentTimeMillis();
        }
        return j;
    }

    /** My system notices as the history with user 1, newest page first, each page oldest first. */
    private Json systemNotices(User me, Request req) {
        List<SystemNotice> mine = new ArrayList<SystemNotice>();
        for (SystemNotice n : store.systemNotices) {
            if (n.ownerId == me.id) {
                mine.add(0, n);
            }
        }
        Json j = Json.ok();
        List<Json> chats = new ArrayList<Json>();
        for (SystemNotice n : j.page(req, mine)) {
            chats.add(0, n.record());
        }
        j.put("chats", chats);
        return j;
    }

    /** The history with user_id, 20 a page, newest page first, each page oldest first. */
    @Route("GET /api/chats/list")
    public Object list(Request req) {
        User me = req.me();
        if (req.intParam("user_id", 0) == Store.SYSTEM_USER_ID) {
            return systemNotices(me, req);
        }
        User peer = store.user(req.intParam("user_id", 0));
        if (peer == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        List<Message> history = new ArrayList<Message>();
        for (Message m : store.messages) {
            if (m.groupId == 0 && m.involves(me.id) && m.peerOf(me.id) == peer.id && !m.hiddenFor.contains(me.id)) {
                history.add(m);
            }
        }
        sortLatestFirst(history);
        Json j = Json.ok();
        List<Message> page = j.page(req, history);
        Collections.reverse(page);
        List<Json> chats = new ArrayList<Json>();
        for (Message m : page) {
            chats.add(record(m, me));
        }
        j.put("chats", chats);
        j.put("other_user", views.user(peer, me));
        Room room = store.roomOf(peer.id);
        if (room != null) {
            j.put("live_room_info", Json.obj().with("id", room.id).with("live_type", room.liveType)
                    .with("title", room.name).with("nickname", peer.nickname()).with("avatar_small_url", avatar(peer))
                    .with("content", peer.nickname() + "正在房间中，快去看看吧"));
        }
        return j;
    }

    /**
     * Sends a chat to user_id (one id, or a comma list for greetings). The record goes to the
     * receiver over the hub. A video call rings him: the caller's app does over RTM when he is
     * online there (not_need_rtm_notice false), otherwise the server pushes him action video_chat.
     */
    @Route("POST /api/chats/create")
    public Object create(Request req) {
        User me = req.me();
        List<User> to = new ArrayList<User>();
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
            if (u.id == me.id) {
                throw new ApiException(Codes.FAIL, "不能给自己发消息");
            }
            if (store.isBlacked(u.id, me.id)) {
                throw new ApiException(Codes.FAIL, "对方已将你拉黑，无法发送消息");
            }
            if (store.isBlacked(me.id, u.id)) {
                throw new ApiException(Codes.FAIL, "你已将对方拉黑，请先移出黑名单");
            }
            if (!to.contains(u)) {
                to.add(u);
            }
        }
        if (to.isEmpty()) {
            throw new ApiException(Codes.FAIL, "请选择聊天对象");
        }
        // checked and charged before anything is stored
        Message probe = new Message("", me.id, to.get(0).id, 0);
        fill(probe, req);
        boolean call = VIDEO_CALL.equals(probe.messageType);
        Store.Gift gift = null;
        int giftNum = 0;
        boolean fromBackpack = req.intParam("is_backpack", 0) == 1;
        if (probe.contentType.equals("goods/gift")) {
            gift = store.gift(req.intParam("gift_id", 0));
            if (gift == null) {
                throw new ApiException(Codes.FAIL, "礼物不存在");
            }
            giftNum = Math.max(1, req.intParam("gift_num", 1));
            gifts.give(me, to, gift, giftNum, null, fromBackpack);
        }
        if (call) {
            if (to.size() > 1) {
                throw new ApiException(Codes.FAIL, "一次只能呼叫一个人");
            }
            Message busy = activeCall(to.get(0).id);
            if (busy != null || activeCall(me.id) != null) {
                return Json.error(Codes.FAIL, busy != null ? "对方正在通话中，请稍后再试" : "你正在通话中")
                        .with("busy_reason", "对方正在通话中");
            }
            if (!me.isVip() && store.noneVipNeedOrmosia > 0) {
                if (me.ormosia < store.noneVipNeedOrmosia) {
                    throw new ApiException(Codes.NOT_ENOUGH_ORMOSIA, "红豆不足，开通会员或充值后可视频通话",
                            store.noneVipNeedOrmosia - me.ormosia, null);
                }
                me.ormosia -= store.noneVipNeedOrmosia;
            }
        }
        List<Json> chats = new ArrayList<Json>();
        Message first = null;
        for (User u : to) {
            Message m = store.newMessage(me.id, u.id, 0);
            m.contentType = probe.contentType;
            m.messageType = probe.messageType;
            m.content = probe.content;
            m.mainList = probe.mainList;
            m.image = probe.image;
            m.audio = probe.audio;
            m.audioDuration = probe.audioDuration;
            m.emoji = probe.emoji;
            m.gift = gift;
            m.giftNum = giftNum;
            m.fromBackpack = fromBackpack;
            if (req.intParam("recommend_user_id", 0) > 0) {
                m.recommendUserId = req.intParam("recommend_user_id", 0);
                if (store.user(m.recommendUserId) == null) {
                    throw new ApiException(Codes.FAIL, "推荐的用户不存在");
                }
                m.contentType = "card/user";
            }
            if (call) {
                m.channelName = "call_" + m.id;
                m.senderChannelKey = store.randomHex(16);
                m.receiverChannelKey = store.randomHex(16);
            }
            m.read = store.inChat.contains(Store.pair(u.id, me.id));
            store.chatListHidden.remove(Store.pair(u.id, me.id));
            store.chatListHidden.remove(Store.pair(me.id, u.id));
            deliver(m);
            if (gift != null) {
                gifts.pushGift(me, u, gifts.notify(me, java.util.Collections.singletonList(u), gift, giftNum,
                        fromBackpack, null), gift, giftNum);
            }
            if (call && !hub.isRtmOnline(u.id)) {
                hub.push(u.id, Json.obj().with("action", "video_chat").with("chat_id", m.id)
                        .with("user", views.user(me, u)).with("user_id", me.id).with("nickname", me.nickname())
                        .with("avatar_small_url", avatar(me)).with("sender_nickname", me.nickname())
                        .with("sender_avatar_url", avatar(me)).with("receiver_avatar_url", avatar(u))
                        .with("channel_name", m.channelName).with("channel_key", m.receiverChannelKey)
                        .with("waiting_time", 0).with("content", me.nickname() + "邀请你视频通话"));
            }
            chats.add(record(m, me));
            if (first == null) {
                first = m;
            }
        }
        Json j = Json.ok().with("chat", chats.get(0));
        if (chats.size() > 1) {
            j.put("chats", chats);
        }
        if (call) {
            j.put("not_need_rtm_notice", !hub.isRtmOnline(to.get(0).id));
            j.put("waiting_time", 0);
        }
        return j;
    }

    /** The call a user is in or being rung for (calling or connected), or null. */
    private Message activeCall(int userId) {
        for (Message m : store.messages) {
            if (!VIDEO_CALL.equals(m.messageType) || m.channelName == null || !m.involves(userId)) {
                continue;
            }
            long age = System.currentTimeMillis() - m.at;
            // ringing lasts a minute; a call not reported ended counts for an hour
            if ((m.status == 0 && age < 60 * 1000L) || (m.status == 1 && age < 60 * 60 * 1000L)) {
                return m;
            }
        }
        return null;
    }

    /** Opening a chat (user_id) or a group chat (group_id) reads it; the answer carries my unread total. */
    @Route("POST /api/chats/entrance")
    public Object entrance(Request req) {
        User me = req.me();
        if (req.intParam("group_id", 0) > 0) {
            Group g = store.group(req.intParam("group_id", 0));
            if (g == null) {
                throw new ApiException(Codes.FAIL, "群聊不存在或已解散");
            }
            if (!g.isMember(me.id)) {
                throw new ApiException(Codes.FAIL, "你还不是该群成员");
            }
            store.groupReadAt.put(Store.pair(g.id, me.id), System.currentTimeMillis());
            store.inChat.add("g" + Store.pair(g.id, me.id));
        } else if (req.intParam("user_id", 0) == Store.SYSTEM_USER_ID) {
            for (SystemNotice n : store.systemNotices) {
                n.read |= n.ownerId == me.id;
            }
        } else {
            User peer = store.user(req.intParam("user_id", 0));
            if (peer == null) {
                throw new ApiException(Codes.FAIL, "用户不存在");
            }
            markRead(me, peer);
            store.inChat.add(Store.pair(me.id, peer.id));
        }
        return Json.ok().with("total_unread_num", totalUnread(me)).with("ormosia", me.ormosia);
    }

    private void markRead(User me, User peer) {
        for (Message m : store.messages) {
            if (m.groupId == 0 && m.receiverId == me.id && m.senderId == peer.id) {
                m.read = true;
            }
        }
    }

    @Route("POST /api/chats/leave")
    public Object leave(Request req) {
        User me = req.me();
        if (req.intParam("group_id", 0) > 0) {
            int id = req.intParam("group_id", 0);
            store.inChat.remove("g" + Store.pair(id, me.id));
            if (store.group(id) != null && store.group(id).isMember(me.id)) {
                store.groupReadAt.put(Store.pair(id, me.id), System.currentTimeMillis());
            }
        } else {
            User peer = store.user(req.intParam("user_id", 0));
            if (peer != null) {
                store.inChat.remove(Store.pair(me.id, peer.id));
                markRead(me, peer);
            }
        }
        return Json.ok();
    }

    int totalUnread(User me) {
        int n = 0;
        for (Message m : store.messages) {
            if (m.groupId == 0 && m.receiverId == me.id && !m.read && m.mainList == 1
                    && !store.isBlacked(me.id, m.senderId)) {
                n++;
            }
        }
        for (Group g : store.groups) {
            if (!g.disbanded && g.isMember(me.id)) {
                n += unreadInGroup(g, me.id);
            }
        }
        return n;
    }

    @Route("GET /api/chats/total_unread_num")
    public Object totalUnreadNum(Request req) {
        User me = req.me();
        return Json.ok().with("total_unread_num", totalUnread(me));
    }

    /** Takes the conversation with user_id out of my list (it comes back with a new message). */
    @Route("POST /api/chats/del_chat_user")
    public Object delChatUser(Request req) {
        User me = req.me();
        User peer = store.user(req.intParam("user_id", 0));
        if (peer == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        markRead(me, peer);
        store.chatListHidden.put(Store.pair(me.id, peer.id), System.currentTimeMillis());
        return Json.ok("删除成功");
    }

    /** Clears my history with user_id (the other side keeps his). */
    @Route("POST /api/chats/clear_chat_list")
    public Object clearChatList(Request req) {
        User me = req.me();
        User peer = store.user(req.intParam("user_id", 0));
        if (peer == null) {
            throw new ApiException(Codes.FAIL, "用户不存在");
        }
        for (Message m : store.messages) {
            if (m.groupId == 0 && m.involves(me.id) && m.peerOf(me.id) == peer.id) {
                m.hiddenFor.add(me.id);
            }
        }
        markRead(me, peer);
        return Json.ok("聊天记录已清空");
    }

    // ---- video calls ----

    private Message call(Request req, User me) {
        Message m = store.message(req.str("chat_id"));
        if (m == null || !VIDEO_CALL.equals(m.messageType) || m.channelName == null || !m.involves(me.id)) {
            throw new ApiException(Codes.FAIL, "通话不存在");
        }
        return m;
    }

    /** Reports a call's end: 3 cancelled by the caller, 4 refused or missed, 5 hung up. */
    @Route("POST /api/chats/video_call")
    public Object videoCall(Request req) {
        User me = req.me();
        Message m = call(req, me);
        int status = req.intParam("status", 0);
        if (status != 3 && status != 4 && status != 5) {
            throw new ApiException(Codes.FAIL, "通话状态不正确");
        }
        if (m.status == 0 || m.status == 1) {
            m.status = status == 5 && m.connectedAt == 0 ? (m.senderId == me.id ? 3 : 4) : status;
        }
        return Json.ok().with("chat", record(m, me).with("content", callText(m)));
    }

    @Route("GET /api/chats/video_call_info")
    public Object videoCallInfo(Request req) {
        User me = req.me();
        Message m = call(req, me);
        User peer = store.user(m.peerOf(me.id));
        return Json.ok().with("chat_id", m.id).with("status", m.status).with("channel_name", m.channelName)
                .with("channel_key", m.senderId == me.id ? m.senderChannelKey : m.receiverChannelKey)
                .with("is_caller", m.senderId == me.id).with("user", views.user(peer, me))
                .with("app_id", store.agoraAppId);
    }

    /** My balance during a call and what a call costs a non-member. */
    @Route("POST /api/chats/video_call_ormosia")
    public Object videoCallOrmosia(Request req) {
        User me = req.me();
        call(req, me);
        return Json.ok().with("ormosia", me.ormosia).with("need_ormosia", me.isVip() ? 0 : store.noneVipNeedOrmosia)
                .with("total_unread_num", totalUnread(me));
    }

    /** The one rung accepts. */
    @Route("POST /api/chats/connect_video_call")
    public Object connectVideoCall(Request req) {
        User me = req.me();
        Message m = call(req, me);
        if (m.receiverId != me.id) {
            throw new ApiException(Codes.FAIL, "只有被呼叫方可以接听");
        }
        if (m.status != 0) {
            throw new ApiException(Codes.FAIL, "通话已结束");
        }
        m.status = 1;
        m.connectedAt = System.currentTimeMillis();
        return Json.ok("已接通").with("channel_name", m.channelName).with("channel_key", m.receiverChannelKey);
    }

    /**
     * Rates the other side of a call: evaluate 1 good, 2 bad. The other side is told my impression
     * (action video_call_evaluation) with the first gift to thank me with.
     */
    @Route("POST /api/chats/evaluate_matchmaker")
    public Object evaluateMatchmaker(Request req) {
        User me = req.me();
        Message m = call(req, me);
        int evaluate = req.intParam("evaluate", 0);
        if (evaluate <= 0) {
            throw new ApiException(Codes.FAIL, "请选择评价");
        }
        if (m.evaluate > 0) {
            throw new ApiException(Codes.FAIL, "你已经评价过了");
        }
        m.evaluate = evaluate;
        User peer = store.user(m.peerOf(me.id));
        Store.Gift gift = store.gifts.get(0);
        int age = Views.age(me.text("birthday"));
        hub.push(peer.id, Json.obj().with("action", "video_call_evaluation").with("chat_id", m.id)
                .with("user_id", me.id).with("nickname", me.nickname()).with("avatar_small_url", avatar(me))
                .with("age", age < 0 ? 0 : age).with("address_name", me.text("city_name"))
                .with("content", evaluate == 1 ? "和你聊得很开心，期待下次再见" : "感觉我们不太合适")
                .with("gift_id", gift.id).with("gift_name", gift.name).with("gift_num", 1)
                .with("gift_image_small_url", gift.image == null ? null : store.url(gift.image.path)));
        return Json.ok("评价成功");
    }
}
