/*
 * Exercises the messages tab of MsgAndUserFragment in two scenarios against the backend. In the
 * first, a text typed in the chat screen must reach the server's message store. The friend's
 * reply, posted over HTTP, leaves one unread message. The conversation then shows at position 1 of
 * the tab's list, below the notice rows at position 0, and can be opened and deleted. In the
 * second, a card visit, a ring greeting and a system notice are created before the tab opens, and
 * the rows above the conversations must show their counts. A later greeting raises one count live,
 * and each row must start its own page with the expected form.
 */
package chat.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chat.ChatTest;
import chat.activity.ChatActivity;
import chat.activity.LikeActivity;
import chat.activity.SysnotifyActivity;
import chat.activity.VisitorActivity;

import com.app.activity.CoreActivity;
import com.app.form.CommonForm;
import com.app.form.SimpleForm;

import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages tab: I write to another user from the chat, the server keeps it, his reply waits
 * unread, and the tab's chat list shows the conversation with its last message and unread count;
 * a tap opens the chat, a long press deletes the conversation. Above the conversations (the list's
 * first item) the notice and tip rows show their counts, a greeting coming in while it is open
 * included, and open their pages.
 */
public class MsgAndUserFragmentTest extends ChatTest {

    @Test
    public void aSentTextIsOnTheServerAndInTheChatList() throws Exception {
        UserSimpleP friend = register("13900700701", "friend701");
        postAs(friend.getSid(), "/api/users/update", "nickname", "山间小路");
        // Registered last, so the session and the chat screen belong to me.
        UserSimpleP me = register("13900700702", "mine702");

        ChatActivity chat = openChat(friend);
        ((EditText) chat.findViewById(R.id.et_input)).setText("周末去爬山吗");
        chat.findViewById(R.id.tv_send).performClick();
        // The send counts as finished once the chat's message list holds two items.
        waitForItems((RecyclerView) chat.findViewById(R.id.rc_messages), 2);
        // Nothing else has been stored since the send, so the last element of the backend's
        // message list is the one just sent.
        Message sent = backend.store().messages.get(backend.store().messages.size() - 1);
        assertEquals("周末去爬山吗", sent.content);
        assertEquals(friend.getId(), sent.receiverId);

        // The reply is posted with the friend's sid, so for me it is an incoming message that
        // stays unread.
        postAs(friend.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()), "content", "好呀，几点出发");
        MsgAndUserFragment tab = show(new MsgAndUserFragment());
        layout();
        final MessageFragment messages = messagePage(tab);
        final RecyclerView list = (RecyclerView) messages.getView().findViewById(R.id.rv_list);
        // Two items are awaited: the notice header at position 0 and this conversation at position
        // 1.
        waitForItems(list, 2);
        // The unread count comes from a separate asynchronous load, so it is polled rather than
        // read once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getUnreadCount() == 1;
            }
        });
        assertEquals("山间小路", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("好呀，几点出发", ((TextView) row(list, 1).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) row(list, 1).findViewById(R.id.tv_unread)).getText().toString());

        // The tap must open a chat with the friend; openedChats records the chat it was asked to
        // open.
        row(list, 1).performClick();
        assertEquals(friend.getId(), openedChats.get(0).getUser_id());

        // A long press brings up a confirmation dialog, and its btn_right confirms the deletion.
        row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.app.baseproduct.R.id.btn_right).performClick();
        // Back to one item means only the notice header is left.
        waitForItems(list, 1);
        // After a reload from the server, the deleted conversation's unread message must no longer
        // count, so the total drops from 1 to 0.
        messages.refresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getUnreadCount() == 0;
            }
        });
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theNoticeAndTipRowsShowTheirCountsAndOpenTheirPages() throws Exception {
        UserSimpleP fan = register("13900790701", "fan791");
        UserSimpleP laterFan = register("13900790703", "fan793");
        // Registered last, so the notices counted below are mine; the two fans only act through
        // postAs.
        UserSimpleP me = register("13900790702", "mine792");
        // The fan opening my user card produces the visitor entry whose count of 1 is checked
        // below.
        postAs(fan.getSid(), "/api/users/user_card", "user_id", String.valueOf(me.getId()));
        // A ring message counts as a greeting: the liked row shows 1 for it.
        postAs(fan.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()), "message_type", "ring");
        // The system row must show this notice's text as its content, with an unread count of 1.
        backend.systemNotice(me.getId(), "text/plain", null, "你的资料已通过审核", null, null);

        messagesTab = show(new MsgAndUserFragment());
        layout();
        final View page = messagePage(messagesTab).getView();
        // The visited row only becomes visible once the counts have loaded, so its visibility is
        // the sign the page is ready.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.ll_visited_user).getVisibility() == View.VISIBLE;
            }
        });
        View system = page.findViewById(R.id.ll_system_user);
        assertEquals("你的资料已通过审核", ((TextView) system.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) system.findViewById(R.id.tv_unread)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.ll_visited_user).findViewById(R.id.tv_unread)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.ll_liked_user).findViewById(R.id.tv_unread)).getText().toString());
        // a greeting that comes in while the page is open counts at once
        connectChat();
        // A second, different user greets, so the liked count goes from 1 to 2 without reopening
        // the page.
        postAs(laterFan.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()), "message_type", "ring");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(((TextView) page.findViewById(R.id.ll_liked_user).findViewById(R.id.tv_unread)).getText().toString());
            }
        });
        // I have not shared the app yet: the floating share button shows, as wide as its icon, so
        // the rows beside it keep their taps
        View share = page.findViewById(R.id.tv_touch_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        // Layout runs before the two widths are compared, so both are measured values.
        layout();
        assertEquals(share.findViewById(R.id.iv_back).getWidth(), share.getWidth());

        // getNextStartedActivity takes started activities in order, so each check must follow its
        // own click directly.
        system.performClick();
        assertEquals(SysnotifyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.ll_visited_user).performClick();
        Intent visitors = shadowOf(app).getNextStartedActivity();
        assertEquals(VisitorActivity.class.getName(), visitors.getComponent().getClassName());
        // Opened from this tab, the visitor page gets click_from 0.
        assertEquals(0, ((CommonForm) visitors.getSerializableExtra(CoreActivity.PARAM)).getClick_from());
        page.findViewById(R.id.ll_liked_user).performClick();
        Intent likes = shadowOf(app).getNextStartedActivity();
        assertEquals(LikeActivity.class.getName(), likes.getComponent().getClassName());
        // The likes page gets from 1.
        assertEquals(1, ((SimpleForm) likes.getSerializableExtra(CoreActivity.PARAM)).getFrom());
    }
}
