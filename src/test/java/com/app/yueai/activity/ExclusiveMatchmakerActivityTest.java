package com.app.yueai.activity;

import android.content.Intent;

import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.HomeTest;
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
 * for me and opens the room, which then tells the host that I took it (also when somebody else used
 * the rooms on this phone before me); without a room it says the seat was taken.
 */
public class ExclusiveMatchmakerActivityTest extends HomeTest {

    @Test
    public void goToTheRoomTakesTheKeptSeat() throws Exception {
        // the matchmaker went live on this phone before the new user registered on it
        LiveRoomInfoP room = goLiveHere(register("13709900051", "match051"));
        int seat = room.getRoom_seats().get(0).getId();
        UserSimpleP me = register("13709900052", "match052");
        backend.grantOrmosia(me.getId(), 10);
        Intent open = new Intent(app, ExclusiveMatchmakerActivity.class)
                .putExtra("room_id", room.getId()).putExtra("room_seat_id", seat);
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
        // the room screen tells the host he took the seat (agree_for_seat)
        assertTrue(((RoomInfoFrom) opened.getSerializableExtra("param")).getRoomInfo().isInvitationBy());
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
