/*
 * Has one user send another two of gift 3, after granting enough balance, and checks that the send
 * succeeded. It then opens the flower rank and polls until the receiver's nickname and their
 * flower count both appear.
 */
package other.meeting.rank.activity;

import android.app.Activity;

import com.app.AppTest;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;

import other.meeting.ScreenText;

import static org.junit.Assert.assertTrue;

/**
 * The flower rank lists a user who received flowers, with the number of flowers.
 */
public class RedFlowerListActivityTest extends AppTest {

    @Test
    public void theRankListsAUserWhoReceivedFlowers() throws IOException {
        UserSimpleP star = register("13606600011", "rank011");
        postAs(star.getSid(), "/api/users/update", "nickname", "花魁小美");
        UserSimpleP fan = register("13606600012", "rank012");
        // Without this grant the sender's balance would not cover the gift, and the send would
        // fail with a non-zero error code.
        backend.grantOrmosia(fan.getId(), 2000);
        String sent = postAs(fan.getSid(), "/api/gifts/create", "gift_id", "3", "gift_num", "2",
                "user_id", String.valueOf(star.getId()));
        // The raw response is the assertion message, so a refused send shows the server's reply
        // instead of just "false".
        assertTrue(sent, sent.contains("\"error_code\":0"));

        final Activity screen = Robolectric.buildActivity(RedFlowerListActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected "1040朵红花" is the count the backend reports for two of gift 3.
                // Changing gift_id or gift_num changes this text.
                return ScreenText.shows(screen.getWindow().getDecorView(), "花魁小美")
                        && ScreenText.shows(screen.getWindow().getDecorView(), "1040朵红花");
            }
        });
    }
}
