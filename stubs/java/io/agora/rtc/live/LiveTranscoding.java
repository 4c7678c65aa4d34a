/*
 * Stand-in for Agora RTC's LiveTranscoding (io.agora.rtc.live): how the users' streams would be
 * mixed into one published stream.
 */
package io.agora.rtc.live;

import java.util.ArrayList;

public class LiveTranscoding {

    /** One user's place in the mixed picture. */
    public static class TranscodingUser {
        public int uid;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public int audioChannel;
    }

    public int width;
    public int height;
    public int videoBitrate;
    public int videoFramerate;
    public boolean lowLatency;

    private ArrayList<TranscodingUser> users = new ArrayList<TranscodingUser>();

    public void addUser(TranscodingUser user) {
        users.add(user);
    }

    public void setUsers(ArrayList<TranscodingUser> users) {
        this.users = users;
    }
}
