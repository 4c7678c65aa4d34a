/*
 * Drives the host's room screen end to end. Each test creates its users through the server, guests
 * first and the host last, has the host go live, and enters or seats guests with server calls. It
 * then opens the room through enter and works the screen's views, or the pages those views start.
 * Results are checked in one of two places. One is the server's store, read under its lock. The
 * other is the frames heard by a guest's hub connection joined with joinChannel. Shared helpers
 * wait for started pages and visible entries, and lay lists out at a fixed 1080x1920 so their rows
 * exist.
 */
package com.app.liveroomwidget.roomType;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.liveroomwidget.ActiveUserActvity;
import com.app.liveroomwidget.BindLoverActivity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.RoomTest;
import com.app.liveroomwidget.form.FiledForm;
import com.app.liveroomwidget.fragment.ActiveUserFragment;
import com.app.hx.main.HXHelper;
import com.app.model.protocol.UserSimpleP;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;


import server.Message;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does from his room screen: bind two guests as lovers, invite active users onto
 * the seats, see his applicants counted by sex, seat and hold down a guest, switch to the lounge,
 * throw the dice, close his microphone, note a seated guest as matchmaker; and introducing a
 * partner to a user.
 */
public class RoomHostJobsTest extends RoomTest {

    /** A guest (registered before the host, who is the app's user) with a nickname and sex. */
    private UserSimpleP guest(String mobile, String nickname, int sex) throws IOException {
        // The password is "pass" followed by the mobile number from index 7 on. For 13900000652
        // this gives pass0652.
        UserSimpleP g = register(mobile, "pass" + mobile.substring(7));
        // Sex is sent as a number, 1 for the men and 0 for the women in these tests.
        postAs(g.getSid(), "/api/users/update", "nickname", nickname, "sex", String.valueOf(sex));
        return g;
    }

    /** The guest enters the room and, when seated, the host puts him on a seat, through the server. */
    private void inRoom(UserSimpleP g, int roomId, UserSimpleP host, boolean seated) throws IOException {
        // Entering always comes first. Only when seated is true does the host's up call then put
        // the guest on a seat.
        postAs(g.getSid(), "/api/rooms/entrance", "id", String.valueOf(roomId));
        if (seated) {
            postAs(host.getSid(), "/api/rooms/up", "id", String.valueOf(roomId), "user_id", String.valueOf(g.getId()));
        }
    }

    /**
     * Waits until the screen has started another activity, then takes that intent off the shadow's
     * queue, so a later peek sees only newer starts.
     */
    private Intent nextStarted(final ShadowActivity shadow) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        return shadow.getNextStartedActivity();
    }

    /** The room's entry once the room's activities have shown it. */
    private View shown(final View entry) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return entry.getVisibility() == View.VISIBLE;
            }
        });
        // Returns the same view once it is visible, so a caller can click it directly.
        return entry;
    }

    /**
     * Measures with exact specs and lays out at 1080x1920 so a RecyclerView creates its rows.
     * Without this, getChildAt finds no children in a test.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The host picks the first man and the first woman on the bind page and confirms. The server
     * records the invite and reports it to her, her channel connection hears the request, and her
     * acceptance makes them a couple.
     */
    @Test
    public void theHostBindsTwoGuestsOfHisRoomAsLovers() throws IOException {
        final UserSimpleP he = guest("13900000652", "阿明", 1);
        final UserSimpleP she = guest("13900000653", "阿芳", 0);
        UserSimpleP host = register("13900000651", "host651");
        com.google.gson.JsonObject room = goLive(host);
        final int roomId = room.get("id").getAsInt();
        inRoom(he, roomId, host, true);
        inRoom(she, roomId, host, true);
        // Signs in to RTM before entering, so enter also waits until the room's RTM channel has
        // been joined.
        signInRtm(host);
        ThreePeopleRoomActivity screen = enter(host, roomId);
        // Her hub connection joins the room's channel, so frames sent to her are collected in
        // heard.
        joinChannel(she, room.get("channel_name").getAsString());

        // The bind entry becomes visible only once the room has loaded, so the click waits for it.
        shown(screen.findViewById(R.id.ll_bind_lover)).performClick();
        Intent open = nextStarted(shadowOf(screen));
        BindLoverActivity page = Robolectric.buildActivity(BindLoverActivity.class, open).setup().get();
        ((LinearLayout) page.findViewById(R.id.ll_bind_male)).getChildAt(0).performClick();
        ((LinearLayout) page.findViewById(R.id.ll_bind_female)).getChildAt(0).performClick();
        page.findViewById(R.id.tv_bind_confirm).performClick();
        // The server must hold an invite with him as sender and her as receiver, with her id in
        // its reported set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    for (Store.CoupleInvite i : backend.store().coupleInvites) {
                        if (i.senderId == he.getId() && i.receiverId == she.getId() && i.reported.contains(she.getId())) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
        // her app is asked to confirm (MainActivity shows the dialog on bind_lover_request)
        waitToHear("bind_lover_request");
        // she agrees: they are a couple
        postAs(she.getSid(), "/api/couples/response_invited", "status", "1");
        synchronized (backend.store()) {
            // couples maps a user's id to his partner's id, so his entry holding her id proves the
            // bind.
            assertEquals(Integer.valueOf(she.getId()), backend.store().couples.get(he.getId()));
        }
    }

    /**
     * The visitor only enters and takes no seat, which leaves him an active user the host can
     * invite.
     */
    @Test
    public void theHostInvitesTheActiveUsersOfHisRoomOntoTheSeats() throws IOException {
        final UserSimpleP visitor = guest("13900000655", "小白", 1);
        UserSimpleP host = register("13900000654", "host654");
        final int roomId = goLive(host).get("id").getAsInt();
        inRoom(visitor, roomId, host, false);
        ThreePeopleRoomActivity screen = enter(host, roomId);

        shown(screen.findViewById(R.id.tv_active_users)).performClick();
        Intent open = nextStarted(shadowOf(screen));
        ActiveUserActvity page = Robolectric.buildActivity(ActiveUserActvity.class, open).setup().get();
        // the active list (its tab; everybody selected) invites them all
        ((android.support.v4.view.ViewPager) page.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Index 1 matches the tab just selected, on the assumption that the fragment manager lists
        // fragments in tab order.
        final ActiveUserFragment active = fragment(page, 1);
        // The invite button acts on the loaded list, so the test waits until the adapter holds at
        // least one user.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) active.getView().findViewById(R.id.rv_list);
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        active.getView().findViewById(R.id.tv_invite).performClick();
        // Done once the room's invitedUpIds on the server contains the visitor.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return backend.store().room(roomId).invitedUpIds.contains(visitor.getId());
                }
            }
        });
    }

    /**
     * Saving only a remark for a seated guest must keep the province and city he set earlier.
     */
    @Test
    public void theMatchmakerNotesASeatedGuestAndLeavesHisProvinceAndCity() throws IOException {
        final UserSimpleP he = guest("13710250005", "阿伟", 1);
        // The province and city are set before the room exists. They are checked after the remark
        // save.
        postAs(he.getSid(), "/api/users/update", "province_name", "广东", "city_name", "广州");
        UserSimpleP host = register("13710250006", "host256");
        backend.setUserRole(host.getId(), 1);
        int roomId = goLive(host).get("id").getAsInt();
        inRoom(he, roomId, host, true);
        ThreePeopleRoomActivity screen = enter(host, roomId);
        RecyclerView seats = (RecyclerView) screen.findViewById(R.id.recy_live_area);
        layOut(seats);
        // Clicks the edit button on each seat that shows one. With a single seated guest, that is
        // his row.
        for (int i = 0; i < seats.getChildCount(); i++) {
            View edit = seats.getChildAt(i).findViewById(R.id.img_edit_profile);
            if (edit != null && edit.getVisibility() == View.VISIBLE) {
                edit.performClick();
            }
        }
        final EditText remark = (EditText) screen.findViewById(R.id.et_edit_remark);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // remark would be null if the screen had no such view, so the wait checks that
                // before calling isShown.
                return remark != null && remark.isShown();
            }
        });
        remark.setText("爱笑");
        screen.findViewById(R.id.txt_edit_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return "爱笑".equals(backend.store().user(he.getId()).remark);
                }
            }
        });
        // The earlier province and city must survive the remark save unchanged.
        synchronized (backend.store()) {
            assertEquals("广东", backend.store().user(he.getId()).text("province_name"));
            assertEquals("广州", backend.store().user(he.getId()).text("city_name"));
        }
    }

    /**
     * A single man applies, so the counters must read 1 for boys and 0 for girls as soon as the
     * screen is entered.
     */
    @Test
    public void theHostSeesHisApplicantsCountedBySex() throws IOException {
        UserSimpleP he = guest("13900000660", "阿强", 1);
        UserSimpleP host = register("13900000661", "host661");
        int roomId = goLive(host).get("id").getAsInt();
        inRoom(he, roomId, host, false);
        backend.grantOrmosia(he.getId(), 10);
        postAs(he.getSid(), "/api/rooms/apply_up", "id", String.valueOf(roomId));
        ThreePeopleRoomActivity screen = enter(host, roomId);
        assertEquals("1", ((TextView) screen.findViewById(R.id.txt_boy_num)).getText().toString());
        assertEquals("0", ((TextView) screen.findViewById(R.id.txt_girl_num)).getText().toString());
    }

    /** The first man's row of the host's apply list (img_lianmai), its button showing the given text. */
    private TextView firstManButton(ThreePeopleRoomActivity screen, int text) {
        // Opens the apply-list dialog again on every call and reads whichever dialog was shown
        // last.
        screen.findViewById(R.id.img_lianmai).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The first page of the dialog's pager is taken as the men's list and laid out so its
        // first row exists.
        RecyclerView men = (RecyclerView) ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.vp_contact)).getChildAt(0);
        layOut(men);
        TextView button = (TextView) men.getChildAt(0).findViewById(R.id.tv_apply_lianmai);
        // The text check guards the click: connect before he is seated, hold_down afterwards.
        assertEquals(screen.getString(text), button.getText().toString());
        return button;
    }

    /**
     * Works the same row twice. The connect button seats him, and the same button, now reading
     * hold_down, takes him off the seat.
     */
    @Test
    public void theHostSeatsAnApplicantAndHoldsHimDownFromHisApplyList() throws IOException {
        final UserSimpleP he = guest("13900000662", "阿亮", 1);
        UserSimpleP host = register("13900000663", "host663");
        final int roomId = goLive(host).get("id").getAsInt();
        inRoom(he, roomId, host, false);
        backend.grantOrmosia(he.getId(), 10);
        // he applies for no seat in particular, as his apply button does (applyForSeat(0))
        postAs(he.getSid(), "/api/rooms/apply_up_v2", "id", String.valueOf(roomId));
        ThreePeopleRoomActivity screen = enter(host, roomId);
        // Clicking connect must give him a seat on the server before the second click.
        firstManButton(screen, R.string.connect).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return backend.store().room(roomId).seatOf(he.getId()) != null;
                }
            }
        });
        firstManButton(screen, R.string.hold_down).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return backend.store().room(roomId).seatOf(he.getId()) == null;
                }
            }
        });
    }

    /**
     * With no guests, the switch entry in the more-options popup starts the VIP room screen. It
     * also turns the server's room to live type 4, the same type the party room test creates.
     */
    @Test
    public void theHostSwitchesHisEmptyRoomToTheLounge() throws IOException {
        UserSimpleP host = register("13900000664", "host664");
        final int roomId = goLive(host).get("id").getAsInt();
        signInRtm(host);
        ThreePeopleRoomActivity screen = enter(host, roomId);
        screen.findViewById(R.id.img_more_options).performClick();
        // The shadow application keeps the latest popup window shown, which is the more-options
        // menu just opened.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.txt_switch_vip_room).performClick();
        assertEquals(VipRoomActivity.class.getName(), nextStarted(shadowOf(screen)).getComponent().getClassName());
        synchronized (backend.store()) {
            assertEquals(4, backend.store().room(roomId).liveType);
        }
    }

    /**
     * The host picks the dice from the emoji popup by position. The guest's channel connection
     * must then hear one frame that names send_emoji and dice and carries random_number.
     */
    @Test
    public void theHostThrowsTheDiceAndTheRoomSeesTheResult() throws IOException {
        UserSimpleP guest = register("13900000665", "guest665");
        UserSimpleP host = register("13900000666", "host666");
        com.google.gson.JsonObject room = goLive(host);
        signInRtm(host);
        ThreePeopleRoomActivity screen = enter(host, room.get("id").getAsInt());
        joinChannel(guest, room.get("channel_name").getAsString());
        screen.findViewById(R.id.img_emoji).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing();
            }
        });
        // The popup's emoji list is laid out before its children are read, or it would have no
        // rows to click.
        RecyclerView emojis = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recy_emoji);
        layOut(emojis);
        emojis.getChildAt(3).performClick(); // the dice, fourth of the server's emoticons
        waitToHear("send_emoji", "dice", "random_number");
    }

    /** The user's chat connection (his app's Easemob login) in a chat room. */
    private WebSocket inChatRoom(UserSimpleP user, final String chatRoom) throws IOException {
        // The emchat endpoint supplies the chat id and password used in the socket URL.
        JsonObject account = JsonParser.parseString(postAs(user.getSid(), "/api/users/emchat")).getAsJsonObject();
        final Result<Boolean> joined = new Result<>();
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url(backend.hubUrl() + "/easemob?user="
                + account.get("emchat_id").getAsString() + "&password=" + account.get("im_password").getAsString()).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket ws, okhttp3.Response response) {
                        // The Result receives send's return value, true when the join frame was
                        // queued, so await returns as soon as the socket opens.
                        joined.dataCallback(ws.send("{\"type\":\"join_room\",\"room\":\"" + chatRoom + "\"}"));
                    }
                });
        await(joined);
        return socket;
    }

    /**
     * The host's count starts at 2 with the guest present. It must fall to 1 after the guest exits
     * through the server and closes his chat connection.
     */
    @Test
    public void theHostsCountDropsWhenAGuestLeavesHisPartyRoom() throws Exception {
        UserSimpleP guest = register("13900000667", "guest667");
        final UserSimpleP host = register("13900000668", "host668");
        backend.grantOrmosia(host.getId(), 100);
        // Creates a live_type 4 room directly rather than through goLive, which always asks for
        // type 3.
        JsonObject room = JsonParser.parseString(postAs(host.getSid(), "/api/rooms", "live_type", "4")).getAsJsonObject();
        int roomId = room.get("id").getAsInt();
        postAs(guest.getSid(), "/api/rooms/entrance", "id", String.valueOf(roomId));
        // The guest's chat connection joins the room's chat room before the host signs in, so he
        // is counted from the start.
        WebSocket guestChat = inChatRoom(guest, room.get("chat_room_id").getAsString());
        // the host's app is signed in to Easemob and RTM, as the main screen does
        signInChat();
        signInRtm(host);
        try {
            ThreePeopleRoomActivity screen = enter(host, roomId);
            final TextView count = (TextView) screen.findViewById(R.id.tv_live_num);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "2".equals(count.getText().toString());
                }
            });
            // he leaves: exit, then his app leaves the chat room
            postAs(guest.getSid(), "/api/rooms/exit", "id", String.valueOf(roomId));
            // Closes with the normal WebSocket status 1000.
            guestChat.close(1000, null);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "1".equals(count.getText().toString());
                }
            });
        } finally {
            // Logs the host's chat session out even when a wait fails, so later tests start signed
            // out.
            HXHelper.getInstance().logout2();
        }
    }

    /**
     * The voice button's tag shows the microphone state, true while open. Each click flips the
     * server's ownerMicrophone flag.
     */
    @Test
    public void theHostClosesAndReopensHisMicrophone() throws IOException {
        UserSimpleP host = register("13900000659", "host659");
        final int roomId = goLive(host).get("id").getAsInt();
        signInRtm(host);
        ThreePeopleRoomActivity screen = enter(host, roomId);
        final View voice = screen.findViewById(R.id.img_voice_control);
        // Waits until the tag shows the microphone open before the first click.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Boolean.TRUE.equals(voice.getTag());
            }
        });
        voice.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return !backend.store().room(roomId).ownerMicrophone;
                }
            }
        });
        // The tag turning false shows the screen has taken the new state, so the second click
        // reopens the microphone rather than closing it again.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Boolean.FALSE.equals(voice.getTag());
            }
        });
        voice.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    return backend.store().room(roomId).ownerMicrophone;
                }
            }
        });
    }

    /**
     * Fragments are picked by their position in the support fragment manager's list.
     */
    private ActiveUserFragment fragment(ActiveUserActvity page, int index) {
        Fragment f = page.getSupportFragmentManager().getFragments().get(index);
        return (ActiveUserFragment) f;
    }

    /**
     * The user being introduced comes in a FiledForm. Clicking the status button on the single's
     * row must store a card/user message to that user, recommending the single.
     */
    @Test
    public void introducingAPartnerSendsTheUserACardOfThem() throws IOException {
        final UserSimpleP friend = register("13900000656", "pass0656");
        final UserSimpleP single = register("13900000657", "pass0657");
        postAs(single.getSid(), "/api/users/update", "nickname", "单身的小林");
        // A third user, registered last, is the one who makes the introduction.
        register("13900000658", "matchmaker658");
        FiledForm form = new FiledForm();
        form.setUserId(friend.getId());
        Intent open = new Intent(app, ActiveUserActvity.class).putExtra(CoreActivity.PARAM, form);
        ActiveUserActvity page = Robolectric.buildActivity(ActiveUserActvity.class, open).setup().get();
        final ActiveUserFragment singles = fragment(page, 0);
        final RecyclerView list = (RecyclerView) singles.getView().findViewById(R.id.rv_list);
        // Lays the list out on every check and waits until it shows more than one row.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(list);
                return list.getChildCount() > 1;
            }
        });
        // Rows are matched by nickname, so only the single's status button is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "单身的小林".equals(((android.widget.TextView) name).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.tv_status).performClick();
            }
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    for (Message m : backend.store().messages) {
                        if (m.receiverId == friend.getId() && "card/user".equals(m.contentType)
                                && m.recommendUserId == single.getId()) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
    }
}
