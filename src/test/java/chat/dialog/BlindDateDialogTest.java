/*
 * Checks that a video-date invitation to a user the server reports as not on RTM times out exactly
 * at the waiting time the server returns. The controller's invitation request supplies that time
 * and the avatars. A PhoneChatP built from them is shown in a BlindDateDialog with that waiting
 * time, and the main looper is advanced in virtual time to one second before the limit and then to
 * the limit.
 */
package chat.dialog;

import android.widget.TextView;

import com.app.AppTest;
import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.InvitedBlindDateP;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video-date invitation to a user who is not on RTM: the inviter waits the time the server gives,
 * then the invitation times out.
 */
public class BlindDateDialogTest extends AppTest {

    @Test
    public void anInvitationNobodyAnswersTimesOutAfterTheServersWaitingTime() {
        UserSimpleP invited = register("13900700911", "date911");
        UserSimpleP me = register("13900700912", "date912");
        backend.grantOrmosia(me.getId(), 20);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        // as YAFunctionRouter.invitedBlindDate does
        Result<InvitedBlindDateP> answer = new Result<>();
        UserControllerImpl.getInstance().requestInvitedBlindDate(invited.getId(), answer);
        InvitedBlindDateP p = await(answer);
        assertTrue(p.getError_reason(), p.isErrorNone());
        // not_need_rtm_notice must be true, since this test covers only an invitee who is not
        // reached over RTM.
        assertTrue(p.not_need_rtm_notice);
        PhoneChatP invitation = new PhoneChatP();
        invitation.setAction("invited_blind_date");
        invitation.setSender_avatar_small_url(p.getUser_avatar_url());
        invitation.setReceiver_avatar_small_url(p.getOther_user_avatar_url());
        invitation.setSender_user_id(String.valueOf(me.getId()));
        invitation.setUser_id(String.valueOf(invited.getId()));
        final Result<String> timedOut = new Result<>();
        // Only timeOut reports back; accept and cancel stay empty because nobody answers.
        BlindDateDialog dialog = new BlindDateDialog(activity, invitation, new BlindDateDialog.VideoChatListener() {
            @Override
            public void timeOut(String channelName, PhoneChatP phoneChatP) {
                timedOut.dataCallback(phoneChatP.getUser_id());
            }

            @Override
            public void clickAccept(String channelName, PhoneChatP phoneChatP) {
            }

            @Override
            public void clickCancel(String channelName, PhoneChatP phoneChatP) {
            }
        }, p.getWaiting_time());
        dialog.show();
        assertEquals("正在等待对方接受视频相亲邀请…", ((TextView) dialog.findViewById(R.id.tv_blind_date_tip)).getText().toString());

        // If the server returned 30 seconds, idling 29 seconds must not fire the timeout and the
        // next second must. This pins the timer to the server's value.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(p.getWaiting_time() - 1));
        assertFalse(timedOut.done);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.valueOf(invited.getId()), timedOut.value);
        // The timeout also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
