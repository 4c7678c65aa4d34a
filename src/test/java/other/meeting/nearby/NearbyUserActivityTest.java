/*
 * Places two users in different cities and a viewer in the first city, then opens the nearby list.
 * It polls until the same-city user shows up. After that it checks that the other-city user is not
 * shown.
 */
package other.meeting.nearby;

import android.app.Activity;

import com.app.AppTest;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;

import other.meeting.ScreenText;

import static org.junit.Assert.assertFalse;

/**
 * 附近的人 lists the users of my city, and not those of another city.
 */
public class NearbyUserActivityTest extends AppTest {

    @Test
    public void nearbyListsTheUsersOfMyCity() throws IOException {
        UserSimpleP neighbour = register("13606600001", "near001");
        postAs(neighbour.getSid(), "/api/users/update", "nickname", "同城小林", "city_name", "绍兴市");
        UserSimpleP farAway = register("13606600002", "near002");
        postAs(farAway.getSid(), "/api/users/update", "nickname", "远方小周", "city_name", "拉萨市");
        UserSimpleP me = register("13606600003", "near003");
        // Only the city is set for the viewer, so the list has to come from city matching and not
        // from the nickname.
        postAs(me.getSid(), "/api/users/update", "city_name", "绍兴市");

        final Activity screen = Robolectric.buildActivity(NearbyUserActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(screen.getWindow().getDecorView(), "同城小林");
            }
        });
        // This runs only after the poll, once the list has loaded. A check made before loading
        // would pass trivially.
        assertFalse(ScreenText.shows(screen.getWindow().getDecorView(), "远方小周"));
    }
}
