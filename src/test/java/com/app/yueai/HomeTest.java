package com.app.yueai;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.controller.impl.UserControllerImpl;
import com.app.form.LiveRoomForm;
import com.app.model.protocol.HomeConfigP;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import chat.SocialTest;
import com.app.yueai.mode.YAFunctionRouter;
import other.meeting.ScreenText;

import static org.junit.Assert.assertTrue;

/**
 * Helpers of the home, dates and profile tests: the app's router records where the screens send
 * the user, the home config as the splash screen fetches it, and what a screen shows.
 */
public abstract class HomeTest extends SocialTest {
    protected final List<String> routed = new ArrayList<>();

    @Before
    public void recordRoutes() {
        config.appFunctionRouter = new YAFunctionRouter() {
            @Override
            public void gotoOtherDetails(int id, int fromType) {
                routed.add("details " + id);
            }

            @Override
            public void gotoLiveRoom(LiveRoomForm form) {
                routed.add("room " + form.id);
            }

            @Override
            public void gotoGroupDetails(int id) {
                routed.add("group " + id);
            }
        };
    }

    /** The home config (meet_menus, product_menus) as the splash screen loads it. */
    protected HomeConfigP homeConfig() {
        Result<HomeConfigP> config = new Result<>();
        UserControllerImpl.getInstance().requestHomeConfig(config);
        return await(config);
    }

    protected boolean shows(View root, String text) {
        return ScreenText.shows(root, text);
    }

    /** The view with this id around the text the screen shows (a list row, a button). */
    protected View around(View root, String text, int id) {
        assertTrue("not shown: " + text, shows(root, text));
        for (View view = find(root, text); view != null; view = (View) view.getParent()) {
            if (view.getId() == id) {
                return view;
            }
        }
        throw new AssertionError("nothing around " + text);
    }

    private View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
