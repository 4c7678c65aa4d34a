package server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A group chat. Roles as the app shows them: 1 owner, 2 manager, 3 member; someone outside is 4,
 * or 5 while his application waits.
 */
public class Group {
    public static final int OWNER = 1;
    public static final int MANAGER = 2;
    public static final int MEMBER = 3;
    public static final int OUTSIDE = 4;
    public static final int WAITING = 5;

    public final int id;
    public final int ownerId;
    public final long createdAt = System.currentTimeMillis();
    public String name;
    public String introduce = "";
    public Upload avatar;
    public boolean disbanded;
    /** Member id -> role (1..3), in joining order. */
    public final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
    /** Member id -> remind type (0 remind, 1 do not disturb). */
    public final Map<Integer, Integer> remindTypes = new LinkedHashMap<Integer, Integer>();
    /** Users whose application waits for the owner or a manager. */
    public final Set<Integer> applicants = new LinkedHashSet<Integer>();

    public Group(int id, int ownerId, String name) {
        this.id = id;
        this.ownerId = ownerId;
        this.name = name;
        members.put(ownerId, OWNER);
    }

    public int uid() {
        return 200000 + id;
    }

    public String emchatId() {
        return "group_" + id;
    }

    public int roleOf(int userId) {
        Integer r = members.get(userId);
        if (r != null) {
            return r;
        }
        return applicants.contains(userId) ? WAITING : OUTSIDE;
    }

    public boolean isMember(int userId) {
        return members.containsKey(userId);
    }

    /** Owner or manager. */
    public boolean canManage(int userId) {
        int r = roleOf(userId);
        return r == OWNER || r == MANAGER;
    }
}
