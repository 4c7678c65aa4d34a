package other.my;

import android.app.Activity;
import android.content.Intent;

import chat.SocialTest;

import com.app.yueai.mode.YAFunctionRouter;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the "me" side's tests: the app's router (YAFunctionRouter), remembering the routes
 * that leave this part, and a way to open the page a screen started.
 */
public abstract class MeTest extends SocialTest {
    protected MeRouter router;

    @Before
    public void useMeRouter() {
        router = new MeRouter();
        config.appFunctionRouter = router;
    }

    /** The activity the app asked to start last, built and resumed as the system would. */
    protected <T extends Activity> T openStarted(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The app's router, remembering the routes that leave this part. */
    protected static class MeRouter extends YAFunctionRouter {
        public final List<String> routes = new ArrayList<>();

        @Override
        public void loginOutAPP() {
            routes.add("loginOutAPP");
        }

        @Override
        public void goUploadHead() {
            routes.add("goUploadHead");
        }

        @Override
        public void gotoOtherDetails(int id, int fromType) {
            routes.add("gotoOtherDetails " + id);
        }
    }
}
