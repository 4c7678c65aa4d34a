package other.my.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.app.liveroomwidget.OpenLiveActivity;
import com.app.liveroomwidget.form.RoomInfoFrom;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.roomType.VipRoomActivity;
import com.app.liveroomwidget.roomType.SevenPeopleRoomActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.HomeTest;
import com.google.gson.JsonParser;
import com.wyb.otherpagelib.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import other.view.HomeSayHiDialog;
import server.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dates tab, a page per product menu of the home config: the users page offers to greet the
 * users I have not greeted at one tap and opens the tapped user's profile (it looked the row up in
 * the empty rooms list), the voice page lists the open voice rooms and opens the tapped one, the
 * counselling page calls a user who wrote a monologue; 我要开播 creates the room of the chosen kind
 * and opens it as its host.
 */
public class AllDateFragmentTest extends HomeTest {

    @After
    public void forgetTheConfig() {
        BaseRuntimeData.getInstance().setHomeConfigP(null);
    }

    @Test
    public void theDatesTabOpensAUserAndAVoiceRoom() throws Exception {
        UserSimpleP host = register("13709900011", "date011");
        postAs(host.getSid(), "/api/users/update", "nickname", "语音红娘");
        backend.grantOrmosia(host.getId(), 100);
        int room = JsonParser.parseString(postAs(host.getSid(), "/api/rooms", "live_type", "1", "name", "语音相亲角"))
                .getAsJsonObject().get("id").getAsInt();
        final UserSimpleP strong = register("13709900012", "date012");
        postAs(strong.getSid(), "/api/users/update", "nickname", "阿强");
        UserSimpleP counsellor = register("13709900015", "date015");
        postAs(counsellor.getSid(), "/api/users/update", "nickname", "知心姐姐", "monologue", "有心事可以和我聊聊");
        final UserSimpleP me = register("13709900013", "date013");
        backend.grantOrmosia(me.getId(), 100);
        BaseRuntimeData.getInstance().setHomeConfigP(homeConfig());

        AllDateFragment dates = show(new AllDateFragment());
        final View screen = dates.getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen, "阿强");
            }
        });
        // the users I have not greeted yet, greeted at one tap
        Dialog sayHi = ShadowDialog.getLatestDialog();
        assertTrue(sayHi instanceof HomeSayHiDialog && sayHi.isShowing());
        sayHi.findViewById(R.id.tv_say_hi).performClick();
        waitForMessage(me, strong, "ring");
        around(screen, "阿强", R.id.rl_item_content).performClick();
        assertEquals("details " + strong.getId(), routed.get(routed.size() - 1));

        ((ViewPager) screen.findViewById(R.id.vp_list)).setCurrentItem(1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen, "语音相亲角");
            }
        });
        around(screen, "语音相亲角", R.id.ll_go_room).performClick();
        assertEquals("room " + room, routed.get(routed.size() - 1));

        // the counselling page lists who wrote a monologue, and its call button calls them
        ((ViewPager) screen.findViewById(R.id.vp_list)).setCurrentItem(6);
        final View calls = dates.getChildFragmentManager().getFragments().get(6).getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(calls, "知心姐姐");
            }
        });
        around(calls, "知心姐姐", R.id.rl_content).findViewById(R.id.img_call).performClick();
        waitForMessage(me, counsellor, "video_call");
    }

    private void waitForMessage(final UserSimpleP from, final UserSimpleP to, final String type) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    for (Message m : backend.store().messages) {
                        if (m.senderId == from.getId() && m.receiverId == to.getId() && type.equals(m.messageType)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void startingALiveOpensTheNewRoomAsHostForEveryKind() throws Exception {
        UserSimpleP me = register("13709900014", "date014");
        backend.grantOrmosia(me.getId(), 100);
        BaseRuntimeData.getInstance().setHomeConfigP(homeConfig());
        AllDateFragment dates = show(new AllDateFragment());
        // the kinds offered in order: voice, video, three-person, party, seven-person
        List<Class<? extends Activity>> screens = Arrays.asList(NormalRoomActivity.class, NormalRoomActivity.class,
                ThreePeopleRoomActivity.class, VipRoomActivity.class, SevenPeopleRoomActivity.class);
        for (int kind = 0; kind < screens.size(); kind++) {
            dates.getView().findViewById(R.id.v_start_play).performClick();
            OpenLiveActivity open = Robolectric.buildActivity(OpenLiveActivity.class, started(OpenLiveActivity.class))
                    .setup().get();
            LinearLayout kinds = (LinearLayout) open.findViewById(com.yuaihunlian.main.R.id.ll_room_types);
            assertEquals(screens.size(), kinds.getChildCount());
            kinds.getChildAt(kind).performClick();
            open.findViewById(com.yuaihunlian.main.R.id.tv_start_live).performClick();
            LiveRoomInfoP room = ((RoomInfoFrom) started(screens.get(kind)).getSerializableExtra("param")).getRoomInfo();
            assertEquals(kind + 1, room.getLive_type());
            assertEquals(me.getId(), room.getRoom_owner().getUser_id());
            assertTrue(open.isFinishing());
            // the host ends this live before starting the next kind
            postAs(me.getSid(), "/api/rooms/exit", "id", String.valueOf(room.getId()));
        }
    }
}
