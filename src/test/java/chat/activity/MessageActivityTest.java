/*
 * Opens MessageActivity the way a room does, with goToForResult and request code 10086, then
 * builds the page from the captured intent. The page must show a friend's conversation, and its
 * back button must leave RESULT_OK with the unread count in the "data" extra.
 */
package chat.activity;

import android.app.Activity;
import android.content.Intent;

import chat.SocialTest;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import other.meeting.ScreenText;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message page a room opens: it lists my conversations and its back button hands the unread
 * count back to the room.
 */
public class MessageActivityTest extends SocialTest {

    @Test
    public void theRoomsMessagePageListsMyChatsAndHandsBackTheUnreadCount() throws Exception {
        UserSimpleP friend = register("13900700611", "msg611");
        postAs(friend.getSid(), "/api/users/update", "nickname", "房间里的朋友");
        UserSimpleP me = register("13900700612", "msg612");
        // One mail from the friend gives me a single unread conversation to list.
        postAs(friend.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()),
                "content", "看到你在房间里", "content_type", "text/plain", "message_type", "mail");

        // as YAFunctionRouter.roomToMessagePage does from the room
        BaseActivity room = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ((CoreActivity) room).goToForResult(MessageActivity.class, 10086);
        ShadowActivity.IntentForResult started = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(MessageActivity.class.getName(), started.intent.getComponent().getClassName());
        // The page is built from the exact intent the room started, so it gets whatever the room
        // passed.
        final MessageActivity page = Robolectric.buildActivity(MessageActivity.class, started.intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ScreenText.shows searches the whole decor view for the friend's nickname, so the
                // exact row view is not fixed by the test.
                return ScreenText.shows(page.getWindow().getDecorView(), "房间里的朋友");
            }
        });

        page.findViewById(R.id.iv_top_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // One unread mail gives 1; the default of 0 means a missing extra would fail.
        assertEquals(1, result.getIntExtra("data", 0));
    }
}
