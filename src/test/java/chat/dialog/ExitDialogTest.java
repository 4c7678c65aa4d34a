/*
 * Tests the share prompts against the shares the backend records. One test overrides the function
 * router to observe appExit, opens ExitDialog, shares and then quits. The other sets a TouchView
 * as the page content, taps it with synthetic touch events, and shares through the popup it opens.
 * It then closes the button and reads the stored share state from SPManager. Both use
 * waitForAppShareOf, which waits for the share popup and checks what the server stored for the
 * user.
 */
package chat.dialog;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import chat.views.TouchView;

import com.app.AppTest;
import com.app.activity.BaseActivity;
import com.app.model.protocol.UserShareP;
import com.app.model.protocol.UserSimpleP;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.yueai.mode.YAFunctionRouter;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share prompts: the exit prompt shares the app with the server's share details or quits, and
 * the message page's floating button opens the share prompt and remembers when it was closed.
 */
public class ExitDialogTest extends AppTest {

    /**
     * Keeps overwriting found while holding the store's monitor, so the last matching share in
     * list order wins; returns null when the user has none.
     */
    private Store.Share lastShareOf(int userId) {
        Store.Share found = null;
        synchronized (backend.store()) {
            for (Store.Share s : backend.store().shares) {
                if (s.userId == userId) {
                    found = s;
                }
            }
        }
        return found;
    }

    /** The share panel shows the share the server recorded for the app. */
    private void waitForAppShareOf(final int userId) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest popup counts as the share panel only once it contains tv_share_wx,
                // not merely when some popup is showing.
                PopupWindow share = shadowOf(app).getLatestPopupWindow();
                return share.isShowing() && share.getContentView().findViewById(R.id.tv_share_wx) != null;
            }
        });
        assertEquals(3, lastShareOf(userId).source);
        assertEquals("app", lastShareOf(userId).type);
    }

    @Test
    public void theExitPromptSharesTheAppOrQuits() {
        final Result<Boolean> exited = new Result<>();
        // The router override records the appExit call so the test can assert it happened.
        config.appFunctionRouter = new YAFunctionRouter() {
            @Override
            public void appExit() {
                exited.dataCallback(true);
            }
        };
        UserSimpleP me = register("13900780701", "exit701");
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();

        ExitDialog dialog = new ExitDialog(main);
        dialog.showDialog();
        dialog.getContentView().findViewById(R.id.tv_share_open).performClick();
        waitForAppShareOf(me.getId());
        assertTrue(dialog.isShareShowing());

        // tv_rich_wilful quits: the router's appExit is called and the activity finishes, and both
        // are asserted next.
        dialog.getContentView().findViewById(R.id.tv_rich_wilful).performClick();
        assertTrue(exited.done);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theFloatingShareButtonOpensTheSharePromptAndRemembersWhenItWasClosed() throws Exception {
        UserSimpleP me = register("13900780702", "exit702");
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TouchView button = new TouchView(page, null);
        page.setContentView(button);

        // Down and up at the same point, 50 ms apart with real time passing between them, make a
        // short tap for the TouchView to handle.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(50);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        PopupWindow prompt = shadowOf(app).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        prompt.getContentView().findViewById(R.id.tv_share_open).performClick();
        waitForAppShareOf(me.getId());

        button.findViewById(R.id.v_close).performClick();
        assertEquals(View.GONE, button.getVisibility());
        // The share state is stored under the user's id as key; a red package time above 0 shows
        // the close was recorded.
        UserShareP stored = BaseUtils.fromJson(SPManager.getInstance().getString(String.valueOf(me.getId())), UserShareP.class);
        assertTrue(stored.getRedPackageB().getTime() > 0);
    }
}
