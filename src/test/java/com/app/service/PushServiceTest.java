/*
 * Starts the app's background service the way the framework does and checks what reaches the user
 * through it. A Getui payload with no action becomes a notification that opens SplashActivity with
 * the client url. A gift from another user arrives as a send_gift local broadcast, and the Getui
 * client id is stored as the user's push token at registration. An update check run by the app
 * controller shows the update dialog. The @Before step takes the service intent the app already
 * started and runs YAService through create and a first startCommand, so every test starts with
 * the service up.
 */
package com.app.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.app.AppTest;
import com.app.controller.BaseControllerFactory;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.UserSimpleP;
import com.app.msg.MsgPush;
import com.app.yueai.service.YAService;
import com.app.yueai.splash.SplashActivity;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background service as the framework starts it: pushes from Getui and the app's WebSocket reach
 * YYServiceMain through MsgPush, and the update check runs through it.
 */
public class PushServiceTest extends AppTest {
    /**
     * Charset used to turn the JSON payload into the bytes that Getui's transmit takes.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Kept so a test can hand a later start intent to the same running service.
     */
    private ServiceController<YAService> service;

    @Before
    public void startService() {
        // The start intent comes from the application shadow. The assertion fails early if the app
        // did not start the service.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("the framework starts AppConfig.service", start);
        service = Robolectric.buildService(YAService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void aGetuiPayloadWithoutActionIsShownInTheNotificationBar() {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // transmit passes raw bytes as a Getui delivery. The payload has no action field, only an
        // id, title, content and client_url.
        PushManager.getInstance().transmit(("{\"id\":7,\"title\":\"新消息\",\"content\":\"有人关注了你\","
                + "\"client_url\":\"url://m/follows\"}").getBytes(UTF8));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notification(nm, "新消息") != null;
            }
        });
        Notification shown = notification(nm, "新消息");
        assertEquals("有人关注了你", shadowOf(shown).getContentText().toString());
        // The content intent is a PendingIntent. Its saved intent must target SplashActivity and
        // carry the client url in the clientUrl extra.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("url://m/follows", tap.getStringExtra("clientUrl"));
    }

    @Test
    public void aGiftAnotherUserSendsArrivesOverTheWebSocketAsItsLocalBroadcast() throws Exception {
        final Result<Intent> received = new Result<>();
        // The receiver is registered before any gift is sent, so the broadcast cannot be missed,
        // and Result holds its intent for await.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.dataCallback(intent);
            }
        }, new IntentFilter("send_gift"));
        UserSimpleP giver = register("13800000111", "secret");
        UserSimpleP me = register("13800000112", "secret");
        // the login connected WSManager to the hub for this user; the hub keeps a push until it is acknowledged
        backend.grantOrmosia(giver.getId(), 10);
        postAs(giver.getSid(), "/api/gifts/create", "gift_id", "1", "gift_num", "1", "user_id", "" + me.getId());
        WebSocketMsgForm form = await(received).getParcelableExtra("parcel");
        assertEquals("send_gift", form.getAction());
        // The action and the gift's name are read from the WebSocketMsgForm in the parcel extra.
        assertEquals("玫瑰", form.getGift_name());
    }

    @Test
    public void theGetuiClientIdIsBoundToTheUserAtRegistration() {
        // Registration waits until the stored cid is 32 characters long, so a client id is there
        // to be sent when the user registers.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeData.getInstance().getCid().length() == 32;
            }
        });
        String cid = RuntimeData.getInstance().getCid();
        final int id = register("13800000101", "secret").getId();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().user(id).pushToken != null;
            }
        });
        assertEquals(cid, backend.store().user(id).pushToken);
        // Besides the token, the backend records getui as where the push token came from.
        assertEquals("getui", backend.store().user(id).pushFrom);
    }

    @Test
    public void aUserCheckForUpdatesShowsTheNewVersion() {
        // Publishes version 2.0.1 with its feature text, and the test later expects both in the
        // dialog.
        backend.publishVersion(1000, "2.0.1", "修复了一些问题", false, new byte[]{1, 2, 3});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The update dialog needs a current activity, so a plain one is built and set first.
        RuntimeData.getInstance().setCurrentActivity(activity);
        BaseControllerFactory.getAppController().checkUpdate(true);
        // checkUpdate starts the service again. That new intent is handed to the same controller
        // as start id 2, and the dialog must then appear.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 2.0.1", ((TextView) dialog.findViewById(R.id.txt_update_tip_title)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.txt_update_tip_feature)).getText().toString());
    }

    /**
     * Returns the first posted notification whose title matches. String.valueOf turns a null title
     * into the text null instead of failing.
     */
    private static Notification notification(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(shadowOf(n).getContentTitle()))) {
                return n;
            }
        }
        return null;
    }


}
