/*
 * Checks that a chat from another user, with no registered page in front, becomes a system
 * notification that opens a chat with the sender. HXHelper is initialized with plain Activity for
 * both the chat and main page entries, and my emchat account is signed in. Registering the second
 * user then moves the session to them, so the message report is sent as that user, to me. The
 * backend delivers it through the hub. The test polls the NotificationManager shadow and checks
 * the single notification's text and its content intent.
 */
package com.app.hx.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.AppTest;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.ChatForm;
import com.app.model.protocol.ReportMessageP;
import com.app.model.protocol.SendMessageP;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Easemob chat through HXHelper, as YAApplication initializes it and MainActivity logs in with the
 * user's emchat account, against the backend replacement's hub.
 */
public class HXHelperTest extends AppTest {


    @Test
    public void aChatFromAnotherUserIsNotifiedWhenNoPageIsInFront() {
        UserSimpleP me = register("13900000041", "secret");
        HashMap<String, Object> map = new HashMap<>();
        // Both page entries are the plain Activity class, so neither matches a page of the app.
        map.put("CHAT_ACTIVITY", Activity.class);
        map.put("MAIN_ACTIVITY", Activity.class);
        HXHelper.getInstance().init2(app, map);
        try {
            signInChat();

            // another user sends a chat over the HTTP API; the server delivers it through the hub
            UserSimpleP other = register("13900000042", "secret");
            SendMessageP message = new SendMessageP();
            message.setUser_id(String.valueOf(me.getId()));
            message.setContent("周末有空吗");
            Result<ReportMessageP> report = new Result<>();
            // Sent with the other user's session and addressed to me by user_id.
            UserControllerImpl.getInstance().sendMessageReport(message, report);
            assertTrue(await(report).isErrorNone());

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = waitForNotification(nm);
            assertEquals(1, shown.size());
            Notification n = shown.get(0);
            // The notification text is the sender's emchat name, social_ followed by their id,
            // then a colon and the content.
            assertEquals("social_" + other.getId() + ": 周末有空吗", shadowOf(n).getContentText().toString());
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            // The chat form travels in the param extra of the saved intent.
            ChatForm form = (ChatForm) open.getSerializableExtra("param");
            assertEquals(other.getId(), form.getUser_id());
        } finally {
            // Logging out runs even when an assertion fails.
            HXHelper.getInstance().logout2();
        }
    }

    /**
     * Polls every 20 ms for up to ten seconds until any notification exists, then returns the
     * list, which is empty after a timeout. Unlike waitFor, it does not idle the main looper and
     * does not fail by itself; the size check that follows does.
     */
    private List<Notification> waitForNotification(NotificationManager nm) {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt while sleeping is rethrown unchecked, which ends the test.
                throw new RuntimeException(e);
            }
        }
        return shadowOf(nm).getAllNotifications();
    }

}
