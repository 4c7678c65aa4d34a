/*
 * Registers a visitor, a user to be visited and the app's user, each visitor and visited user with
 * a distinct nickname. It records one card view toward the app's user and one from them through
 * the user_card endpoint. It then opens the visitors page and checks each tab's list by the
 * nickname it shows.
 */
package chat.activity;

import android.app.Activity;
import android.content.Intent;

import chat.SocialTest;

import com.app.activity.CoreActivity;
import com.app.form.CommonForm;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import other.meeting.ScreenText;

/**
 * The visitors page: its first tab lists who looked at my card, its second whom I looked at.
 */
public class VisitorActivityTest extends SocialTest {

    @Test
    public void theTabsListMyVisitorsAndTheUsersIVisited() throws Exception {
        UserSimpleP visitor = register("13900700801", "visit801");
        postAs(visitor.getSid(), "/api/users/update", "nickname", "来看看你");
        UserSimpleP visited = register("13900700802", "visit802");
        postAs(visited.getSid(), "/api/users/update", "nickname", "被我看过");
        UserSimpleP me = register("13900700803", "mine803");
        // Each user_card request is posted by the viewer with the viewed user's id. The first one
        // makes the app's user the viewed one, and the second makes them the viewer.
        postAs(visitor.getSid(), "/api/users/user_card", "user_id", String.valueOf(me.getId()));
        postAs(me.getSid(), "/api/users/user_card", "user_id", String.valueOf(visited.getId()));

        CommonForm form = new CommonForm();
        form.setClick_from(0);
        Intent open = new Intent(app, VisitorActivity.class).putExtra(CoreActivity.PARAM, form);
        final Activity screen = Robolectric.buildActivity(VisitorActivity.class, open).setup().get();
        // Both the tab title and the visitor's nickname must appear, so the first tab has loaded
        // its list.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(screen.getWindow().getDecorView(), "谁看过我")
                        && ScreenText.shows(screen.getWindow().getDecorView(), "来看看你");
            }
        });
        ((android.support.v4.view.ViewPager) screen.findViewById(demo.tuboshu.com.chatlib.R.id.vp_list)).setCurrentItem(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(screen.getWindow().getDecorView(), "被我看过");
            }
        });
    }
}
