/*
 * Drives SettingActivity's rows and checks what each one leads to. Logging out and wiping the
 * cache each open an AlertDialog that confirm accepts. The effects are then awaited through the
 * router's recorded routes or the latest toast. Started activities and services are read from the
 * application's shadow queues.
 */
package other.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings: log out ends the session on the server and in the app and returns to the login
 * choice through the router; clearing the cache empties it.
 */
public class SettingActivityTest extends MeTest {

    /**
     * Presses the positive button of the most recent AlertDialog, which is the one the row just
     * opened.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void logOutEndsTheSessionAndReturnsToTheLoginChoice() {
        final UserSimpleP me = register("13900800101", "mine101");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The phone row shows the number the user registered with.
        assertEquals("13900800101", ((TextView) settings.findViewById(R.id.txt_phone)).getText().toString());

        settings.findViewById(R.id.txt_logout).performClick();
        confirm();
        // Logout finishes asynchronously; it is done once MeRouter has recorded loginOutAPP.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return router.routes.contains("loginOutAPP");
            }
        });
        synchronized (backend.store()) {
            // The old sid no longer maps to a user on the server, and the next line checks that
            // the app has dropped its current user.
            assertNull(backend.store().userBySid(me.getSid()));
        }
        assertNull(UserControllerImpl.getInstance().getCurrentUser());
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call returns the activity
     * started by this click.
     */
    private String started(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theRowsOpenTheirPages() {
        register("13900800103", "mine103");
        // Clears started services left from earlier steps, so the next started service is the
        // update check from this click.
        shadowOf(app).clearStartedServices();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_check_updates).performClick();
        Intent check = shadowOf(app).getNextStartedService();
        // The update check is started with type 3 and isshow true.
        assertEquals(3, check.getIntExtra("type", 0));
        assertTrue(check.getBooleanExtra("isshow", false));
        assertEquals(BindPhoneActivity.class.getName(), started(settings, R.id.layout_change_password));
        assertEquals(WebActivity.class.getName(), started(settings, R.id.layout_phone_number));
        assertEquals(DeFriendListActivity.class.getName(), started(settings, R.id.layout_blacks));
        settings.findViewById(R.id.layout_AboutUs).performClick();
        AboutActivity about = openStarted(AboutActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The top-left view finishes the settings page.
        settings.findViewById(R.id.view_top_left).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        register("13900800102", "mine102");
        // Writes 4096 bytes into the cache dir, so the shown size starts with 4.
        FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"));
        out.write(new byte[4096]);
        out.close();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final TextView size = (TextView) settings.findViewById(R.id.txt_cache_size);
        // The actual text is passed as the failure message, so a failed check shows it.
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("4"));

        settings.findViewById(R.id.layout_wipe_cache).performClick();
        confirm();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The 清理完成 toast marks the wipe as done; the size text then reads 0K.
                return "清理完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("0K", size.getText().toString());
    }
}
