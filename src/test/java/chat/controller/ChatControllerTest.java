/*
 * Sends one text message of type mail from the second registered user to the first through
 * ChatController.sendMessage2. It then sets the controller's session to that peer and loads the
 * pair's chat details. The history must hold exactly that message, with the sent content and
 * sender. Success and failure both complete the same Result, so a failed send shows as a failing
 * error assertion instead of a hung await.
 */
package chat.controller;

import com.app.AppTest;
import com.app.activity.BaseActivity;
import com.app.listener.SendMessageListener;
import com.app.model.protocol.ChatListDetailsP;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sending a chat through ChatController and reading the pair's history back, against the backend
 * replacement.
 */
public class ChatControllerTest extends AppTest {

    @Test
    public void aSentMessageIsInThePairsChatList() {
        UserSimpleP peer = register("13900000101", "peer101");
        // Each registration is checked at once, so a failed registration is reported with its own
        // error reason.
        assertTrue(peer.getError_reason(), peer.isErrorNone());
        UserSimpleP me = register("13900000102", "mine102");
        assertTrue(me.getError_reason(), me.isErrorNone());
        Robolectric.buildActivity(BaseActivity.class).setup();

        SendMessageP message = new SendMessageP();
        message.setUser_id(String.valueOf(peer.getId()));
        message.setContent("你好，很高兴认识你");
        message.setContent_type("text/plain");
        message.setMessage_type("mail");
        final Result<ReportMessageP> report = new Result<>();
        ChatController.getInstance().sendMessage2(message, new SendMessageListener() {
            @Override
            public void onSendSuccess(SendMessageP sendMessageP, ReportMessageP reportMessageP) {
                report.dataCallback(reportMessageP);
            }

            @Override
            public void onSendFailure(SendMessageP sendMessageP, ReportMessageP reportMessageP) {
                report.dataCallback(reportMessageP);
            }
        });
        ReportMessageP sent = await(report);
        assertTrue(sent.getError_reason(), sent.isErrorNone());

        // The session names the peer and message type, and loadChatDetails then reads that pair's
        // history, so the session must be set first.
        ChatController.getInstance().setSession(peer.getEmchat_id(), peer.getId(), "mail");
        Result<ChatListDetailsP> history = new Result<>();
        ChatController.getInstance().loadChatDetails(null, history);
        ChatListDetailsP list = await(history);
        assertTrue(list.isErrorNone());
        assertEquals(1, list.getChats().size());
        assertEquals("你好，很高兴认识你", list.getChats().get(0).getContent());
        // The one entry's sender is the app's user, not the peer, confirming the message was
        // stored as sent by the logged-in side.
        assertEquals(me.getId(), list.getChats().get(0).getSender_id());
    }
}
