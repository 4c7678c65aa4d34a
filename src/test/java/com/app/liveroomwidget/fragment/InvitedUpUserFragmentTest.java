/*
 * Two tests of the invite-guest screen, opened with a LiveRoomForm as its PARAM extra. In the
 * first, a host creates a room that a woman enters, and a receiver listens for the local broadcast
 * carrying a FiledForm. The invite button is tapped, and the test checks the broadcast's user,
 * seat and free flag. It also checks that the screen finishes and that the server seats her
 * without changing her balance. The second opens the screen in group-list mode while the server is
 * down, brings the server back, and checks that pulling the list down loads the group owner's row.
 */
package com.app.liveroomwidget.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.AppTest;
import com.app.activity.CoreActivity;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.InvitedUpUserActivity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.form.FiledForm;
import com.app.model.protocol.UserSimpleP;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's guest list: the guests in his room come from the server, and inviting one onto a
 * seat is recorded by the server and handed to the room screen as the local broadcast
 * "invited_up_for_seat"; a woman's invitation is free.
 */
public class InvitedUpUserFragmentTest extends AppTest {

    @Test
    public void theHostInvitesAGuestOfHisRoomOntoASeat() throws IOException {
        UserSimpleP guest = register("13900000501", "guest501");
        // Sex 0 marks her as a woman, and that is what makes the invitation free further down.
        postAs(guest.getSid(), "/api/users/update", "nickname", "小丽", "sex", "0");
        UserSimpleP host = register("13900000502", "host502");
        backend.grantOrmosia(host.getId(), 100);
        int room = JsonParser.parseString(postAs(host.getSid(), "/api/rooms", "live_type", "3"))
                .getAsJsonObject().get("id").getAsInt();
        postAs(guest.getSid(), "/api/rooms/entrance", "id", String.valueOf(room));

        // The receiver is registered before the screen opens, so the broadcast sent on the click
        // cannot be missed.
        final Result<FiledForm> invited = new Result<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The FiledForm under the "param" extra is handed to the Result that await reads
                // below.
                invited.dataCallback((FiledForm) intent.getSerializableExtra("param"));
            }
        }, new IntentFilter("invited_up_for_seat"));

        LiveRoomForm form = new LiveRoomForm();
        form.id = room;
        // Opens the screen as this room's host, with his id as the form's user.
        form.isHost = true;
        form.user_id = host.getId();
        Intent open = new Intent(app, InvitedUpUserActivity.class).putExtra(CoreActivity.PARAM, form);
        final InvitedUpUserActivity screen = Robolectric.buildActivity(InvitedUpUserActivity.class, open).setup().get();
        // The invite button exists only once the guest list has bound a row, so its presence marks
        // the end of the load.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.tv_invited_up) != null;
            }
        });
        View invite = screen.findViewById(R.id.tv_invited_up);
        assertEquals("邀请", ((android.widget.TextView) invite).getText().toString());
        invite.performClick();

        // await returns the FiledForm the receiver stored. Its seat id is used below to seat her
        // through the server.
        FiledForm sent = await(invited);
        assertEquals(guest.getId(), sent.getUserId());
        assertTrue(sent.getRoomSeatId() > 0);
        // The screen closes itself once the invitation is sent.
        assertTrue(screen.isFinishing());
        // a woman is invited for free: she goes up without paying
        assertEquals(1, sent.getIsFree());
        // She is given 10 ormosia and must still hold 10 after up_v2. This shows the free
        // invitation charged her nothing while the seat became hers.
        backend.grantOrmosia(guest.getId(), 10);
        postAs(guest.getSid(), "/api/rooms/up_v2", "room_seat_id", String.valueOf(sent.getRoomSeatId()));
        // The server's store is read while holding its lock, as every store read in these tests
        // is.
        synchronized (backend.store()) {
            assertEquals(guest.getId(), backend.store().room(room).seat(sent.getRoomSeatId()).userId);
            assertEquals(10, backend.store().user(guest.getId()).ormosia);
        }
    }

    /**
     * Covers recovery. The first load fails because the server is down, and a pull-down refresh
     * after it returns fills the list with the owner's row.
     */
    @Test
    public void aGroupListThatFailedToLoadCanBePulledAgain() throws IOException {
        UserSimpleP owner = register("13710250003", "owner253");
        postAs(owner.getSid(), "/api/users/update", "nickname", "群主阿明");
        int group = JsonParser.parseString(postAs(owner.getSid(), "/api/group_chats", "name", "周末徒步", "introduce", "一起走走"))
                .getAsJsonObject().getAsJsonObject("group").get("id").getAsInt();
        // The server goes down only after the group exists, so only the screen's first load fails.
        serverDown();
        LiveRoomForm form = new LiveRoomForm();
        form.group_id = group;
        form.isGroupList = true;
        Intent open = new Intent(app, InvitedUpUserActivity.class).putExtra(CoreActivity.PARAM, form);
        InvitedUpUserActivity screen = Robolectric.buildActivity(InvitedUpUserActivity.class, open).setup().get();
        // Brings the server back after that failure. The list stays empty until it is pulled down.
        serverBackAfterAFailure();

        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_list);
        pullDown(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // Idles the main looper for 100 ms so the rows are bound before the first view holder is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("群主阿明", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }
}
