package com.app.liveroomwidget.views;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseActivity;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.RoomTest;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.RTMPointMessage;
import com.app.model.protocol.UserSimpleP;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host invites a user who is not in his room onto a paid seat: the invitation reaches the user's
 * app as a push, the invite dialog shows it and accepting enters the room on the seat, paying its price.
 */
public class PopInviteUpDialogTest extends RoomTest {

    @Test
    public void anInvitationFromOutsideTheRoomIsAccepted() throws IOException {
        UserSimpleP host = register("13900000641", "host641");
        final int roomId = goLive(host).get("id").getAsInt();
        final UserSimpleP me = register("13900000642", "guest642");
        backend.grantOrmosia(me.getId(), 20);
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        postAs(host.getSid(), "/api/rooms/invited_up_v2", "id", String.valueOf(roomId),
                "user_id", String.valueOf(me.getId()), "is_free", "0");

        // the push on the app's socket, as the router hands it to the dialog
        final Result<String> pushed = new Result<>();
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.hubUrl() + "/ws?sid=" + me.getSid()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket ws, String text) {
                if (text.contains("invited_up_for_seat")) {
                    pushed.dataCallback(text);
                }
            }
        });
        final RTMPointMessage message = JSON.parseObject(await(pushed), RTMPointMessage.class);
        socket.close(1000, null);
        new PopInviteUpDialog(page, message, new PopInviteUpDialog.EventListener() {
            @Override
            public void sureListener() {
                LiveController.getInstance2().enterRoomUpSeat(message.getRoom_seat_id(), message.getRoom_id());
            }

            @Override
            public void cancleListener() {
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept).performClick();

        final ShadowActivity shadow = shadowOf(page);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(ThreePeopleRoomActivity.class.getName(), opened.getComponent().getClassName());
        synchronized (backend.store()) {
            assertEquals(message.getRoom_seat_id(), backend.store().room(roomId).seatOf(me.getId()).id);
            // the host asked the guest to pay: the seat price is taken
            assertEquals(20 - backend.store().applyUpOrmosiaNum, backend.store().user(me.getId()).ormosia);
        }
    }
}
