/*
 * Checks two LiveController paths against the backend. Creating and then entering a room must
 * start ThreePeopleRoomActivity, with the server's room in the param extra. A screenshot file must
 * be uploaded and land byte for byte in the backend's uploads. Results come back through Result
 * with await, the started activity from a page's shadow, and the upload from the store, polled
 * with waitFor.
 */
package com.app.liveroomwidget.userController;

import android.content.Intent;

import com.app.AppTest;
import com.app.activity.BaseActivity;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a live room through LiveController, as the create page and the home page do, against
 * the backend replacement.
 */
public class LiveControllerTest extends AppTest {

    @Test
    public void enteringARoomOpensItsScreenWithTheRoomFromTheServer() {
        UserSimpleP host = register("13900000301", "host301");
        backend.grantOrmosia(host.getId(), 100);
        // The started room screen is later read from this page's shadow, so the page is built
        // before createRoom and enterRoom run.
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LiveRoomForm create = new LiveRoomForm();
        create.room_title = "周末相亲";
        create.live_type = 3;
        Result<LiveRoomInfoP> created = new Result<>();
        LiveController.getInstance2().createRoom(create, created);
        LiveRoomInfoP room = await(created);
        assertTrue(room.getError_reason(), room.isErrorNone());

        // The guest is registered, and the returned user is not kept, before enterRoom. The enter
        // form carries only the room id.
        register("13900000302", "guest302");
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
        assertEquals(ThreePeopleRoomActivity.class.getName(), opened.getComponent().getClassName());
        // The room arrives as the param extra, a serializable RoomInfoFrom. Its room must match
        // the created one in id, owner and channel name.
        LiveRoomInfoP entered = ((RoomInfoFrom) opened.getSerializableExtra("param")).getRoomInfo();
        assertEquals(room.getId(), entered.getId());
        assertEquals(host.getId(), entered.getRoom_owner().getUser_id());
        assertEquals(room.getChannel_name(), entered.getChannel_name());
    }

    @Test
    public void aRoomScreenshotIsUploadedToTheStorageTheServerHandsOut() throws IOException {
        LiveRoomInfoP room = goLiveHere(register("13900000303", "host303"));
        File shot = new File(app.getCacheDir(), "shot303.png");
        // Seven fixed bytes are written to a file with a png name. The test compares bytes, not an
        // image.
        final byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        FileOutputStream out = new FileOutputStream(shot);
        out.write(bytes);
        out.close();

        // The screenshot is uploaded with 0 and an empty string after the path. It is expected
        // under /screenshots/image/ with the file's own name.
        LiveController.getInstance2().uploadRoomScreenshot(room.getId(), 0, shot.getPath(), "");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    // The lookup runs under the store lock. kept is null until the upload arrives,
                    // so the wait keeps polling.
                    Upload kept = backend.store().uploads.get("/screenshots/image/shot303.png");
                    return kept != null && Arrays.equals(bytes, kept.bytes);
                }
            }
        });
    }
}
