/*
 * Opens UserDetailsActivity for one registered user as seen by another and checks the screen
 * against the backend. openProfileOfRain does the shared setup. It registers the profile's owner
 * with a nickname, a monologue and one group, registers the viewer with a given ormosia amount,
 * opens the screen with FROM_BROWSE, and waits until the profile is filled. It also sets the rain
 * and me fields that the gift and black test reads later. sendFirstGift opens the gift panel and
 * sends its first gift; with 10 ormosia the gift lands on the wall, with 0 it is refused.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.SimpleForm;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.HomeTest;
import com.yuaihunlian.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's profile: their details and groups from the server; a gift sent from the gift
 * panel lands on their gift wall, and one the balance cannot pay is refused with the server's
 * reason; the more panel blacks and unblacks them. A viewer with an avatar opens theirs.
 */
public class UserDetailsActivityTest extends HomeTest {

    /**
     * Owner of the opened profile. Set by openProfileOfRain, then used to send a gift back to the
     * viewer while blacked.
     */
    private UserSimpleP rain;
    /**
     * The viewing user, set by the same helper; its id is the receiver of the owner's gift
     * attempt.
     */
    private UserSimpleP me;

    private UserDetailsActivity openProfileOfRain(String myMobile, int ormosia) throws Exception {
        // Both phone numbers are myMobile plus one digit: 1 for the owner, 2 for the viewer. So
        // "1370990002" gives 13709900021 and 13709900022, and each test needs its own ten-digit
        // prefix.
        rain = register(myMobile + "1", "rain0001");
        postAs(rain.getSid(), "/api/users/update", "nickname", "小雨", "monologue", "喜欢旅行和美食");
        createGroup(rain.getSid(), "读书会");
        me = register(myMobile + "2", "mine0002");
        // The viewer's ormosia decides the gift outcome: 10 lets the first gift through, 0 makes
        // the server refuse it.
        backend.grantOrmosia(me.getId(), ormosia);
        SimpleForm form = new SimpleForm();
        form.setId(rain.getId());
        form.setFrom(UserDetailsActivity.FROM_BROWSE);
        Intent open = new Intent(app, UserDetailsActivity.class).putExtra(CoreActivity.PARAM, form);
        final UserDetailsActivity screen = Robolectric.buildActivity(UserDetailsActivity.class, open).setup().get();
        // All four texts must show at once, so the wait covers the details, the group list and the
        // gift wall. "加入的群聊（1）" counts the single group created above.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View page = screen.getWindow().getDecorView();
                return shows(page, "小雨") && shows(page, "喜欢旅行和美食") && shows(page, "加入的群聊（1）")
                        && shows(page, "送礼物");
            }
        });
        return screen;
    }

    /**
     * Taps 送礼物 on the empty gift wall until the panel opens (it exists once the gifts came in),
     * then sends the first gift of the panel.
     */
    private void sendFirstGift(final UserDetailsActivity screen) {
        // The click is repeated inside the wait because the panel only opens once the gift list
        // has arrived. Earlier clicks leave no showing popup and the condition stays false.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.findViewById(R.id.tv_send_gift).performClick();
                PopupWindow panel = shadowOf(app).getLatestPopupWindow();
                return panel != null && panel.isShowing();
            }
        });
        // The latest popup is the gift panel opened above; its send button sends the panel's first
        // gift.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_gift_send).performClick();
    }

    @Test
    public void theProfileShowsTheUserTakesAGiftAndBlacks() throws Exception {
        // Prefix "1370990002" and 10 ormosia, enough for the first gift.
        final UserDetailsActivity screen = openProfileOfRain("1370990002", 10);

        sendFirstGift(screen);
        // The wall lists "玫瑰" once the sent gift is recorded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen.getWindow().getDecorView(), "玫瑰");
            }
        });

        // The more button opens the options holding v_defriend. The tv_defriend label flips
        // between "拉黑" and "取消拉黑" with the black state.
        screen.findViewById(R.id.iv_more).performClick();
        screen.findViewById(R.id.v_defriend).performClick();
        final TextView black = (TextView) screen.findViewById(R.id.tv_defriend);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "取消拉黑".equals(black.getText().toString());
            }
        });
        // While blacked, the owner's own gift to the viewer comes back with a reply containing
        // "拉黑". This checks the block on the server too, not just the label.
        assertTrue(postAs(rain.getSid(), "/api/gifts/create", "gift_id", "1", "user_id", String.valueOf(me.getId()))
                .contains("拉黑"));
        // The second click unblacks, so the label returns to "拉黑".
        screen.findViewById(R.id.v_defriend).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "拉黑".equals(black.getText().toString());
            }
        });
    }

    @Test
    public void aViewerWithAnAvatarOpensTheUsersAvatar() throws Exception {
        // The owner gets an avatar, and then the viewer uploads one of its own through the user
        // controller before opening the profile.
        UserSimpleP her = register("13709900091", "rain0091");
        giveAvatar(her);
        register("13709900092", "mine0092");
        UserSimpleP upload = new UserSimpleP();
        upload.setAvatar_file(photo().getPath());
        // The upload's outcome is collected in uploaded, and await must report no error before the
        // profile screen is built.
        Result<UserSimpleP> uploaded = new Result<>();
        UserControllerImpl.getInstance().updateUserSimple(upload, uploaded);
        assertTrue(await(uploaded).isErrorNone());
        SimpleForm form = new SimpleForm();
        form.setId(her.getId());
        final UserDetailsActivity screen = Robolectric.buildActivity(UserDetailsActivity.class,
                new Intent(app, UserDetailsActivity.class).putExtra(CoreActivity.PARAM, form)).setup().get();
        // The photo is clicked inside the wait because the profile may still be loading. The
        // preview is matched by a class name ending in ImagePreviewYLActivity.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.findViewById(R.id.img_details_photo).performClick();
                Intent preview = shadowOf(app).getNextStartedActivity();
                return preview != null && preview.getComponent().getClassName().endsWith("ImagePreviewYLActivity");
            }
        });
    }

    @Test
    public void aGiftTheBalanceCannotPayIsRefused() throws Exception {
        // Prefix "1370990003" and 0 ormosia, so any gift exceeds the balance.
        final UserDetailsActivity screen = openProfileOfRain("1370990003", 0);

        sendFirstGift(screen);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The refusal text is the server's reason, shown as a toast.
                return "红豆不足，请先充值".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal the send gift button is still visible: the empty wall is unchanged.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_send_gift).getVisibility());
    }
}
