/*
 * Adds a user to my blacklist through the backend, then checks what the blacklist page shows. In
 * the first test the user is listed, a tap routes to their details, and removing them empties the
 * list and the backend record. In the second test the list starts empty, the user is blacked while
 * the page is open, and a pause and resume reloads the list to show them.
 */
package other.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The blacklist: a user I blacked is listed, opens their page, and is removed from it.
 */
public class DeFriendListActivityTest extends MeTest {

    @Test
    public void aBlackedUserIsListedAndRemoved() throws Exception {
        UserSimpleP other = register("13900800131", "other131");
        postAs(other.getSid(), "/api/users/update", "nickname", "深夜食堂");
        final UserSimpleP me = register("13900800132", "mine132");
        // This post adds the other user to my blacklist, as the page that opens next lists them.
        postAs(me.getSid(), "/api/blacks/destroy", "user_id", String.valueOf(other.getId()));

        final DeFriendListActivity page = Robolectric.buildActivity(DeFriendListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("深夜食堂", ((TextView) row(list, 0).findViewById(R.id.tv_nickname)).getText().toString());
        // Row clicks go through the recording router, so the route can be checked without starting
        // another activity.
        row(list, 0).performClick();
        assertEquals("gotoOtherDetails " + other.getId(), router.routes.get(0));

        row(list, 0).findViewById(R.id.tv_remove).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty prompt appears only after the server has removed the entry and the
                // list has reloaded empty.
                return page.findViewById(R.id.v_no_prompt).getVisibility() == View.VISIBLE;
            }
        });
        synchronized (backend.store()) {
            assertFalse(backend.store().isBlacked(me.getId(), other.getId()));
        }
    }

    /** My blacklist was empty; after I black a user and come back to it, the list shows them. */
    @Test
    public void aUserBlackedAfterAnEmptyListShowsOnReturn() throws Exception {
        UserSimpleP other = register("13710041011", "other011");
        postAs(other.getSid(), "/api/users/update", "nickname", "晚来天欲雪");
        UserSimpleP me = register("13710041012", "mine012");
        ActivityController<DeFriendListActivity> controller =
                Robolectric.buildActivity(DeFriendListActivity.class).setup();
        final DeFriendListActivity page = controller.get();
        // Waiting for the empty prompt proves the first load finished before the blacking, so a
        // later row can only come from a reload.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.v_no_prompt).getVisibility() == View.VISIBLE;
            }
        });

        postAs(me.getSid(), "/api/blacks/destroy", "user_id", String.valueOf(other.getId()));
        // Pause then resume makes the page reload on its return. Without a reload the list would
        // stay empty.
        controller.pause().resume();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // Both the list and the prompt are checked, so a page that shows rows under a
        // still-visible prompt fails.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.v_no_prompt).getVisibility());
        assertEquals("晚来天欲雪", ((TextView) row(list, 0).findViewById(R.id.tv_nickname)).getText().toString());
    }
}
