package server;

import java.util.HashSet;
import java.util.Set;

/**
 * One chat record, one-to-one (receiverId > 0) or in a group (groupId > 0), as /api/chats/create
 * and /api/group_chats/send_msg store it. content_type is text/plain, image/image, audio/mp3,
 * image/gif, goods/gift or card/user; message_type mail, ring (a greeting), notice, group_notice
 * or video_call.
 */
public class Message {
    public final String id;
    public final int senderId;
    public final int receiverId;
    public final int groupId;
    public final long at = System.currentTimeMillis();
    public String contentType = "text/plain";
    public String messageType = "mail";
    public String content = "";
    /** 1 shown in the main list, 2 a greeting kept in the greeting list. */
    public int mainList = 1;
    public Upload image;
    public Upload audio;
    public int audioDuration;
    public Store.Gift gift;
    public int giftNum;
    public boolean fromBackpack;
    public Store.Emoji emoji;
    /** The user a matchmaker recommends (card/user). */
    public int recommendUserId;
    /** Video calls: 0 calling, 1 connected, 3 cancelled, 4 refused or missed, 5 ended. */
    public int status;
    public String channelName;
    public String senderChannelKey;
    public String receiverChannelKey;
    public long connectedAt;
    /** The caller's rating of the matchmaker for this call (1 good, 2 bad), 0 before it. */
    public int evaluate;
    /** Read by the receiver (one-to-one). */
    public boolean read;
    /** Users who removed this record from their own history. */
    public final Set<Integer> hiddenFor = new HashSet<Integer>();

    public Message(String id, int senderId, int receiverId, int groupId) {
        this.id = id;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.groupId = groupId;
    }

    /** The other party of a one-to-one record, seen from a user. */
    public int peerOf(int userId) {
        return senderId == userId ? receiverId : senderId;
    }

    public boolean involves(int userId) {
        return senderId == userId || receiverId == userId;
    }
}
