/*
 * Drives a guest's side of a three-person room from start to finish. Each test registers a host
 * and a guest and puts the host live with goLive. It opens ThreePeopleRoomActivity for the guest
 * with enter, then acts through the screen's views, or as the host or another guest who posts to
 * the server and sends JSON on the room's channel through a WebSocket from joinChannel. Results
 * are polled with waitFor, either on the screen or on backend.store(), and every store read here
 * sits inside a synchronized block on the store. Channel sockets are closed in finally blocks, and
 * the helpers sendTheFirstGift and hostsCard are shared by the gift and card tests.
 */
package com.app.liveroomwidget.roomType;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.RoomTest;
import com.app.liveroomwidget.ThreePeopleEndingActivity;
import com.app.liveroomwidget.adapter.TopicMessageAdapter;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.model.protocol.TopicMessage;
import com.app.model.protocol.UserSimpleP;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.WebSocket;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.SimpleResultP;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a guest does in a three-person room, with the host acting through the server and his own
 * connection to the room's RTM channel.
 */
public class RoomJobsTest extends RoomTest {

    /**
     * Returns the user_id of the first seat whose user info id equals seatId, or -1 if none does;
     * seats whose user info is null are skipped, so an empty seat never matches.
     */
    private int userIdOnSeat(ThreePeopleRoomActivity screen, int seatId) {
        for (RoomSeatData seat : screen.getRoomSeats()) {
            if (seat.getUserInfo() != null && seat.getUserInfo().getId() == seatId) {
                return seat.getUserInfo().getUser_id();
            }
        }
        return -1;
    }

    @Test
    public void theGuestAppliesForASeatAndTheHostAgrees() throws IOException {
        UserSimpleP host = register("13900000601", "host601");
        JsonObject room = goLive(host);
        final int roomId = room.get("id").getAsInt();
        // Takes the first seat the server listed. Its id is both the room_seat_id posted to up_v2
        // and the value userIdOnSeat matches on.
        final int seatId = room.getAsJsonArray("room_seats").get(0).getAsJsonObject().get("id").getAsInt();
        String channel = room.get("channel_name").getAsString();
        final UserSimpleP me = register("13900000602", "guest602");
        // The guest gets a balance of 20 before applying for the seat.
        backend.grantOrmosia(me.getId(), 20);
        // The guest signs into RTM before entering, so the screen can take the agree_for_seat
        // message sent on the channel later.
        signInRtm(me);
        // The host posts client_status 0 before the guest enters, so the screen already has that
        // status when it loads the room.
        postAs(host.getSid(), "/api/users/client_status", "client_status", "0");
        final ThreePeopleRoomActivity screen = enter(me, roomId);
        // the host is away from his app: the guest sees the host's status text
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_host_status).getVisibility());
        // The host's channel connection is opened only after the guest is in, and it is closed in
        // the finally block below even if the wait fails.
        WebSocket hostApp = joinChannel(host, channel);

        // Tapping img_lianmai sends the application. The wait reads the room's applications map
        // under the store lock until it holds the guest's id.
        screen.findViewById(R.id.img_lianmai).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return backend.store().room(roomId).applications.containsKey(me.getId());
                }
            }
        });
        // the host agrees; his app tells the room, as LiveRoomPresenter.agreeUpSeat does
        JsonObject up = JsonParser.parseString(postAs(host.getSid(), "/api/rooms/up_v2",
                "room_seat_id", String.valueOf(seatId), "user_id", String.valueOf(me.getId()))).getAsJsonObject();
        JsonObject agree = new JsonObject();
        agree.addProperty("action", "agree_for_seat");
        agree.addProperty("room_id", roomId);
        agree.addProperty("user_id", me.getId());
        agree.addProperty("room_seat_id", seatId);
        // user_info is the room_seat object from the up_v2 response, not a user record.
        agree.add("user_info", up.getAsJsonObject("room_seat"));
        sendOnChannel(hostApp, channel, agree);
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return userIdOnSeat(screen, seatId) == me.getId();
                }
            });
        } finally {
            // Code 1000 is a normal WebSocket close. It runs from finally, so the socket is closed
            // even when the wait throws.
            hostApp.close(1000, null);
        }
    }

    @Test
    public void aRoomMessageReachesTheMessageList() throws IOException {
        UserSimpleP host = register("13900000603", "host603");
        int roomId = goLive(host).get("id").getAsInt();
        // The message is posted before the guest even registers, and this guest never signs into
        // RTM. So it can reach the list only through what the room loads on entry.
        postAs(host.getSid(), "/api/rooms/send_message", "id", String.valueOf(roomId), "content", "欢迎新朋友");
        UserSimpleP me = register("13900000604", "guest604");
        // the room shows its activity and the chat before one came in
        final ThreePeopleRoomActivity screen = enter(me, roomId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans every message on each poll. The cast relies on topicRecycler's adapter
                // being a TopicMessageAdapter.
                for (TopicMessage m : ((TopicMessageAdapter) screen.topicRecycler.getAdapter()).getMessages()) {
                    if ("欢迎新朋友".equals(m.getContent())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** A guest in the audience throws the dice and then says hello: the room shows his hello and stays open. */
    @Test
    public void aDiceFromAGuestInTheAudienceLeavesTheRoomOpen() throws IOException {
        UserSimpleP host = register("13710020601", "host0601");
        JsonObject room = goLive(host);
        int roomId = room.get("id").getAsInt();
        String channel = room.get("channel_name").getAsString();
        UserSimpleP guest = register("13710020602", "guest0602");
        // The other guest enters through the server API with no screen, so he is in the audience
        // and holds no seat when he sends.
        postAs(guest.getSid(), "/api/rooms/entrance", "id", String.valueOf(roomId));
        UserSimpleP me = register("13710020603", "guest0603");
        signInRtm(me);
        final ThreePeopleRoomActivity screen = enter(me, roomId);
        WebSocket guestApp = joinChannel(guest, channel);
        // Builds the dice message by hand: a send_emoji action whose face_info carries the dice
        // code and a random_number of 3.
        JsonObject dice = JsonParser.parseString("{\"action\":\"send_emoji\",\"room_id\":" + roomId + ",\"user_id\":"
                + guest.getId() + ",\"user_info\":{\"user_id\":" + guest.getId() + ",\"nickname\":\"guest\"},"
                + "\"face_info\":{\"id\":4,\"code\":\"dice\",\"random_number\":\"3\"}}").getAsJsonObject();
        sendOnChannel(guestApp, channel, dice);
        // The hello goes out after the dice on the same socket. Waiting for the hello therefore
        // lets the dice be delivered first.
        JsonObject hello = JsonParser.parseString("{\"action\":\"send_topic_message\",\"room_id\":" + roomId
                + ",\"user_info\":{\"user_id\":" + guest.getId() + "},\"topic_msg\":{\"msg_type\":\"text_chat_msg\","
                + "\"content\":\"大家好\"}}").getAsJsonObject();
        sendOnChannel(guestApp, channel, hello);
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (TopicMessage m : ((TopicMessageAdapter) screen.topicRecycler.getAdapter()).getMessages()) {
                        if ("大家好".equals(m.getContent())) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        } finally {
            guestApp.close(1000, null);
        }
        // Checked after the wait: a screen that closed on the dice fails here even though the
        // hello reached the list.
        assertFalse(screen.isFinishing());
    }

    /** Sends the first gift of the open gift panel; returns the panel once my balance of 1000 went down. */
    private PopupWindow sendTheFirstGift(final UserSimpleP me) {
        // Takes the newest popup window from the application shadow, so the gift panel must have
        // been opened just before this call.
        final PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The gift list fills in later, so send is tapped only once the adapter reports at
                // least one item.
                return ((android.support.v7.widget.RecyclerView) panel.getContentView()
                        .findViewById(R.id.rv_gift_list)).getAdapter().getItemCount() > 0;
            }
        });
        panel.getContentView().findViewById(R.id.tv_gift_send).performClick();
        // Success is read from the backend. The sender's balance must drop below 1000, which holds
        // because both callers grant exactly 1000 and spend nothing before.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return backend.store().user(me.getId()).ormosia < 1000;
                }
            }
        });
        return panel;
    }

    @Test
    public void aGiftToTheHostLowersTheSendersBalance() throws IOException {
        UserSimpleP host = register("13900000605", "host605");
        int roomId = goLive(host).get("id").getAsInt();
        final UserSimpleP me = register("13900000606", "guest606");
        backend.grantOrmosia(me.getId(), 1000);
        // The avatar is given before entering, so the guest has one to show in the fans spot that
        // the rl_fans wait checks.
        giveAvatar(me);
        signInRtm(me);
        final ThreePeopleRoomActivity screen = enter(me, roomId);

        screen.findViewById(R.id.img_gift).performClick();
        final PopupWindow panel = sendTheFirstGift(me);
        // I am now the host's first fan: my avatar shows beside him
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.rl_fans).getVisibility() == android.view.View.VISIBLE;
            }
        });
        panel.dismiss();
        // the flower beside the host and the room's bottom gift send one cheapest gift (1) each
        final int before;
        // Read after the first gift is paid, so the expected value counts only the two taps below.
        // For example, a balance of 990 here has to reach exactly 988.
        synchronized (backend.store()) {
            before = backend.store().user(me.getId()).ormosia;
        }
        screen.findViewById(R.id.img_send_flower).performClick();
        screen.findViewById(R.id.img_defalut_gift).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    // Uses equality, not less-than: a third charge, or a cost other than 1 per
                    // tap, makes this wait time out.
                    return backend.store().user(me.getId()).ormosia == before - 2;
                }
            }
        });
    }

    /** The user card the host's video opens, once it shows the given button. */
    private android.app.Dialog hostsCard(ThreePeopleRoomActivity screen, final int button) {
        // Tapping the host's video opens his card. The wait wants the latest dialog showing and
        // holding the given button, and that same latest dialog is returned.
        screen.findViewById(R.id.frame_video_view).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog card = ShadowDialog.getLatestDialog();
                return card != null && card.isShowing() && card.findViewById(button) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theHostsCardFollowsHimAndSendsHimAGift() throws IOException {
        final UserSimpleP host = register("13900000617", "host617");
        int roomId = goLive(host).get("id").getAsInt();
        final UserSimpleP me = register("13900000618", "guest618");
        backend.grantOrmosia(me.getId(), 1000);
        // This guest never signs into RTM. Following and the gift are checked only in the
        // backend's store.
        ThreePeopleRoomActivity screen = enter(me, roomId);

        // The card is opened again through hostsCard for each action, and each time the wait is
        // for the button that action needs.
        hostsCard(screen, R.id.txt_follow).findViewById(R.id.txt_follow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return backend.store().isFollowing(me.getId(), host.getId());
                }
            }
        });
        // 送礼物 on his card opens the gift panel with him chosen
        hostsCard(screen, R.id.txt_send_gift).findViewById(R.id.txt_send_gift).performClick();
        // sendTheFirstGift reads the newest popup, which here is the panel opened from the card,
        // and checks the balance drops below the 1000 granted above.
        sendTheFirstGift(me);
    }

    @Test
    public void theGuestDrawsOrmosiaAndWaitsForTheNextDraw() throws IOException {
        UserSimpleP host = register("13900000619", "host619");
        int roomId = goLive(host).get("id").getAsInt();
        final UserSimpleP me = register("13900000620", "guest620");
        final ThreePeopleRoomActivity screen = enter(me, roomId);
        final View receive = screen.findViewById(R.id.txt_receive);
        // Each poll advances the main looper's clock by 300 ms, so delayed tasks on the screen run
        // until txt_receive becomes visible.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
                return receive.getVisibility() == View.VISIBLE;
            }
        });
        // The balance is taken under the store lock just before the tap, so the next wait only
        // needs any increase.
        final int before;
        synchronized (backend.store()) {
            before = backend.store().user(me.getId()).ormosia;
        }
        receive.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    // Greater-than only: the test does not fix how much a draw gives.
                    return backend.store().user(me.getId()).ormosia > before;
                }
            }
        });
        // Another five seconds of looper time pass after the draw. The button's parent must still
        // be visible then, so the draw area stays on screen for the next draw.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, ((View) receive.getParent()).getVisibility());
    }

    @Test
    public void theLiveEndsOnTheEndingPageWhereTheGuestFollowsTheHost() throws IOException {
        final UserSimpleP host = register("13900000607", "host607");
        JsonObject room = goLive(host);
        int roomId = room.get("id").getAsInt();
        String channel = room.get("channel_name").getAsString();
        final UserSimpleP me = register("13900000608", "guest608");
        signInRtm(me);
        ThreePeopleRoomActivity screen = enter(me, roomId);
        WebSocket hostApp = joinChannel(host, channel);

        // the host leaves: the server ends the room and his app tells the room
        postAs(host.getSid(), "/api/rooms/exit", "id", String.valueOf(roomId));
        // The end_of_live message carries only the action and the room id.
        JsonObject end = new JsonObject();
        end.addProperty("action", "end_of_live");
        end.addProperty("room_id", roomId);
        sendOnChannel(hostApp, channel, end);
        // The shadow records activities the screen starts. peek leaves the intent queued, so
        // getNextStartedActivity below can still take it.
        final org.robolectric.shadows.ShadowActivity shadow = shadowOf(screen);
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadow.peekNextStartedActivity() != null;
                }
            });
        } finally {
            hostApp.close(1000, null);
        }
        Intent ending = shadow.getNextStartedActivity();
        assertEquals(ThreePeopleEndingActivity.class.getName(), ending.getComponent().getClassName());
        // The ending page is built from the exact intent the room screen started, so it gets the
        // same extras.
        ThreePeopleEndingActivity page = Robolectric.buildActivity(ThreePeopleEndingActivity.class, ending).setup().get();
        page.findViewById(R.id.tv_ending_follow).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return backend.store().isFollowing(me.getId(), host.getId());
                }
            }
        });
    }

    /**
     * Reads the centre message of a prompt dialog, which must have txt_center_message as a
     * TextView.
     */
    private String shownText(android.app.Dialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(R.id.txt_center_message)).getText().toString();
    }

    @Test
    public void theServersErrorCodesReachTheRoomsPrompts() throws IOException {
        UserSimpleP host = register("13900000609", "host609");
        int roomId = goLive(host).get("id").getAsInt();
        ThreePeopleRoomActivity screen = enter(register("13900000610", "guest610"), roomId);
        // A presenter is built over the open screen and fed hand-made results, so no server call
        // is involved.
        LiveRoomPresenter presenter = new LiveRoomPresenter(screen, screen);
        SimpleResultP answer = new SimpleResultP();
        // With code -3 the prompt shows the server's error_reason unchanged.
        answer.setError_code(-3);
        answer.setError_reason("开通会员后才能上麦");
        presenter.checkCallbackData(answer, false);
        assertEquals("开通会员后才能上麦", shownText(ShadowDialog.getLatestDialog()));
        // With code -2 and the same reason still set, the prompt shows the app's txt_redbean_bugou
        // string instead. The check relies on the newest dialog being this second prompt.
        answer.setError_code(-2);
        presenter.checkCallbackData(answer, false);
        assertEquals(screen.getString(R.string.txt_redbean_bugou), shownText(ShadowDialog.getLatestDialog()));
    }
}
