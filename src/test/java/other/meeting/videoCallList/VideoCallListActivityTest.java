/*
 * Seeds a user with a nickname and a monologue, plus one other user as the viewer. It opens the
 * list with from set to 1 and polls until the list title and the counsellor's nickname both show.
 */
package other.meeting.videoCallList;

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
 * The emotional-counselling list shows the users who wrote a monologue, under its title.
 */
public class VideoCallListActivityTest extends AppTest {

    @Test
    public void theListShowsUsersWithAMonologue() throws Exception {
        UserSimpleP counsellor = register("13606600031", "video031");
        postAs(counsellor.getSid(), "/api/users/update", "nickname", "知心姐姐", "monologue", "有心事可以和我聊聊");
        register("13606600032", "video032");

        SimpleForm form = new SimpleForm();
        // from = 1 is the entry whose title is the "情感咨询" text polled for below.
        form.setFrom(1);
        Intent intent = new Intent(app, VideoCallListActivity.class).putExtra(CoreActivity.PARAM, form);
        final Activity screen = Robolectric.buildActivity(VideoCallListActivity.class, intent).setup().get();
        // Title and row are checked in the same poll, so both the entry mode and the loaded data
        // are confirmed together.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(screen.getWindow().getDecorView(), "情感咨询")
                        && ScreenText.shows(screen.getWindow().getDecorView(), "知心姐姐");
            }
        });
    }
}
