/*
 * Seeds a host and an admirer who gives the host three hearts, then opens the heart list with the
 * host's id. It waits until both the admirer's nickname and the heart count are on screen. The
 * list loads asynchronously, so the check is a poll and not a single assertion.
 */
package other.meeting.heartUserList;

import android.app.Activity;
import android.content.Intent;

import com.app.AppTest;
import com.app.activity.CoreActivity;
import com.app.form.SimpleForm;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import other.meeting.ScreenText;

/**
 * The heart user list of a host (opened from the active users with the host's id) lists who gave
 * that host hearts, with the count.
 */
public class HeartUserListActivityTest extends AppTest {

    @Test
    public void theListShowsWhoGaveTheHostHearts() throws Exception {
        UserSimpleP host = register("13606600021", "heart021");
        UserSimpleP admirer = register("13606600022", "heart022");
        postAs(admirer.getSid(), "/api/users/update", "nickname", "心动阿杰");
        // Three hearts here must come back as the "心动3次" text polled for below. Changing one
        // number means changing the other.
        backend.giveHearts(admirer.getId(), host.getId(), 3);
        // A third, unrelated account is registered last, so the viewer is neither the host nor the
        // admirer.
        register("13606600023", "heart023");

        SimpleForm form = new SimpleForm();
        form.setUser_id(host.getId());
        // The host's id reaches the screen only through the SimpleForm under CoreActivity.PARAM.
        // Without it the screen has no user to list hearts for.
        Intent intent = new Intent(app, HeartUserListActivity.class).putExtra(CoreActivity.PARAM, form);
        final Activity screen = Robolectric.buildActivity(HeartUserListActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(screen.getWindow().getDecorView(), "心动阿杰")
                        && ScreenText.shows(screen.getWindow().getDecorView(), "心动3次");
            }
        });
    }
}
