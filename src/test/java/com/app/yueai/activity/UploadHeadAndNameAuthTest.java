/*
 * Covers two onboarding screens with a freshly registered user. For UploadHeadActivity, the album
 * result and the crop result are handed back by hand through ShadowActivity. The test then checks
 * the upload toast, the MainActivity start and the stored avatar. A second instance, opened with a
 * CommonForm whose click_from is 1, skips to ExclusiveMatchmakerActivity instead. For
 * NameAuthActivity, camera, audio and storage permissions are granted before next is clicked. The
 * tests then check what the backend stored, or the toast shown when the face check cannot be
 * prepared.
 */
package com.app.yueai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.app.activity.CropActivity;
import com.app.form.CommonForm;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.StartTest;
import com.yuaihunlian.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The avatar: picked from the album, cropped and uploaded, then the main screen; skipping from the
 * matchmaker's invitation opens the matchmaker page. The real-name check: name and ID number are
 * submitted and the face check starts (the stand-in refuses it).
 */
public class UploadHeadAndNameAuthTest extends StartTest {

    @Test
    public void aPickedAvatarIsUploadedOrTheUserSkipsToTheMatchmaker() throws IOException {
        final UserSimpleP me = register("13900810301", "head301");
        UploadHeadActivity screen = Robolectric.buildActivity(UploadHeadActivity.class).setup().get();
        // tv_upload opens a popup whose album button is looked up by an id from
        // com.app.baseproduct.R, not the app's own R.
        screen.findViewById(R.id.tv_upload).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.app.baseproduct.R.id.btn_camera_pop_album)
                .performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Each getNextStartedActivityForResult takes the next pending request in order: first the
        // album picker, then the crop screen that the album result leads to.
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        // The album answers RESULT_OK with a file Uri of the test photo, and that is what makes
        // the screen request the crop next.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // CropActivity is only created, not resumed. Whatever result code and intent it holds by
        // then are passed back unchanged, as if it had finished.
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).create().get();
        shadow.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        started(MainActivity.class);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // A non-null avatar in the backend store shows the cropped image reached the server,
        // beyond the toast.
        assertNotNull(backend.store().user(me.getId()).avatar);

        // click_from 1 with room 7 and seat 3 is the invited case. Room 7 is expected back as the
        // "room_id" int extra of the matchmaker screen.
        CommonForm invited = new CommonForm();
        invited.setClick_from(1);
        invited.setRoom_id(7);
        invited.setRoom_seat_id(3);
        screen = Robolectric.buildActivity(UploadHeadActivity.class,
                new Intent(app, UploadHeadActivity.class).putExtra("param", invited)).setup().get();
        // Skipping must do two things: start the matchmaker screen and finish this one, as
        // isFinishing checks.
        screen.findViewById(R.id.tv_jump).performClick();
        Intent matchmaker = started(ExclusiveMatchmakerActivity.class);
        assertEquals(7, matchmaker.getIntExtra("room_id", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRealNameCheckSubmitsTheIdAndStartsTheFaceCheck() {
        final UserSimpleP me = register("13900810302", "name302");
        // Granted before the screen is built, so the next step is not held up by a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NameAuthActivity screen = Robolectric.buildActivity(NameAuthActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_auth_name)).setText("李小红");
        ((EditText) screen.findViewById(R.id.et_auth_id_number)).setText("11010119900307002X");
        screen.findViewById(R.id.tv_next_step).performClick();
        // The wait ends once the backend holds a bizToken for this user, the sign that the face
        // check was being started.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().user(me.getId()).bizToken != null;
            }
        });
        // The submitted name is stored while idCardAuthStatus is still 0: sending name and ID
        // alone does not mark the user as verified.
        assertEquals("李小红", backend.store().user(me.getId()).idName);
        assertEquals(0, backend.store().user(me.getId()).idCardAuthStatus);
    }

    /** The face check cannot be prepared: the user sees why and can tap next again. */
    @Test
    public void aFailedFaceCheckPreparationSaysSoAndLetsTheUserRetry() {
        // A different user and ID number from the test above. The failure path is recognised only
        // by the "无法使用人脸识别" toast.
        register("13710030002", "name303");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NameAuthActivity screen = Robolectric.buildActivity(NameAuthActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_auth_name)).setText("王小明");
        ((EditText) screen.findViewById(R.id.et_auth_id_number)).setText("110101199003070011");
        final View next = screen.findViewById(R.id.tv_next_step);
        next.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "无法使用人脸识别".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failure, next must be enabled again so the user can tap it once more.
        assertTrue(next.isEnabled());
    }
}
