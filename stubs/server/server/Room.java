package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A live room as the home lists show it. The live-room area keeps its state here (and may add
 * more fields).
 */
public class Room {
    public final int id;
    public final int ownerId;
    public String name;
    /** 1 voice, 2 video, 3/5 three-person, 4 many-person (the app's h_type / live_type). */
    public int liveType;
    public boolean open = true;
    public String labelImage;
    /** Users on the seats, in seat order. */
    public final List<Integer> seatUserIds = new ArrayList<Integer>();
    /** Everybody in the room (seats included). */
    public final Set<Integer> userIds = new LinkedHashSet<Integer>();
    /** Users invited onto a seat and not answered yet. */
    public final Set<Integer> invitedUpIds = new LinkedHashSet<Integer>();

    public Room(int id, int ownerId, String name, int liveType) {
        this.id = id;
        this.ownerId = ownerId;
        this.name = name;
        this.liveType = liveType;
        userIds.add(ownerId);
    }
}
