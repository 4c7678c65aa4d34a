/*
 * Covers both search tabs. The exact tab types part of a nickname and polls for the full nickname
 * in the results. The conditional tab seeds three users in one city who differ in education or car
 * check, sets the filters and expects only the user matching all of them.
 */
package other.meeting.search.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.AppTest;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;

import other.meeting.ScreenText;

import static org.junit.Assert.assertFalse;

/**
 * Search: the exact page finds a user by nickname; the conditional page finds the users that meet
 * the conditions (city, education and a car check) and not the others.
 */
public class SearchActivityTest extends AppTest {

    @Test
    public void accurateSearchFindsAUserByNickname() throws IOException {
        UserSimpleP wanted = register("13606600041", "search041");
        postAs(wanted.getSid(), "/api/users/update", "nickname", "寻人小满");
        register("13606600042", "search042");

        final Activity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_keyword)).setText("小满");
        screen.findViewById(R.id.tv_search).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(screen.getWindow().getDecorView(), "寻人小满");
            }
        });
    }

    @Test
    public void conditionalSearchFindsTheUsersThatMeetTheConditions() throws IOException {
        UserSimpleP graduate = register("13606600043", "search043");
        postAs(graduate.getSid(), "/api/users/update", "nickname", "本科小赵", "city_name", "嘉兴市", "education", "4");
        UserSimpleP master = register("13606600044", "search044");
        postAs(master.getSid(), "/api/users/update", "nickname", "硕士小钱", "city_name", "嘉兴市", "education", "5");
        UserSimpleP noCar = register("13606600045", "search045");
        postAs(noCar.getSid(), "/api/users/update", "nickname", "本科小孙", "city_name", "嘉兴市", "education", "4");
        // The store is also read by the backend while it serves requests. Changing the car check
        // under the store's lock keeps that write from racing a request.
        synchronized (backend.store()) {
            backend.store().user(graduate.getId()).carAuthStatus = 1; // his car check is in (ProfilePagesTest)
        }

        final Activity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        screen.findViewById(R.id.tv_tab_conditional).performClick();
        // Runs the main-looper tasks queued by the tab click, so the conditional page's views
        // exist before they are looked up.
        shadowIdle();
        // Results are read only inside the conditional page's view hierarchy, found from one of
        // its own views.
        final View page = screen.findViewById(R.id.sp_education).getRootView();
        ((EditText) screen.findViewById(R.id.et_city)).setText("嘉兴市");
        ((Spinner) screen.findViewById(R.id.sp_education)).setSelection(4);
        ((CheckBox) screen.findViewById(R.id.cb_car)).setChecked(true);
        // Both tabs have a view with the id tv_search, and an activity-wide lookup returns the
        // first one it meets. Going up from the education spinner to its container finds the
        // conditional page's button instead.
        View search = ((View) screen.findViewById(R.id.sp_education).getParent().getParent()).findViewById(R.id.tv_search);
        search.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(page, "本科小赵");
            }
        });
        // The master is ruled out by education and the user without a car check by the car box, so
        // each filter is tested.
        assertFalse(ScreenText.shows(page, "硕士小钱") || ScreenText.shows(page, "本科小孙"));
    }

    private void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
