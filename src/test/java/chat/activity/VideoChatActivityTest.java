/*
 * Exercises one-to-one video calls against the test backend, with the second user's RTM presence
 * simulated by a plain OkHttp WebSocket to the backend hub. Helpers log the app into RTM, connect
 * the other user, and find a caller's stored video_call message so tests can poll its status as
 * the server changes it. Each test builds the screen it needs with Robolectric, drives taps,
 * broadcasts or socket frames, and waits on dialogs, started activities or stored state. The
 * before hook starts the framework service and the after hook releases the RTM helper and closes
 * the other socket.
 */
package chat.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import chat.callback.RtmCallBack;
import chat.controller.ChatController;
import chat.dialog.VideoChatDialog;

import com.app.AppTest;
import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.agoralib.RTMAgoraHelper;
import com.app.form.SimpleForm;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.PhoneChatP;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.service.YAService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import demo.tuboshu.com.chatlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import other.meeting.ScreenText;
import other.meeting.videoCallList.VideoCallListActivity;
import server.Message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one video calls between the app and another user: the app calls from the counselling
 * list and the other accepts over RTM; the app is rung over the WebSocket and refuses.
 */
public class VideoChatActivityTest extends AppTest {
    /**
     * Set only by otherOnRtm and null in tests that never connect the other user, which is why
     * stopRtm checks it before closing.
     */
    private WebSocket otherRtm;
    /**
     * Filled from OkHttp's listener thread and read from the test thread, so a copy-on-write list
     * is used; it holds the raw text frames in arrival order.
     */
    private final List<String> otherReceived = new CopyOnWriteArrayList<>();

    /**
     * Robolectric does not run services on its own, so the intent the application queued at
     * startup is taken and pushed through create and startCommand.
     */
    @Before
    public void startTheApp() {
        // the framework's service, as YAApplication starts it
        Robolectric.buildService(YAService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @After
    public void stopRtm() {
        // The RTM helper is a singleton, so it is released after every test to keep one test's
        // login from carrying into the next.
        RTMAgoraHelper.getInstance().release();
        if (otherRtm != null) {
            // 1000 is the WebSocket normal-closure code.
            otherRtm.close(1000, null);
        }
    }

    /** The app logs in to RTM as MainActivity does, with RtmCallBack. */
    private void loginRtm(UserSimpleP me) {
        RTMAgoraHelper rtm = RTMAgoraHelper.getInstance();
        rtm.init(app);
        rtm.initEngine(me.getApp_id());
        // The call event handler is added only inside onRtmReady, and await blocks until then, so
        // incoming peer messages are handled once loginRtm returns.
        final Result<Boolean> ready = new Result<>();
        rtm.joinChannel(me.getAgora_rtm_token(), String.valueOf(me.getId()), new RTMAgoraHelper.CallManagerListener() {
            @Override
            public void onRtmReady() {
                RTMAgoraHelper.getInstance().addEventHandler(new RtmCallBack());
                ready.dataCallback(true);
            }
        });
        await(ready);
    }

    /** The other user's app on RTM: remembers the peer messages it receives. */
    private void otherOnRtm(UserSimpleP other) {
        final Result<Boolean> open = new Result<>();
        // Connects as the other user with its id and RTM token in the query string; awaiting
        // onOpen keeps the test from sending or expecting frames before the handshake.
        otherRtm = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.hubUrl() + "/rtm?user=" + other.getId() + "&token=" + other.getAgora_rtm_token()).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket ws, Response response) {
                        open.dataCallback(true);
                    }

                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        otherReceived.add(text);
                    }
                });
        await(open);
    }

    /**
     * Scans the backend's stored messages while holding the store's monitor and returns the first
     * video_call message whose sender is callerId, or null when none is stored yet. If one sender
     * has several calls, the first in the store's order is returned.
     */
    private Message callOf(final int callerId) {
        synchronized (backend.store()) {
            for (Message m : backend.store().messages) {
                if ("video_call".equals(m.messageType) && m.senderId == callerId) {
                    return m;
                }
            }
        }
        return null;
    }

    private void waitForCallStatus(final int callerId, final int status) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // callOf runs twice per poll: the first call guards against null and the second
                // reads the status.
                return callOf(callerId) != null && callOf(callerId).status == status;
            }
        });
    }

    @Test
    public void anotherUserAcceptsTheAppsCallThenTheAppHangsUpAndThanksHerImpressionWithAGift() throws Exception {
        final UserSimpleP other = register("13900700901", "call901");
        postAs(other.getSid(), "/api/users/update", "nickname", "知心红娘", "monologue", "有心事可以和我视频聊聊");
        final UserSimpleP me = register("13900700902", "call902");
        // 100 ormosia are granted so the balance after the paid call can be checked as 100 - 20 =
        // 80 on the call screen.
        backend.grantOrmosia(me.getId(), 100);
        // The other user connects before the app logs in, so her socket is already open when the
        // app rings her.
        otherOnRtm(other);
        loginRtm(me);

        SimpleForm form = new SimpleForm();
        form.setFrom(1);
        final Activity list = Robolectric.buildActivity(VideoCallListActivity.class,
                new Intent(app, VideoCallListActivity.class).putExtra(CoreActivity.PARAM, form)).setup().get();
        // Waiting for her nickname ensures the list has loaded and laid out its rows before they
        // are searched.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(list.getWindow().getDecorView(), "知心红娘");
            }
        });
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_list);
        // Only laid-out children are visited, so her row must be on screen; the call button of
        // every row whose tv_name is her nickname is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "知心红娘".equals(name.getText().toString())) {
                rows.getChildAt(i).findViewById(R.id.img_call).performClick();
            }
        }
        // the other user's app is rung over RTM with the call
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !otherReceived.isEmpty();
            }
        });
        // The frame she receives wraps the peer message. from holds the app user's id, and text
        // holds the call as JSON, which is parsed into PhoneChatP.
        JsonObject frame = new Gson().fromJson(otherReceived.get(0), JsonObject.class);
        assertEquals(String.valueOf(me.getId()), frame.get("from").getAsString());
        PhoneChatP ringing = new Gson().fromJson(frame.get("text").getAsString(), PhoneChatP.class);
        assertEquals("video_chat", ringing.getAction());
        assertEquals(String.valueOf(other.getId()), ringing.getUser_id());

        // she accepts: the server connects the call and her app sends it back to the app
        postAs(other.getSid(), "/api/chats/connect_video_call", "chat_id", ringing.getChat_id());
        JsonObject back = new JsonObject();
        back.addProperty("type", "peer");
        back.addProperty("to", String.valueOf(me.getId()));
        back.addProperty("text", frame.get("text").getAsString());
        // Her own frame is sent back addressed to the app's user with type peer, so the app sees
        // her accepting; the app then starts VideoChatActivity.
        otherRtm.send(back.toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // Robolectric only records the started intent, so the call screen is built from it here to
        // actually run.
        final VideoChatActivity screen = Robolectric.buildActivity(VideoChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Waits for all three signs together: her name, a status text starting with the in-call
        // prefix, and the balance line showing 80.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(screen.getWindow().getDecorView(), "知心红娘")
                        && ((TextView) screen.findViewById(R.id.tv_video_status)).getText().toString().startsWith("通话中")
                        && ScreenText.shows(screen.getWindow().getDecorView(), "红豆：80");
            }
        });
        // connected; a non-member paid the call's 20 ormosia
        assertEquals(1, callOf(me.getId()).status);

        // Tapping reject on the connected call hangs up. The test waits for the stored status 5
        // and then for the evaluation panel.
        screen.findViewById(R.id.tv_video_reject).performClick();
        waitForCallStatus(me.getId(), 5);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_video_evaluate).getVisibility());

        // her impression of the app's user arrives; the app thanks her with the gift it suggests
        postAs(other.getSid(), "/api/chats/evaluate_matchmaker", "chat_id", ringing.getChat_id(), "evaluate", "1");
        // The impression dialog arrives asynchronously; it is recognised by containing
        // tv_impression, not just by being the latest dialog.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_impression) != null;
            }
        });
        Dialog impression = ShadowDialog.getLatestDialog();
        assertEquals("和你聊得很开心，期待下次再见", ((TextView) impression.findViewById(R.id.tv_impression)).getText().toString());
        // Acknowledging the impression makes the app send the suggested gift. The poll passes once
        // any message from the app's user to her carries a gift.
        impression.findViewById(R.id.tv_know).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.store()) {
                    for (Message m : backend.store().messages) {
                        if (m.senderId == me.getId() && m.receiverId == other.getId() && m.gift != null) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void theAppIsRungOverTheWebSocketAndRefuses() throws Exception {
        UserSimpleP caller = register("13900700903", "call903");
        backend.grantOrmosia(caller.getId(), 20);
        UserSimpleP me = register("13900700904", "call904");
        // as MainActivity's "video_chat" receiver hands the call on
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ChatController.getInstance().showVideoCall((WebSocketMsgForm) intent.getParcelableExtra("parcel"));
            }
        }, new IntentFilter("video_chat"));
        // A live activity is set up so the ringing dialog has a screen to show on.
        Robolectric.buildActivity(BaseActivity.class).setup();

        // The caller creates a video_call chat through the API. The app is then expected to be
        // rung over the WebSocket and show VideoChatDialog.
        postAs(caller.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()),
                "message_type", "video_call", "content_type", "text/plain");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof VideoChatDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog ringing = ShadowDialog.getLatestDialog();
        assertEquals("邀请你视频通话", ((TextView) ringing.findViewById(R.id.tv_video_chat_tip)).getText().toString());
        // Refusing on the callee side leads to status 4 on the caller's stored call.
        ringing.findViewById(R.id.btn_video_chat_refuse).performClick();
        waitForCallStatus(caller.getId(), 4);
    }

    @Test
    public void theVideoHomeCallsAMatchmakerWhoIsNotOnRtmAndWaitsForHer() throws Exception {
        UserSimpleP matchmaker = register("13900700905", "call905");
        postAs(matchmaker.getSid(), "/api/users/update", "nickname", "金牌红娘", "monologue", "帮你找到对的人");
        UserSimpleP me = register("13900700906", "call906");
        backend.grantOrmosia(me.getId(), 20);

        SimpleForm form = new SimpleForm();
        // The form's id selects whose video home opens; her monologue appearing shows her profile
        // has loaded.
        form.setId(matchmaker.getId());
        final Activity home = Robolectric.buildActivity(VideoHomeActivity.class,
                new Intent(app, VideoHomeActivity.class).putExtra(CoreActivity.PARAM, form)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(home.getWindow().getDecorView(), "帮你找到对的人");
            }
        });
        home.findViewById(R.id.tv_video_home_call).performClick();
        // she is not on RTM: the server rings her and the app waits
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof VideoChatDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals("正在等待对方接听…", ((TextView) waiting.findViewById(R.id.tv_video_chat_tip)).getText().toString());
        // Status 0 with her as receiver shows the call is stored and still unanswered.
        assertEquals(0, callOf(me.getId()).status);
        assertEquals(matchmaker.getId(), callOf(me.getId()).receiverId);
        // The same refuse button, pressed on the caller's waiting dialog, leads to status 3 rather
        // than the callee's 4.
        waiting.findViewById(R.id.btn_video_chat_refuse).performClick();
        waitForCallStatus(me.getId(), 3);
    }

    /** The app is rung over RTM and the user leaves the ringing call screen with Back: the call is refused. */
    @Test
    public void theAppIsRungOverRtmAndLeavesTheCallScreenWithoutAnswering() throws Exception {
        UserSimpleP caller = register("13710010001", "call001");
        postAs(caller.getSid(), "/api/users/update", "nickname", "晚风");
        backend.grantOrmosia(caller.getId(), 20);
        UserSimpleP me = register("13710010002", "call002");
        otherOnRtm(caller);
        loginRtm(me);
        Robolectric.buildActivity(BaseActivity.class).setup();

        postAs(caller.getSid(), "/api/chats/create", "user_id", String.valueOf(me.getId()),
                "message_type", "video_call", "content_type", "text/plain");
        // The ring is built by hand, as the caller's app would send it over RTM, with the id of
        // the call the server just stored.
        PhoneChatP call = new PhoneChatP();
        call.setAction("video_chat");
        call.setChat_id(callOf(caller.getId()).id);
        call.setUser_id(String.valueOf(me.getId()));
        JsonObject ring = new JsonObject();
        ring.addProperty("type", "peer");
        ring.addProperty("to", String.valueOf(me.getId()));
        ring.addProperty("text", new Gson().toJson(call));
        otherRtm.send(ring.toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        ActivityController<VideoChatActivity> screen = Robolectric.buildActivity(VideoChatActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        final View page = screen.get().getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ScreenText.shows(page, "晚风");
            }
        });
        // Back is pressed and the activity is driven through pause, stop and destroy. The test
        // only requires that the caller's call ends at status 4, whichever step refuses it.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        waitForCallStatus(caller.getId(), 4);
    }
}
