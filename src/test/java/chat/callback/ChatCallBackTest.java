/*
 * Tests receiving through the chat callbacks against the backend. One test connects the chat
 * socket, shows the messages tab, and opens a chat with a friend; then the friend and a stranger
 * each send a message, and the test checks where each one appears. The other test registers
 * MainPageWebSocketCallBack for local broadcasts and checks that a video_chat broadcast shows the
 * call dialog. connectChat, show, layout, openChat, row and waitForItems are inherited from
 * ChatTest.
 */
package chat.callback;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import chat.ChatTest;
import chat.dialog.VideoChatDialog;
import chat.activity.ChatActivity;
import chat.fragment.MessageFragment;
import chat.fragment.MsgAndUserFragment;

import com.app.controller.BaseControllerFactory;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.UserSimpleP;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Receiving, as MainActivity registers ChatCallBack and MainPageWebSocketCallBack: the reply of the
 * user whose chat is open appears in the open chat, a message from someone else comes to the top
 * of the chat list with its unread count, and a video call push shows the incoming call.
 */
public class ChatCallBackTest extends ChatTest {

    @Test
    public void aReplyReachesTheOpenChatAndAnotherMessageTheChatList() throws Exception {
        UserSimpleP friend = register("13900700711", "friend711");
        UserSimpleP stranger = register("13900700712", "other712");
        postAs(stranger.getSid(), "/api/users/update", "nickname", "路过的云");
        UserSimpleP me = register("13900700713", "mine713");
        connectChat();
        // The messages tab is shown and laid out before any message is sent; its message page is
        // read later for the stranger's row.
        messagesTab = show(new MsgAndUserFragment());
        layout();

        ChatActivity chat = openChat(friend);
        final RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rc_messages);
        postAs(friend.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()), "content", "在的，你呢");
        // Waits for two items and reads the friend's reply at index 1; a visible rl_left marks it
        // as a received message.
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
                // layout runs on every poll so the RecyclerView binds the newest rows before they
                // are read.
                layout();
                return chats.getAdapter().getItemCount() > 1
                        && "你好呀".equals(((TextView) row(chats, 1).findViewById(R.id.tv_content)).getText().toString());
            }
        });
        assertEquals("路过的云", ((TextView) row(chats, 1).findViewById(R.id.tv_name)).getText().toString());
        // An unread count of 1 matches the single message the stranger sent.
        assertEquals("1", ((TextView) row(chats, 1).findViewById(R.id.tv_unread)).getText().toString());
        // the open chat shows only its own user's messages
        assertEquals(2, messages.getAdapter().getItemCount());
    }

    @Test
    public void aVideoCallPushShowsTheIncomingCall() throws Exception {
        UserSimpleP caller = register("13900700714", "caller714");
        register("13900700715", "mine715");
        ChatActivity page = openChat(caller);
        final Result<Boolean> event = new Result<>();
        // The listener completes the result when the receiver handles an event, letting await
        // block until the broadcast is processed.
        MainPageWebSocketCallBack receiver = new MainPageWebSocketCallBack(page, new MainPageWebSocketCallBack.CallBackListener() {
            @Override
            public void onWebSocketEvent() {
                event.dataCallback(true);
            }
        });
        // The filter lists the three actions from MainActivity's registration, though only
        // video_chat is sent here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("match_maker_evaluation");
        filter.addAction("live_kicked_out");
        filter.addAction("video_chat");
        LocalBroadcastManager.getInstance(page).registerReceiver(receiver, filter);

        // as YYServiceMain hands on the "video_chat" push
        WebSocketMsgForm call = new WebSocketMsgForm();
        call.setChat_id("17");
        call.setUser(caller);
        // Sent through the app controller with the form as the parcel extra, which the receiver
        // reads.
        BaseControllerFactory.getAppController().sendAppBroadcast(new Intent("video_chat").putExtra("parcel", call), null);
        assertTrue(await(event));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoChatDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Unregistered at the end so a receiver holding this activity stays out of later tests.
        LocalBroadcastManager.getInstance(page).unregisterReceiver(receiver);
    }
}
