/*
 * Runs MainActivity the way a signed-in user reaches it: openMain registers a user with a profile,
 * logs in, starts the splash screen, builds the MainActivity it asks for and waits until the
 * Easemob client reports a connection. Tests then drive tab views, EventBus events, the
 * FloatControl singleton, backend chats and notices and a raw RTM socket, and check the fragment,
 * badge, popup, dialog or started screen that follows. closeMain tears down the shared singletons
 * after each test, so one test's login, RTM session or float form does not reach the next.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import chat.fragment.MsgAndUserFragment;

import com.app.agoralib.RTMAgoraHelper;
import com.app.floatView.FloatControl;
import com.app.form.CommonForm;
import com.app.form.EventBusModel;
import com.app.form.FloatForm;
import com.app.hx.main.HXHelper;
import com.app.liveroomwidget.roomType.NormalRoomActivity;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.StartTest;
import com.app.yueai.fragment.HomePageFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.yuaihunlian.main.R;

import com.app.model.protocol.RTMPointMessage;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import other.my.fragment.AllDateFragment;
import other.my.fragment.UserInfoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its four tabs, the avatar the server asks for, the unread badge of chats and
 * system notices arriving over Easemob once it has logged in, the floating room that reopens the room, the tab and
 * avatar events, and the exit prompt.
 */
public class MainActivityTest extends StartTest {
    /**
     * The controller is kept beside the activity so a test can drive its lifecycle, as the
     * floating-room test does with pause and resume.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @After
    public void closeMain() {
        // Cleanup runs only when openMain got as far as building the screen; a test that failed
        // earlier leaves main null and skips it.
        if (main != null) {
            main.finish();
            HXHelper.getInstance().logout2();
            RTMAgoraHelper.getInstance().release();
            FloatControl.getInstance().setFloatForm(null);
        }
    }

    /** Signs a user with a complete profile in and starts the app; returns the main screen. */
    private UserSimpleP openMain(String mobile, String password, String nickname, String... profile) throws Exception {
        UserSimpleP me = register(mobile, password);
        postAs(me.getSid(), "/api/users/update", "nickname", nickname, "sex", "1");
        // Extra profile fields come as key/value varargs and go in a second update, as the invited
        // user's invited_code does.
        if (profile.length > 0) {
            postAs(me.getSid(), "/api/users/update", profile);
        }
        final Result<Boolean> chat = new Result<>();
        // The listener is added before login and launch so the onConnected call cannot be missed;
        // await(chat) at the end holds the test until the chat client is connected.
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                chat.dataCallback(true);
            }

            @Override
            public void onDisconnected(int errorCode) {
            }
        });
        login(mobile, password);
        launch(launcherIntent());
        screen = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        main = screen.get();
        await(chat);
        return me;
    }

    /**
     * Returns the first listed fragment that is not hidden, relying on the tab switch hiding the
     * others; null when all are hidden or there are none.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void theMainScreenHasFourTabsAndCountsTheChatsThatArrive() throws Exception {
        UserSimpleP me = openMain("13900810401", "main401", "主页的小陈");
        // no avatar yet: the server's config asks for one
        Intent upload = started(UploadHeadActivity.class);
        // This user has no avatar, so the upload page is asked for right after launch, with
        // click_from 1 in its form.
        assertEquals(1, ((CommonForm) upload.getSerializableExtra("param")).getClick_from());

        assertTrue(shown() instanceof HomePageFragment);
        // The tab ids do not follow the fragments' content: view_shopping_cart leads to
        // MsgAndUserFragment, and view_main returns to the home page.
        main.findViewById(R.id.view_date).performClick();
        assertTrue(shown() instanceof AllDateFragment);
        main.findViewById(R.id.view_shopping_cart).performClick();
        assertTrue(shown() instanceof MsgAndUserFragment);
        main.findViewById(R.id.view_user_info).performClick();
        assertTrue(shown() instanceof UserInfoFragment);
        main.findViewById(R.id.view_main).performClick();
        assertTrue(shown() instanceof HomePageFragment);

        UserSimpleP other = register("13900810402", "main402");
        // A second user sends one chat through the backend; the badge appears only once it reaches
        // the client, so it is polled until visible and must then read 1.
        postAs(other.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()), "content", "你好");
        final TextView badge = (TextView) main.findViewById(R.id.tv_message_tip);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", badge.getText().toString());
        // a system notice counts as it comes
        backend.systemNotice(me.getId(), "text/plain", null, "欢迎来到这里", null, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(badge.getText().toString());
            }
        });
    }

    @Test
    public void aUserInvitedByAMatchmakerIsSentToTheSeatKeptInHisRoom() throws Exception {
        UserSimpleP matchmaker = register("13900810408", "main408");
        // The matchmaker's role and balance are set before the live_type 3 room is created; its
        // JSON answer is kept to compare the room and first seat ids with the avatar page's form.
        backend.setUserRole(matchmaker.getId(), 1);
        backend.grantOrmosia(matchmaker.getId(), 100);
        JsonObject room = JsonParser.parseString(postAs(matchmaker.getSid(), "/api/rooms", "live_type", "3")).getAsJsonObject();
        // invited_code carries the matchmaker's uid, not his id.
        openMain("13900810409", "main409", "红娘介绍的小郑", "invited_code", String.valueOf(matchmaker.getUid()));
        // no avatar yet: the avatar page goes on to the matchmaker's page with the kept seat
        CommonForm form = (CommonForm) started(UploadHeadActivity.class).getSerializableExtra("param");
        assertEquals(room.get("id").getAsInt(), form.getRoom_id());
        assertEquals(room.getAsJsonArray("room_seats").get(0).getAsJsonObject().get("id").getAsInt(), form.getRoom_seat_id());
    }

    @Test
    public void theFloatingRoomReopensTheRoom() throws Exception {
        UserSimpleP host = register("13900810403", "main403");
        backend.grantOrmosia(host.getId(), 100);
        JsonObject room = JsonParser.parseString(postAs(host.getSid(), "/api/rooms", "live_type", "1")).getAsJsonObject();
        openMain("13900810404", "main404", "看直播的小赵");
        FloatForm form = new FloatForm();
        form.setRoom_id(room.get("id").getAsInt());
        // The form is set on the FloatControl singleton while the screen already runs; pause and
        // resume come before the check so the screen can pick it up.
        FloatControl.getInstance().setFloatForm(form);
        screen.pause().resume();
        View widget = main.findViewById(R.id.float_widget);
        assertEquals(View.VISIBLE, widget.getVisibility());
        widget.performClick();
        started(NormalRoomActivity.class);
    }

    @Test
    public void eventsSwitchTabsAndAskForAnAvatarAndBackOffersToShare() throws Exception {
        openMain("13900810405", "main405", "按返回的小孙");
        EventBusModel tab = new EventBusModel();
        // Code 9 with tab 2 switches to the message fragment; code 16 below asks for the avatar
        // popup.
        tab.setCode(9);
        tab.setTab(2);
        EventBus.getDefault().post(tab);
        assertTrue(shown() instanceof MsgAndUserFragment);

        EventBusModel avatar = new EventBusModel();
        avatar.setCode(16);
        EventBus.getDefault().post(avatar);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(popup.getContentView().findViewById(R.id.civ_avatar));
        // Closing the avatar popup first lets the next getLatestPopupWindow call see the popup
        // that back opens.
        popup.getContentView().findViewById(R.id.img_close).performClick();

        // the app was not shared yet: leaving offers to share it first
        main.onBackPressed();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertNotNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share_open));
    }

    @Test
    public void aHostsInvitationOverRtmAsksToTakeTheSeat() throws Exception {
        UserSimpleP host = register("13900810406", "main406");
        final UserSimpleP me = openMain("13900810407", "main407", "被邀请的小吴");
        // the host's app on RTM sends the app a point message, once the app is on RTM too
        final List<String> acks = new CopyOnWriteArrayList<>();
        // The host's side is a plain OkHttp socket to the hub's /rtm endpoint, signed with the
        // host's id and RTM token; every frame it receives goes into acks, a copy-on-write list
        // because the socket's thread adds while the test thread reads.
        WebSocket hostRtm = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.hubUrl() + "/rtm?user=" + host.getId() + "&token=" + host.getAgora_rtm_token()).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        acks.add(text);
                    }
                });
        RTMPointMessage invite = new RTMPointMessage();
        invite.setAction("invited_up_for_seat");
        invite.setRoom_id(9);
        invite.setRoom_seat_id(2);
        invite.setLive_type(3);
        // A peer frame addressed to my user id carries the invitation serialised as JSON text,
        // with frame id 1.
        final JsonObject frame = new JsonObject();
        frame.addProperty("type", "peer");
        frame.addProperty("to", String.valueOf(me.getId()));
        frame.addProperty("text", new Gson().toJson(invite));
        frame.addProperty("id", 1);
        try {
            final WebSocket rtm = hostRtm;
            // The frame is resent every 100 ms until an ack without an error comes back, since the
            // app may not yet be on RTM when sending starts; each resend reuses id 1.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws InterruptedException {
                    if (delivered(acks)) {
                        return true;
                    }
                    rtm.send(frame.toString());
                    Thread.sleep(100);
                    return false;
                }
            });
            // Delivery alone is not the result: the test then waits for the dialog with the accept
            // button.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
                }
            });
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_accept));
        } finally {
            // The socket is closed with the normal close code 1000 even when an assertion fails.
            hostRtm.close(1000, null);
        }
    }

    /**
     * A substring check: any received text containing the quoted word ack and no error counts, so
     * {"type":"ack","id":1} passes while an ack carrying an error field does not.
     */
    private boolean delivered(List<String> acks) {
        for (String ack : acks) {
            if (ack.contains("\"ack\"") && !ack.contains("error")) {
                return true;
            }
        }
        return false;
    }
}
