package chat.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import chat.ChatTest;
import chat.activity.ChatActivity;

import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Message;

import static org.junit.Assert.assertEquals;

/**
 * The messages tab: I write to another user from the chat, the server keeps it, his reply waits
 * unread, and the tab's chat list shows the conversation with its last message and unread count;
 * a tap opens the chat, a long press deletes the conversation.
 */
public class MsgAndUserFragmentTest extends ChatTest {

    @Test
    public void aSentTextIsOnTheServerAndInTheChatList() throws Exception {
        UserSimpleP friend = register("13900700701", "friend701");
        postAs(friend.getSid(), "/api/users/update", "nickname", "山间小路");
        UserSimpleP me = register("13900700702", "mine702");

        ChatActivity chat = openChat(friend);
        ((EditText) chat.findViewById(R.id.et_input)).setText("周末去爬山吗");
        chat.findViewById(R.id.tv_send).performClick();
        waitForItems((RecyclerView) chat.findViewById(R.id.rc_messages), 2);
        Message sent = backend.store().messages.get(backend.store().messages.size() - 1);
        assertEquals("周末去爬山吗", sent.content);
        assertEquals(friend.getId(), sent.receiverId);

        postAs(friend.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()), "content", "好呀，几点出发");
        MsgAndUserFragment tab = show(new MsgAndUserFragment());
        layout();
        final MessageFragment messages = messagePage(tab);
        final RecyclerView list = (RecyclerView) messages.getView().findViewById(R.id.rv_list);
        waitForItems(list, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getUnreadCount() == 1;
            }
        });
        assertEquals("山间小路", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("好呀，几点出发", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.tv_unread)).getText().toString());

        row(list, 0).performClick();
        assertEquals(friend.getId(), openedChats.get(0).getUser_id());

        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(com.app.baseproduct.R.id.btn_right).performClick();
        waitForItems(list, 0);
        messages.refresh();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getUnreadCount() == 0;
            }
        });
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
