package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A live room: owner, guest seats, everybody inside, applications and invitations for the seats,
 * the chat room (Easemob) and channel (Agora / RTM) it talks on. The owner sits in the host place,
 * not on a seat.
 */
public class Room {
    public final int id;
    public final int ownerId;
    public String name;
    /** 1 voice, 2 video, 3 three-person, 4 party (many-person), 5 seven-person game (the app's live_type). */
    public int liveType;
    public boolean open = true;
    public String labelImage;
    public int label;
    /** Set while the room is locked. */
    public String password;
    /** The Easemob chat room and the Agora / RTM channel of the room. */
    public final String chatRoomId;
    public final String channelName;
    public String channelKey;
    public long openedAt = System.currentTimeMillis();
    /** Guest seats in order. */
    public final List<Seat> seats = new ArrayList<Seat>();
    /** Everybody in the room (owner and seats included). */
    public final Set<Integer> userIds = new LinkedHashSet<Integer>();
    /** Users invited onto a seat and not answered yet. */
    public final Set<Integer> invitedUpIds = new LinkedHashSet<Integer>();
    /** Invited user -> the seat offered (0 = any free seat). */
    public final Map<Integer, Integer> invitedSeat = new LinkedHashMap<Integer, Integer>();
    /** Applicant -> the seat asked for (0 = any), in applying order. */
    public final Map<Integer, Integer> applications = new LinkedHashMap<Integer, Integer>();
    /** Invited users who pay the seat price when they go up (the owner asked for is_free 0). */
    public final Set<Integer> invitedPaid = new LinkedHashSet<Integer>();
    /** The room's chat lines (send_message) while it is open: user id, nickname, avatar, content. */
    public final List<Json> chat = new ArrayList<Json>();
    /** Guests' evaluations of the owner (matchmaker) while the room is open: guest -> evaluate. */
    public final Map<Integer, Integer> evaluations = new LinkedHashMap<Integer, Integer>();
    /** Users the owner silenced in the room's chat. */
    public final Set<Integer> muted = new LinkedHashSet<Integer>();
    /** Users the owner put out; they cannot come back while the room is open. */
    public final Set<Integer> kicked = new LinkedHashSet<Integer>();
    /** Ormosia each user spent on gifts in this room while it is open (the room's rank). */
    public final Map<Integer, Integer> spent = new LinkedHashMap<Integer, Integer>();
    /** Flowers (gift value) each seat user received in this room, by sender: receiver -> sender -> value. */
    public final Map<Integer, Map<Integer, Integer>> flowers = new LinkedHashMap<Integer, Map<Integer, Integer>>();
    /** Whether the owner's microphone is open. */
    public boolean ownerMicrophone = true;
    /** The owner's own seat (room_owner.id): the microphone routes take it for his microphone. */
    public int ownerSeatId;
    /** Users whose last draw of ormosia was at (ms). */
    public final Map<Integer, Long> draws = new LinkedHashMap<Integer, Long>();

    /** One guest seat; userId 0 is empty. */
    public static class Seat {
        public final int id;
        public int userId;
        public boolean microphone = true;

        public Seat(int id) {
            this.id = id;
        }
    }

    public Room(int id, int ownerId, String name, int liveType) {
        this.id = id;
        this.ownerId = ownerId;
        this.name = name;
        this.liveType = liveType;
        this.chatRoomId = "room_" + id;
        this.channelName = "live_" + id;
        userIds.add(ownerId);
    }

    /** Seats a room of a live type has: 2 for voice, video and three-person rooms, 6 otherwise. */
    public static int seatCount(int liveType) {
        return liveType == 4 || liveType == 5 ? 6 : 2;
    }

    /** Users on the seats, in seat order. */
    public List<Integer> seatUserIds() {
        List<Integer> out = new ArrayList<Integer>();
        for (Seat s : seats) {
            if (s.userId > 0) {
                out.add(s.userId);
            }
        }
        return out;
    }

    public Seat seat(int seatId) {
        for (Seat s : seats) {
            if (s.id == seatId) {
                return s;
            }
        }
        return null;
    }

    public Seat seatOf(int userId) {
        for (Seat s : seats) {
            if (s.userId == userId && userId > 0) {
                return s;
            }
        }
        return null;
    }

    public Seat freeSeat() {
        for (Seat s : seats) {
            if (s.userId == 0) {
                return s;
            }
        }
        return null;
    }

    public boolean locked() {
        return password != null;
    }
}
