/*
 * Runs a one-to-one chat's settings screen end to end against the in-process backend. Two
 * registered users become friends, and the chat's top-right button starts the settings screen for
 * a result. The test then opens that screen with the same "param" extra. A remark saved through
 * the dialog is checked on the settings screen and in the store's friendNotes, then handed back to
 * the chat as an activity result so the chat retitles itself. The black list switch is toggled
 * twice, and each state is awaited in both the widget and the store.
 */
package chat.activity;

import android.app.Activity;
import android.widget.TextView;

import chat.ChatTest;

import com.app.model.protocol.UserSimpleP;
import com.app.widget.BaseDialog;
import com.suke.widget.SwitchButton;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat settings, from the chat's top-right button: a remark for the friend, which the chat then
 * shows as its title, and the black list switch, on and off again.
 */
public class ChatSettingActivityTest extends ChatTest {

    @Test
    public void aRemarkNamesTheChatAndTheBlackListSwitchesBothWays() throws Exception {
        final UserSimpleP friend = register("13900700741", "friend741");
        postAs(friend.getSid(), "/api/users/update", "nickname", "晚风");
        backend.grantOrmosia(friend.getId(), 100);
        final UserSimpleP me = register("13900700742", "mine742");
        postAs(friend.getSid(), "/api/friends", "user_id", String.valueOf(me.getId()));
        postAs(me.getSid(), "/api/friends/agree", "user_id", String.valueOf(friend.getId()));

        final ChatActivity chat = openChat(friend);
        chat.findViewById(R.id.iv_top_right).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatSettingActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The settings screen is built from the extra the chat put in its own request, so it
        // receives the same parameter a real launch would carry.
        final ChatSettingActivity settings = open(ChatSettingActivity.class, asked.intent.getSerializableExtra("param"));

        settings.findViewById(R.id.rl_remark).performClick();
        BaseDialog.getInstance().getEditText().setText("晚风同学");
        ShadowDialog.getLatestDialog().findViewById(com.app.baseproduct.R.id.btn_right).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "晚风同学".equals(((TextView) settings.findViewById(R.id.tv_remark)).getText().toString());
            }
        });
        // The note is keyed by Store.pair with my id first and the friend's second, so the remark
        // is stored on my side of the pair.
        assertEquals("晚风同学", backend.store().friendNotes.get(Store.pair(me.getId(), friend.getId())));
        // Robolectric does not route a result back by itself, so receiveResult passes the settings
        // screen's current result code to the chat. That result is what makes the chat refresh the
        // title awaited next.
        shadowOf(chat).receiveResult(asked.intent, shadowOf(settings).getResultCode(), null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "晚风同学".equals(((TextView) chat.findViewById(R.id.txt_top_center)).getText().toString());
            }
        });

        final SwitchButton black = (SwitchButton) settings.findViewById(R.id.sb_black);
        black.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The switch state and the store are awaited together, because the click returns
                // before the request has finished.
                return black.isChecked() && backend.store().isBlacked(me.getId(), friend.getId());
            }
        });
        black.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !black.isChecked() && !backend.store().isBlacked(me.getId(), friend.getId());
            }
        });
        // After the remark and both toggles, the settings screen still holds RESULT_OK as its
        // result for the chat.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
