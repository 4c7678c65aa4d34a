/*
 * Opens the blind-date tab inside a bare host activity, presses its open-live button and checks
 * that the open-live screen is started. The start only happens after the room types come back from
 * the backend, so the test polls for it before reading the started intent.
 */
package other.kotlinModule;

import android.content.Intent;

import com.app.AppTest;
import com.app.activity.BaseActivity;
import com.app.liveroomwidget.OpenLiveActivity;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Kotlin blind-date tab: its open-live button fetches the room types and opens the open-live
 * screen.
 */
public class BlindDataFragmentTest extends AppTest {

    @Test
    public void theOpenLiveButtonOpensTheOpenLiveScreen() {
        register("13606600051", "blind051");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment and builds its views at once, so the button can be found
        // on the next line. A plain commit would leave the lookup returning null.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BlindDataFragment()).commitNow();
        host.findViewById(R.id.txt_open_live).performClick();
        final ShadowActivity shadow = shadowOf(host);
        // peekNextStartedActivity only looks and leaves the intent queued, so the poll can run
        // many times. getNextStartedActivity then takes that same intent for the class check.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(OpenLiveActivity.class.getName(), opened.getComponent().getClassName());
    }
}
