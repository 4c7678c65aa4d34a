/*
 * Drives the profile pages with Robolectric against the test backend and checks both the screens
 * and the backend store. Users come from register, and gifts are created by posting to the backend
 * as the giver. Server replies arrive asynchronously, so each test polls with waitFor: either
 * until a page finishes, until waitShows finds text on a window, or until a matching record
 * appears in the store. The store is read only inside synchronized blocks on backend.store().
 */
package other.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import other.meeting.ScreenText;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile pages the me tab opens: edit profile, the auth center and the car check, my guards,
 * my gifts.
 */
public class ProfilePagesTest extends MeTest {

    /** A user with this nickname gives me (the user signed in last) a rose outside a room. */
    private void giveMeARose(UserSimpleP giver, String nickname, UserSimpleP me) throws Exception {
        // The nickname is set before the gift is given; the guard and received-gift tests then
        // wait for this nickname on screen.
        postAs(giver.getSid(), "/api/users/update", "nickname", nickname);
        // The giver is granted 10 ormosia before posting the gift, so the gift is created from
        // that balance.
        backend.grantOrmosia(giver.getId(), 10);
        // One gift with id 1 goes to me, addressed by my user id.
        postAs(giver.getSid(), "/api/gifts/create", "gift_id", "1", "gift_num", "1", "user_id", String.valueOf(me.getId()));
    }

    /**
     * Polls until ScreenText finds the text anywhere under the page's decor view, so it works
     * whichever child view shows it.
     */
    private void waitShows(final Activity page, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(page.getWindow().getDecorView(), text);
            }
        });
    }

    @Test
    public void anEditedNicknameIsSaved() {
        final UserSimpleP me = register("13900800171", "mine171");
        // The page is built after register, so it edits the profile of the user just registered.
        final EditProfileActivity page = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_nickname)).setText("月光宝盒");
        ((EditText) page.findViewById(R.id.et_monologue)).setText("认真找一个人");
        // Saving is asynchronous, so the test waits for the page to finish before reading the
        // store.
        page.findViewById(R.id.txt_top_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // Holds the store's monitor while reading it, as every store read in these tests does.
        synchronized (backend.store()) {
            assertEquals("月光宝盒", backend.store().user(me.getId()).nickname());
            assertEquals("认真找一个人", backend.store().user(me.getId()).text("monologue"));
        }
    }

    @Test
    public void theCarCheckIsSubmittedFromTheAuthCenter() throws Exception {
        final UserSimpleP me = register("13900800173", "mine173");
        MyAuthActivity center = Robolectric.buildActivity(MyAuthActivity.class).setup().get();
        // The center must show its loaded status before the car row is tapped.
        waitShows(center, "未认证");
        center.findViewById(R.id.rl_car_auth).performClick();
        final CarHouseAuthActivity check = openStarted(CarHouseAuthActivity.class);
        ((EditText) check.findViewById(R.id.et_car_no)).setText("粤B12345");
        // Tapping the image starts an activity for a result; the next line answers it with
        // RESULT_OK and a file Uri to a small PNG written into the cache dir.
        check.findViewById(R.id.iv_auth_image).performClick();
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(UserInfoFragmentTest.imageFile(app.getCacheDir()))));
        check.findViewById(R.id.tv_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return check.isFinishing();
            }
        });
        synchronized (backend.store()) {
            // A status of 1 is what the submitted car check leaves in the store.
            assertEquals(1, backend.store().user(me.getId()).carAuthStatus);
            assertEquals("粤B12345", backend.store().user(me.getId()).carNo);
        }
        // A freshly built center reloads the status and now shows 已认证.
        waitShows(Robolectric.buildActivity(MyAuthActivity.class).setup().get(), "已认证");
    }

    @Test
    public void aUserWhoGaveMeAGiftGuardsMe() throws Exception {
        UserSimpleP giver = register("13900800175", "giver175");
        // The receiver is registered inside the argument, after the giver, so it is the user
        // signed in last and its guard page is the one opened.
        giveMeARose(giver, "守护天使", register("13900800172", "mine172"));
        waitShows(Robolectric.buildActivity(UserGuardActivity.class).setup().get(), "守护天使");
    }

    @Test
    public void aReceivedGiftIsListedAndGivenBack() throws Exception {
        final UserSimpleP giver = register("13900800176", "giver176");
        final UserSimpleP me = register("13900800174", "mine174");
        giveMeARose(giver, "送花的人", me);
        backend.grantOrmosia(me.getId(), 10);
        UserGiftActivity gifts = Robolectric.buildActivity(UserGiftActivity.class).setup().get();
        // The sent tab comes first and must show its empty text before the received tab is
        // checked.
        gifts.findViewById(R.id.tv_tab_sent).performClick();
        waitShows(gifts, "还没有送出礼物");
        gifts.findViewById(R.id.tv_tab_received).performClick();
        waitShows(gifts, "送花的人");

        // The send icon on the first received row opens a gift popup; the next line taps send in
        // the latest popup window.
        row((RecyclerView) gifts.findViewById(R.id.fl_gifts).findViewById(R.id.rv_list), 0).findViewById(R.id.iv_send).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(com.app.liveroomwidget.R.id.tv_gift_send).performClick();
        // Done once the store has a gift record from me to the giver.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    for (Store.GiftRecord record : backend.store().giftRecords) {
                        if (record.senderId == me.getId() && record.receiverId == giver.getId()) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
    }
}
