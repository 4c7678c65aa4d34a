package other.my;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.model.protocol.UserSimpleP;
import com.google.gson.JsonParser;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My footprints list the hosts of the rooms I entered, and say hi to them; the fate
 * recommendations list users I have no relation with, and "more" hands back to the main screen.
 */
public class FootHistoryAndMeetFateTest extends MeTest {

    /**
     * Polls the page's rv_list until it has a row, so callers can read row 0 without racing the
     * load.
     */
    private RecyclerView filled(Activity page) {
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    @Test
    public void theHostOfARoomIEnteredIsInMyFootprintsAndGetsMyHello() throws Exception {
        final UserSimpleP host = register("13900800181", "host181");
        postAs(host.getSid(), "/api/users/update", "nickname", "电台主播");
        backend.grantOrmosia(host.getId(), 100);
        // The room id is taken from the id field of the room creation's JSON reply and used to
        // enter that room.
        String room = JsonParser.parseString(postAs(host.getSid(), "/api/rooms", "live_type", "1"))
                .getAsJsonObject().get("id").getAsString();
        final UserSimpleP me = register("13900800182", "mine182");
        // Entering the room as the viewer is what makes the host appear in the viewer's
        // footprints.
        postAs(me.getSid(), "/api/rooms/entrance", "id", room);

        RecyclerView list = filled(Robolectric.buildActivity(FootHistoryActivity.class).setup().get());
        assertEquals("电台主播", ((TextView) row(list, 0).findViewById(R.id.tv_nickname)).getText().toString());
        row(list, 0).findViewById(R.id.tv_say_hi).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The store's message list is read under its lock because the backend appends to
                // it while serving the hello. The poll ends at the first message from me to the
                // host.
                synchronized (backend.store()) {
                    for (Message m : backend.store().messages) {
                        if (m.senderId == me.getId() && m.receiverId == host.getId()) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
    }

    @Test
    public void fateRecommendationsListOtherUsersAndMoreReturnsToTheMainScreen() throws Exception {
        UserSimpleP other = register("13900800183", "other183");
        postAs(other.getSid(), "/api/users/update", "nickname", "有缘人");
        register("13900800184", "mine184");
        MeetFateActivity fate = Robolectric.buildActivity(MeetFateActivity.class).setup().get();
        RecyclerView list = filled(fate);
        assertEquals("有缘人", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        row(list, 0).findViewById(R.id.img_head).performClick();
        assertEquals("gotoOtherDetails " + other.getId(), router.routes.get(0));

        fate.findViewById(R.id.txt_click_more).performClick();
        // "More" only sets RESULT_OK on the fate page, for the screen that opened it to act on.
        assertEquals(Activity.RESULT_OK, shadowOf(fate).getResultCode());
    }
}
