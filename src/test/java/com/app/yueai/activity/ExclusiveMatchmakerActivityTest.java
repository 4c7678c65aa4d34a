package com.app.yueai.activity;

import android.content.Intent;

import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.HomeTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yuaihunlian.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exclusive matchmaker page: "go to the room" enters the matchmaker's room onto the seat kept
 * for me and opens the room; without a room it says the seat was taken.
 */
public class ExclusiveMatchmakerActivityTest extends HomeTest {

    @Test
    public void goToTheRoomTakesTheKeptSeat() throws Exception {
        UserSimpleP matchmaker = register("13709900051", "match051");
        backend.grantOrmosia(matchmaker.getId(), 100);
        JsonObject room = JsonParser.parseString(postAs(matchmaker.getSid(), "/api/rooms", "live_type", "3"))
                .getAsJsonObject();
        int seat = 0;
        for (JsonElement s : room.getAsJsonArray("room_seats")) {
            if (s.getAsJsonObject().get("user_id").getAsInt() == 0) {
                seat = s.getAsJsonObject().get("id").getAsInt();
            }
        }
        UserSimpleP me = register("13709900052", "match052");
        backend.grantOrmosia(me.getId(), 10);
        Intent open = new Intent(app, ExclusiveMatchmakerActivity.class)
                .putExtra("room_id", room.get("id").getAsInt()).putExtra("room_seat_id", seat);
        ExclusiveMatchmakerActivity screen = Robolectric.buildActivity(ExclusiveMatchmakerActivity.class, open).setup().get();
        assertTrue(shows(screen.getWindow().getDecorView(), "专属相亲"));

        screen.findViewById(R.id.tv_go_live_room).performClick();
        final ShadowActivity shadow = shadowOf(screen);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(ThreePeopleRoomActivity.class.getName(), opened.getComponent().getClassName());
        boolean seated = false;
        for (UserBasicInfo s : ((RoomInfoFrom) opened.getSerializableExtra("param")).getRoomInfo().getRoom_seats()) {
            seated |= s.getId() == seat && s.getUser_id() == me.getId();
        }
        assertTrue(seated);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutARoomTheSeatWasTaken() {
        register("13709900053", "match053");
        ExclusiveMatchmakerActivity screen = Robolectric.buildActivity(ExclusiveMatchmakerActivity.class).setup().get();
        screen.findViewById(R.id.tv_go_live_room).performClick();
        assertEquals("啊哦，被人抢先了啊!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
