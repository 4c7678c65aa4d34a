package com.app.yueai.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.floatView.RecommendFloatControl;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.HomeTest;
import com.yuaihunlian.main.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home tab, hosted as the main screen hosts it (HomeConfigP in "param"): its first page loads
 * through the refresh layout, shows the users, the quick tabs and the recommended rooms, a header
 * that scrolls away with the list on a phone's screen; a row says hi and opens the profile; a pull
 * down reloads the page and the recommended users.
 */
public class HomePageFragmentTest extends HomeTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theHomeTabListsUsersSaysHiAndReloadsOnAPull() throws Exception {
        openRoom("13709900001", "周末相亲局");
        openRoom("13709900004", "周五相亲局");
        openRoom("13709900005", "周六相亲局");
        final UserSimpleP sunny = register("13709900002", "home002");
        postAs(sunny.getSid(), "/api/users/update", "nickname", "晴天");
        register("13709900003", "home003");

        HomePageFragment home = new HomePageFragment();
        Bundle param = new Bundle();
        param.putSerializable("param", homeConfig());
        home.setArguments(param);
        show(home);
        final View screen = home.getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen, "晴天");
            }
        });
        assertTrue(shows(screen, "周末相亲局"));
        // the rooms fill the screen; the header scrolls away with the list and a user row shows
        screen.requestLayout();
        layout();
        drag(screen.findViewById(R.id.refreshLayout), 500, 100);
        layout();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_list);
        assertTrue(list.getChildCount() > 0 && list.getChildAt(list.getChildCount() - 1).getGlobalVisibleRect(new Rect()));
        assertTrue(shows(screen, "附近的人"));

        around(screen, "晴天", R.id.rl_item_content).findViewById(R.id.ll_say_hi).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "消息".equals(sayHiOf(screen, "晴天"));
            }
        });
        around(screen, "晴天", R.id.rl_item_content).performClick();
        assertEquals("details " + sunny.getId(), routed.get(routed.size() - 1));

        postAs(sunny.getSid(), "/api/users/update", "nickname", "晴天娃娃");
        assertFalse(shows(screen, "晴天娃娃"));
        drag(home.getView().findViewById(R.id.refreshLayout), 100, 500);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen, "晴天娃娃") && RecommendFloatControl.getInstance().getRecommendUsers() != null;
            }
        });
        assertEquals("消息", sayHiOf(screen, "晴天娃娃"));
    }

    /** The say-hi button's word on the row of this user: 喜欢 before a greeting, 消息 after. */
    private String sayHiOf(View screen, String name) {
        View row = around(screen, name, R.id.rl_item_content);
        return ((TextView) row.findViewById(R.id.tv_say_hi)).getText().toString();
    }

    private void openRoom(String mobile, String name) throws Exception {
        UserSimpleP host = register(mobile, "home001");
        backend.grantOrmosia(host.getId(), 100);
        postAs(host.getSid(), "/api/rooms", "live_type", "3", "name", name);
    }

    private void drag(View view, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 300, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, 300, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, 300, toY, 0));
    }
}
