package other.my;

import android.app.Activity;
import android.content.Intent;

import chat.SocialTest;

import com.app.form.CommonForm;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the "me" side's tests: a router that opens this part's pages as the app's router
 * (YAFunctionRouter) does and remembers the routes taken, and a way to open the page a screen
 * started.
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

    /** The router's routes to this part's pages, as YAFunctionRouter opens them. */
    protected static class MeRouter extends TestRouter {
        public final List<String> routes = new ArrayList<>();

        @Override
        public void goSetting() {
            goTo(SettingActivity.class);
        }

        @Override
        public void gotoFootHistory() {
            goTo(FootHistoryActivity.class);
        }

        @Override
        public void gotoMyShopCar() {
            CommonForm form = new CommonForm();
            form.setClick_from(1);
            goTo(AutoShopActivity.class, form);
        }

        @Override
        public void goCarAuth() {
            CommonForm form = new CommonForm();
            form.setClick_from(2);
            goTo(CarHouseAuthActivity.class, form);
        }

        @Override
        public void needLogin(String sid, String msg) {
            super.needLogin(sid, msg);
            loginOutAPP();
        }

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
