package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All the server's state, in memory. Handlers run one at a time under this object's lock (see
 * {@link Router}); code outside a handler (tests, the launcher) should synchronize on it too.
 * Relations between two users are kept under the key {@link #pair}(a, b).
 */
public class Store {
    /** "http://127.0.0.1:port": absolute urls of uploads and pages. */
    public String baseUrl = "";
    /** The app's WebSocket endpoint handed out by /api/websocket/end_point. */
    public String wsUrl = "";
    /** Agora app id given to logged-in users (the RTC engine is a stand-in). */
    public String agoraAppId = "local-agora";

    // ---- configuration (what an operator sets) ----
    /** Ormosia it costs to go live / to apply for a seat (home config). */
    public int liveOrmosiaNum = 10;
    public int applyUpOrmosiaNum = 5;
    /** Ormosia a non-member pays for a video call. */
    public int noneVipNeedOrmosia = 20;
    /** Ormosia a real-name check costs once the free check is used. */
    public int idCardOrmosia = 10;
    /** Real-name checks a user may make for free. */
    public int freeIdCardChecks = 1;
    /** Home page tabs: type + name (the type is sent back as /api/home/index_v2?type=). */
    public final List<Json> meetMenus = new ArrayList<Json>();
    /** Date-room menus: h_type + name. */
    public final List<Json> productMenus = new ArrayList<Json>();
    /** Quick entries on the home page: type + name. */
    public final List<Json> middleTabs = new ArrayList<Json>();
    /** Home banners (image_url, url); none until an operator adds some. */
    public final List<Json> banners = new ArrayList<Json>();
    /** Posters (id, image_url, url); the first one is shown by the home config. */
    public final List<Json> posters = new ArrayList<Json>();
    public final Map<Integer, Integer> posterClicks = new HashMap<Integer, Integer>();
    public final List<Gift> gifts = new ArrayList<Gift>();
    /** The newest published app version, or null. */
    public Version latestVersion;

    // ---- accounts ----
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** User 1 is the system notice sender ("系统通知"); accounts start at 2. */
    public static final int SYSTEM_USER_ID = 1;
    private int nextUserId = SYSTEM_USER_ID + 1;
    public final Map<String, Integer> sids = new HashMap<String, Integer>();
    public final Map<String, SmsCode> smsByToken = new HashMap<String, SmsCode>();
    public final Map<String, String> lastSmsCode = new HashMap<String, String>();
    /** One-click login tokens a carrier would vouch for: token -> mobile. */
    public final Map<String, String> phoneTokens = new HashMap<String, String>();
    /** Devices reported by /api/devices/active: imei -> last time. */
    public final Map<String, Long> devices = new HashMap<String, Long>();

    // ---- relations ----
    /** pair(follower, followed) -> since. */
    public final Map<String, Long> follows = new LinkedHashMap<String, Long>();
    /** pair(min id, max id) -> since. */
    public final Map<String, Long> friends = new LinkedHashMap<String, Long>();
    /** pair(from, to) -> request. */
    public final Map<String, FriendRequest> friendRequests = new LinkedHashMap<String, FriendRequest>();
    /** pair(owner, friend) -> note. */
    public final Map<String, String> friendNotes = new HashMap<String, String>();
    /** pair(owner, blacked) -> since. */
    public final Map<String, Long> blacks = new LinkedHashMap<String, Long>();
    public final List<Visit> visits = new ArrayList<Visit>();
    /** pair(from, to) -> hearts given. */
    public final Map<String, Integer> hearts = new LinkedHashMap<String, Integer>();
    /** pair(guardian, guarded) -> amount spent guarding. */
    public final Map<String, Integer> guards = new LinkedHashMap<String, Integer>();
    /** user id -> flowers received. */
    public final Map<Integer, Integer> flowers = new HashMap<Integer, Integer>();
    /** user id -> partner id, both ways, for users in a couple (couple area). */
    public final Map<Integer, Integer> couples = new HashMap<Integer, Integer>();
    /** pair(owner, single) hidden from / pinned in the owner's list of singles. */
    public final Set<String> hiddenSingles = new LinkedHashSet<String>();
    public final Set<String> toppedSingles = new LinkedHashSet<String>();
    public final List<Notice> notices = new ArrayList<Notice>();
    private int nextNoticeId = 1;

    // ---- content ----
    public final List<Album> albums = new ArrayList<Album>();
    private int nextAlbumId = 1;
    /** Served path -> upload. */
    public final Map<String, Upload> uploads = new HashMap<String, Upload>();
    /** Security tokens of the object storage handed out with the upload settings -> their bucket. */
    public final Map<String, String> ossTokens = new HashMap<String, String>();
    private int nextUploadId = 1;
    public final List<Share> shares = new ArrayList<Share>();
    public final List<Room> rooms = new ArrayList<Room>();
    private int nextRoomId = 1;
    private int nextSeatId = 1;
    /** Rooms users entered (latest last). */
    public final List<RoomVisit> roomVisits = new ArrayList<RoomVisit>();
    /** Users waiting in the random voice match, and the pairs matched (both ways). */
    public final List<Integer> randomQueue = new ArrayList<Integer>();
    public final Map<Integer, Integer> randomPairs = new HashMap<Integer, Integer>();
    /** pair(inviter, invited) -> when a video date was proposed (waiting for the answer). */
    public final Map<String, Long> blindDateInvites = new LinkedHashMap<String, Long>();

    // ---- messaging ----
    public final List<Message> messages = new ArrayList<Message>();
    /** System notices, sent by operators to one user each. */
    public final List<SystemNotice> systemNotices = new ArrayList<SystemNotice>();
    private final Map<String, Message> messagesById = new HashMap<String, Message>();
    private int nextMessageId = 1;
    /** pair(owner, peer) -> when the owner took the conversation out of his list. */
    public final Map<String, Long> chatListHidden = new HashMap<String, Long>();
    public final List<Group> groups = new ArrayList<Group>();
    private int nextGroupId = 1;
    /** pair(group, member) -> when the member last read the group (ms). */
    public final Map<String, Long> groupReadAt = new HashMap<String, Long>();
    /** pair(group, member) -> when the member took the group out of his list. */
    public final Map<String, Long> groupListHidden = new HashMap<String, Long>();
    /** pair(owner, peer) / pair(group, owner) -> the chat the owner is in now (entrance .. leave). */
    public final Set<String> inChat = new LinkedHashSet<String>();
    public final List<Emoji> emojis = new ArrayList<Emoji>();

    // ---- gifts and couples ----
    public final List<GiftRecord> giftRecords = new ArrayList<GiftRecord>();
    /** user id -> gift id -> gifts in the backpack. */
    public final Map<Integer, Map<Integer, Integer>> backpacks = new HashMap<Integer, Map<Integer, Integer>>();
    /** user id -> the car gift shown when he enters a room. */
    public final Map<Integer, Integer> carGifts = new HashMap<Integer, Integer>();
    /** pair(min id, max id) -> the couple. */
    public final Map<String, Couple> coupleRecords = new LinkedHashMap<String, Couple>();
    public final List<CoupleInvite> coupleInvites = new ArrayList<CoupleInvite>();

    private final SecureRandom random = new SecureRandom();

    public Store() {
        meetMenus.add(Json.obj().with("type", 0).with("name", "推荐"));
        meetMenus.add(Json.obj().with("type", 1).with("name", "在线"));
        meetMenus.add(Json.obj().with("type", 2).with("name", "新人"));
        productMenus.add(Json.obj().with("h_type", 0).with("type", 0).with("name", "推荐"));
        productMenus.add(Json.obj().with("h_type", 1).with("type", 1).with("name", "语音相亲"));
        productMenus.add(Json.obj().with("h_type", 2).with("type", 2).with("name", "视频相亲"));
        productMenus.add(Json.obj().with("h_type", 3).with("type", 3).with("name", "三人相亲"));
        productMenus.add(Json.obj().with("h_type", 4).with("type", 4).with("name", "多人相亲"));
        productMenus.add(Json.obj().with("h_type", 5).with("type", 5).with("name", "七人相亲"));
        productMenus.add(Json.obj().with("h_type", 6).with("type", 6).with("name", "情感咨询"));
        middleTabs.add(Json.obj().with("type", "near_by").with("name", "附近的人"));
        middleTabs.add(Json.obj().with("type", "rand_match").with("name", "情缘速配"));
        middleTabs.add(Json.obj().with("type", "flower_rank").with("name", "魅力榜"));
        middleTabs.add(Json.obj().with("type", "vip_tab").with("name", "会员"));
        gifts.add(new Gift(1, "玫瑰", 1, true));
        gifts.add(new Gift(2, "爱心", 5, false));
        gifts.add(new Gift(3, "钻戒", 520, false));
        Gift car = new Gift(4, "跑车", 1314, false);
        car.car = true;
        gifts.add(car);
        emojis.add(new Emoji(1, "[微笑]", "chat"));
        emojis.add(new Emoji(2, "[鼓掌]", "chat"));
        emojis.add(new Emoji(3, "[比心]", "room"));
        emojis.add(new Emoji(4, "dice", "room"));
        emojis.add(new Emoji(5, "mora", "room"));
        emojis.add(new Emoji(6, "flipcoin", "room"));
        emojis.get(3).random = true;
    }

    public static String pair(int a, int b) {
        return a + ":" + b;
    }

    public String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---- users and sessions ----

    public User newUser() {
        User u = new User(nextUserId++);
        u.imPassword = randomHex(8);
        u.rtmToken = randomHex(12);
        u.lastActiveAt = u.createdAt;
        users.put(u.id, u);
        return u;
    }

    public User user(int id) {
        return users.get(id);
    }

    /** The user other than me whose uid is this invitation code (invited_code), or null. */
    public User inviter(User me, String code) {
        for (User u : users.values()) {
            if (u.id != me.id && String.valueOf(u.uid()).equals(code)) {
                return u;
            }
        }
        return null;
    }

    public User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByThirdKey(String key) {
        for (User u : users.values()) {
            if (key.equals(u.thirdKey)) {
                return u;
            }
        }
        return null;
    }

    /** Opens a session: the sid is "u<id>s<hex>" (never digits followed by "d"). */
    public String newSid(User u) {
        String sid = "u" + u.id + "s" + randomHex(12);
        sids.put(sid, u.id);
        u.lastActiveAt = System.currentTimeMillis();
        return sid;
    }

    public User userBySid(String sid) {
        if (sid == null || sid.isEmpty()) {
            return null;
        }
        Integer id = sids.get(sid);
        return id == null ? null : users.get(id);
    }

    public boolean hasSession(User u) {
        return sids.containsValue(u.id);
    }

    /** In front and logged in. */
    public boolean isOnline(User u) {
        return u.clientStatus == 1 && hasSession(u);
    }

    // ---- relations ----

    public boolean isFollowing(int from, int to) {
        return follows.containsKey(pair(from, to));
    }

    public boolean isFriend(int a, int b) {
        return friends.containsKey(pair(Math.min(a, b), Math.max(a, b)));
    }

    public void makeFriends(int a, int b) {
        String key = pair(Math.min(a, b), Math.max(a, b));
        if (!friends.containsKey(key)) {
            friends.put(key, System.currentTimeMillis());
        }
    }

    public void unfriend(int a, int b) {
        friends.remove(pair(Math.min(a, b), Math.max(a, b)));
        friendNotes.remove(pair(a, b));
        friendNotes.remove(pair(b, a));
    }

    /** Friends of a user, most recent first. */
    public List<User> friendsOf(int id) {
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(friends.entrySet());
        Collections.reverse(entries);
        List<User> out = new ArrayList<User>();
        for (Map.Entry<String, Long> e : entries) {
            String[] ids = e.getKey().split(":");
            int a = Integer.parseInt(ids[0]);
            int b = Integer.parseInt(ids[1]);
            if (a == id) {
                out.add(users.get(b));
            } else if (b == id) {
                out.add(users.get(a));
            }
        }
        return out;
    }

    public boolean isBlacked(int owner, int target) {
        return blacks.containsKey(pair(owner, target));
    }

    /** Either user has blacked the other. */
    public boolean blockedBetween(int a, int b) {
        return isBlacked(a, b) || isBlacked(b, a);
    }

    /** Users a owner's lists leave out: himself and anybody on either side of a black. */
    public boolean hiddenFrom(User owner, User other) {
        return other == null || (owner != null && (owner.id == other.id || blockedBetween(owner.id, other.id)));
    }

    public Notice addNotice(int ownerId, int fromUserId, int noticeType, String content, String target) {
        Notice n = new Notice(nextNoticeId++, ownerId, fromUserId, noticeType, content, target);
        notices.add(n);
        return n;
    }

    public Album addAlbum(int userId, Upload image) {
        Album a = new Album(nextAlbumId++, userId, keep(image));
        albums.add(a);
        return a;
    }

    public List<Album> albumsOf(int userId) {
        List<Album> out = new ArrayList<Album>();
        for (Album a : albums) {
            if (a.userId == userId) {
                out.add(a);
            }
        }
        return out;
    }

    /** Keeps an upload and gives it a served path ("/files/<n>/<name>"). */
    public Upload keep(Upload u) {
        String name = u.filename == null || u.filename.isEmpty() ? "file" : u.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        u.path = "/files/" + (nextUploadId++) + "/" + name;
        uploads.put(u.path, u);
        return u;
    }

    public String url(String path) {
        return path == null ? null : baseUrl + path;
    }

    public Room newRoom(int ownerId, String name, int liveType) {
        Room r = new Room(nextRoomId++, ownerId, name, liveType);
        r.channelKey = randomHex(16);
        r.ownerSeatId = nextSeatId++;
        addSeats(r);
        rooms.add(r);
        return r;
    }

    /** Gives a room the guest seats of its live type (new seat ids). */
    public void addSeats(Room r) {
        r.seats.clear();
        for (int i = Room.seatCount(r.liveType); i > 0; i--) {
            r.seats.add(new Room.Seat(nextSeatId++));
        }
    }

    public Room room(int id) {
        for (Room r : rooms) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    /** The open room a seat belongs to, or null. */
    public Room roomOfSeat(int seatId) {
        for (Room r : rooms) {
            if (r.open && r.seat(seatId) != null) {
                return r;
            }
        }
        return null;
    }

    // ---- messaging ----

    public Message newMessage(int senderId, int receiverId, int groupId) {
        Message m = new Message("c" + (nextMessageId++), senderId, receiverId, groupId);
        messages.add(m);
        messagesById.put(m.id, m);
        return m;
    }

    public Message message(String id) {
        return id == null ? null : messagesById.get(id);
    }

    public Group newGroup(int ownerId, String name) {
        Group g = new Group(nextGroupId++, ownerId, name);
        groups.add(g);
        return g;
    }

    public Group group(int id) {
        for (Group g : groups) {
            if (g.id == id && !g.disbanded) {
                return g;
            }
        }
        return null;
    }

    public Group groupByEmchatId(String emchatId) {
        for (Group g : groups) {
            if (!g.disbanded && g.emchatId().equals(emchatId)) {
                return g;
            }
        }
        return null;
    }

    public Gift gift(int id) {
        for (Gift g : gifts) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public Emoji emoji(int id) {
        for (Emoji e : emojis) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    public int backpackCount(int userId, int giftId) {
        Map<Integer, Integer> bag = backpacks.get(userId);
        Integer n = bag == null ? null : bag.get(giftId);
        return n == null ? 0 : n;
    }

    public void addToBackpack(int userId, int giftId, int num) {
        Map<Integer, Integer> bag = backpacks.get(userId);
        if (bag == null) {
            bag = new LinkedHashMap<Integer, Integer>();
            backpacks.put(userId, bag);
        }
        int n = backpackCount(userId, giftId) + num;
        if (n <= 0) {
            bag.remove(giftId);
        } else {
            bag.put(giftId, n);
        }
    }

    public Couple coupleOf(int userId) {
        Integer partner = couples.get(userId);
        return partner == null ? null : coupleRecords.get(pair(Math.min(userId, partner), Math.max(userId, partner)));
    }

    /** The open room a user is in, or null. */
    public Room roomOf(int userId) {
        for (Room r : rooms) {
            if (r.open && r.userIds.contains(userId)) {
                return r;
            }
        }
        return null;
    }

    /** The gift sent along with a friend request. */
    public Gift friendGift() {
        for (Gift g : gifts) {
            if (g.forFriendRequest) {
                return g;
            }
        }
        return null;
    }

    /** Users sorted by a key, largest first. */
    public static void sortDesc(List<User> list, final Map<Integer, Long> key) {
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                long ka = key.containsKey(a.id) ? key.get(a.id) : 0L;
                long kb = key.containsKey(b.id) ? key.get(b.id) : 0L;
                return ka == kb ? b.id - a.id : (kb > ka ? 1 : -1);
            }
        });
    }

    // ---- records ----

    public static class SmsCode {
        public final String token;
        public final String mobile;
        public final String code;
        public final String type;
        public final long sentAt = System.currentTimeMillis();
        public boolean used;

        public SmsCode(String token, String mobile, String code, String type) {
            this.token = token;
            this.mobile = mobile;
            this.code = code;
            this.type = type;
        }
    }

    public static class FriendRequest {
        public final int fromId;
        public final int toId;
        public long at = System.currentTimeMillis();
        /** 0 waiting, 1 agreed, 2 refused. */
        public int status;
        /** The notice the request put in the receiver's list. */
        public Notice notice;

        public FriendRequest(int fromId, int toId) {
            this.fromId = fromId;
            this.toId = toId;
        }
    }

    public static class Visit {
        public final int fromId;
        public final int toId;
        public final long at = System.currentTimeMillis();

        public Visit(int fromId, int toId) {
            this.fromId = fromId;
            this.toId = toId;
        }
    }

    /**
     * An entry of a user's dynamic notices. type 1 is about a user, 2 about a group. notice_type 3
     * is a friend request waiting for an answer (the app offers "agree"), 4 agreed, 5 refused, 1 an
     * answer to one's own request; 6 a group application (group area).
     */
    public static class Notice {
        public final int id;
        public final int ownerId;
        public final int fromUserId;
        public int type = 1;
        public int groupId;
        public int noticeType;
        public String content;
        public String target;
        public int applyNeedOrmosia;
        public String applyNeedOrmosiaText;
        public final long at = System.currentTimeMillis();

        public Notice(int id, int ownerId, int fromUserId, int noticeType, String content, String target) {
            this.id = id;
            this.ownerId = ownerId;
            this.fromUserId = fromUserId;
            this.noticeType = noticeType;
            this.content = content;
            this.target = target;
        }
    }

    public static class Album {
        public final int id;
        public final int userId;
        public final Upload image;
        /** 0 checking, 1 passed. */
        public int status;

        public Album(int id, int userId, Upload image) {
            this.id = id;
            this.userId = userId;
            this.image = image;
        }
    }

    public static class Share {
        public final int id;
        public final int userId;
        public final int roomId;
        public final int source;
        public final String platform;
        /** Reported by /api/share_histories/result; -1 until then. */
        public int status = -1;
        public String type;

        public Share(int id, int userId, int roomId, int source, String platform) {
            this.id = id;
            this.userId = userId;
            this.roomId = roomId;
            this.source = source;
            this.platform = platform;
        }
    }

    public static class Gift {
        public final int id;
        public final String name;
        /** Price in ormosia. */
        public final int amount;
        public final boolean forFriendRequest;
        /** A car (座驾): shown when its owner enters a room. */
        public boolean car;
        /** 0 plain, 1 full-screen (svga) animation. */
        public int renderType;
        /** The gift's picture (kept by the gift area). */
        public Upload image;

        public Gift(int id, String name, int amount, boolean forFriendRequest) {
            this.id = id;
            this.name = name;
            this.amount = amount;
            this.forFriendRequest = forFriendRequest;
        }
    }

    public static class Version {
        public final int code;
        public final String name;
        public final String feature;
        public final boolean force;
        public final Upload file;

        public Version(int code, String name, String feature, boolean force, Upload file) {
            this.code = code;
            this.name = name;
            this.feature = feature;
            this.force = force;
            this.file = file;
        }
    }

    /** An animated picture of the emoticon list (type chat or room). */
    public static class Emoji {
        public final int id;
        public final String code;
        public final String type;
        /** A dice-like emoticon: every send shows a random number. */
        public boolean random;
        public Upload image;

        public Emoji(int id, String code, String type) {
            this.id = id;
            this.code = code;
            this.type = type;
        }
    }

    /** A gift given: from the shop (ormosia) or from the backpack. */
    public static class GiftRecord {
        public final int senderId;
        public final int receiverId;
        public final Gift gift;
        public final int num;
        public final int roomId;
        public final boolean fromBackpack;
        public final long at = System.currentTimeMillis();

        public GiftRecord(int senderId, int receiverId, Gift gift, int num, int roomId, boolean fromBackpack) {
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.gift = gift;
            this.num = num;
            this.roomId = roomId;
            this.fromBackpack = fromBackpack;
        }
    }

    /** Two users bound as a couple (CP); relieveBy is who asked to part (0 = nobody). */
    public static class Couple {
        public final int a;
        public final int b;
        public final int roomId;
        public final long since = System.currentTimeMillis();
        public int relieveBy;

        public Couple(int a, int b, int roomId) {
            this.a = a;
            this.b = b;
            this.roomId = roomId;
        }

        public int partnerOf(int userId) {
            return userId == a ? b : a;
        }
    }

    /** A room owner's proposal to bind two users; each answers with /api/couples/response_invited. */
    public static class CoupleInvite {
        public final int roomId;
        public final int ownerId;
        public final int senderId;
        public final int receiverId;
        public final Set<Integer> accepted = new LinkedHashSet<Integer>();
        public final Set<Integer> reported = new LinkedHashSet<Integer>();

        public CoupleInvite(int roomId, int ownerId, int senderId, int receiverId) {
            this.roomId = roomId;
            this.ownerId = ownerId;
            this.senderId = senderId;
            this.receiverId = receiverId;
        }
    }

    public static class RoomVisit {
        public final int userId;
        public final int roomId;
        public final long at = System.currentTimeMillis();

        public RoomVisit(int userId, int roomId) {
            this.userId = userId;
            this.roomId = roomId;
        }
    }

    public int nextShareId() {
        return shares.size() + 1;
    }
}
