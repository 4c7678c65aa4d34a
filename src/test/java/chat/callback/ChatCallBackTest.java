package chat.callback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import chat.ChatTest;
import chat.activity.ChatActivity;
import chat.fragment.MessageFragment;
import chat.fragment.MsgAndUserFragment;

import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Receiving, as MainActivity registers ChatCallBack: the reply of the user whose chat is open
 * appears in the open chat, and a message from someone else comes to the top of the chat list
 * with its unread count.
 */
public class ChatCallBackTest extends ChatTest {

    @Test
    public void aReplyReachesTheOpenChatAndAnotherMessageTheChatList() throws Exception {
        UserSimpleP friend = register("13900700711", "friend711");
        UserSimpleP stranger = register("13900700712", "other712");
        postAs(stranger.getSid(), "/api/users/update", "nickname", "路过的云");
        UserSimpleP me = register("13900700713", "mine713");
        connectChat();
        messagesTab = show(new MsgAndUserFragment());
        layout();

        ChatActivity chat = openChat(friend);
        final RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rc_messages);
        postAs(friend.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()), "content", "在的，你呢");
        waitForItems(messages, 2);
        View reply = row(messages, 1);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.rl_left).getVisibility());
        assertEquals("在的，你呢", ((TextView) reply.findViewById(R.id.txt_chat_lastmsg)).getText().toString());

        postAs(stranger.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()), "content", "你好呀");
        final MessageFragment list = messagePage(messagesTab);
        final RecyclerView chats = (RecyclerView) list.getView().findViewById(R.id.rv_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout();
                return chats.getAdapter().getItemCount() > 0
                        && "你好呀".equals(((TextView) row(chats, 0).findViewById(R.id.tv_content)).getText().toString());
            }
        });
        assertEquals("路过的云", ((TextView) row(chats, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) row(chats, 0).findViewById(R.id.tv_unread)).getText().toString());
        // the open chat shows only its own user's messages
        assertEquals(2, messages.getAdapter().getItemCount());
    }
}
