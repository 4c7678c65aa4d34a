/*
 * Creates a room as a host through LiveController.createRoom, then enters it as a guest with
 * enterRoom from a plain BaseActivity. It takes the ThreePeopleRoomActivity intent that page
 * started. The screen is built with camera and audio permissions granted and Agora set up for the
 * guest's app id. The test passes once the nickname the host set through /api/users/update shows
 * in tv_user_name.
 */
package com.app.liveroomwidget.roomType;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.app.AppTest;
import com.app.activity.BaseActivity;
import com.app.agoralib.AgoraHelper;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The match room screen, opened for a room entered through LiveController, joins the room's
 * Agora channel: the RTC stand-in reports the join and the room shows its host.
 */
public class ThreePeopleRoomActivityTest extends AppTest {

    @Test
    public void theRoomScreenJoinsTheAgoraChannelOfTheEnteredRoom() throws IOException {
        UserSimpleP host = register("13900000311", "host311");
        postAs(host.getSid(), "/api/users/update", "nickname", "红娘小美");
        backend.grantOrmosia(host.getId(), 100);
        // The page is built before any controller call, and the started room screen is later read
        // from this page's shadow.
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LiveRoomForm create = new LiveRoomForm();
        create.room_title = "周末相亲";
        create.live_type = 3;
        Result<LiveRoomInfoP> created = new Result<>();
        LiveController.getInstance2().createRoom(create, created);
        LiveRoomInfoP room = await(created);
        assertTrue(room.getError_reason(), room.isErrorNone());

        UserSimpleP guest = register("13900000312", "guest312");
        // Agora's shared helper gets the application context and the guest's app id before the
        // room is entered.
        AgoraHelper.getInstance().setContext(app);
        AgoraHelper.getInstance().initEngine(guest.getApp_id());
        LiveRoomForm enter = new LiveRoomForm();
        enter.id = room.getId();
        LiveController.getInstance2().enterRoom(enter);
        final ShadowActivity shadow = shadowOf(page);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadow.getNextStartedActivity();

        // Permissions are granted before the screen is built and set up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ThreePeopleRoomActivity screen = Robolectric.buildActivity(ThreePeopleRoomActivity.class, opened).setup().get();
        // The host's name is filled in when the RTC stand-in reports the join.
        final TextView hostName = (TextView) screen.findViewById(R.id.tv_user_name);
        final String expected = "红娘小美";
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return expected.equals(hostName.getText().toString());
                }
            });
        } finally {
            // Leaving the channel in finally keeps the shared AgoraHelper instance out of the
            // channel even when the wait fails.
            AgoraHelper.getInstance().leaveChannel();
        }
    }
}
