/*
 * Fills in the profile page after registering: nickname, girl, a birthday from the date picker and
 * a three-level place chosen through successive list dialogs. It then starts and checks what the
 * server stored, the local completion flag and the next route. A second test presses start with
 * nothing filled in and expects a toast and no finish.
 */
package other.my;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.app.util.SPManager;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Completing the profile after registering: nickname, sex, birthday and place reach the server,
 * then the avatar upload page follows; without a nickname nothing is sent.
 */
public class CompleteInfoActivityTest extends MeTest {

    /**
     * Each click is made on the latest alert dialog, so each level's choice must open the next
     * level's dialog before the next click.
     */
    private void choosePlace(int... items) {
        for (int item : items) {
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
    }

    @Test
    public void theProfileIsCompletedThenTheAvatarPageFollows() {
        final UserSimpleP me = register("13900800161", "mine161");
        final CompleteInfoActivity page = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("小草莓");
        page.findViewById(R.id.v_sex_girl).performClick();
        page.findViewById(R.id.v_birthday).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Date picker months start at 0, so month 4 is May and the server stores "1995-05-20".
        birthday.updateDate(1995, 4, 20);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks the date confirmation queued, so the birthday is applied
        // before the place is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.v_place).performClick();
        // Items 2, 1 and 2 in turn choose the province, city and district shown as "广东省-深圳市-南山区".
        choosePlace(2, 1, 2);
        assertEquals("广东省-深圳市-南山区", ((TextView) page.findViewById(R.id.tv_place)).getText().toString());

        page.findViewById(R.id.v_start).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        synchronized (backend.store()) {
            server.User user = backend.store().user(me.getId());
            assertEquals("小草莓", user.nickname());
            // Choosing girl stores sex 0.
            assertEquals(0, user.number("sex"));
            assertEquals("1995-05-20", user.text("birthday"));
            // Only the city and district parts of the place are stored, as city_name and
            // area_name.
            assertEquals("深圳市", user.text("city_name"));
            assertEquals("南山区", user.text("area_name"));
        }
        assertTrue(SPManager.getInstance().getBoolean("perfect_customer"));
        // The first route taken after completing is the avatar upload page.
        assertEquals("goUploadHead", router.routes.get(0));
    }

    @Test
    public void withoutANicknameNothingIsSent() {
        register("13900800162", "mine162");
        CompleteInfoActivity page = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
        page.findViewById(R.id.v_start).performClick();
        // The toast comes synchronously on the click, so no poll is needed.
        assertEquals("请完善资料", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
