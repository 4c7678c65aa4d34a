package com.app.liveroomwidget;

import android.Manifest;

import com.app.AppTest;
import com.app.activity.BaseActivity;
import com.app.agoralib.AgoraHelper;
import com.app.agoralib.RTMAgoraHelper;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserSimpleP;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.robolectric.Shadows.shadowOf;

/**
 * Room tests: another user goes live through the server, the app's user (signed in last) enters
 * from a page as the home page does, and the room screen that opens is the one tested. A user's
 * own hub connection stands for what his app sends on the room's RTM channel.
 */
public abstract class RoomTest extends AppTest {

    /** The host goes live in a three-person room (he pays the live price); answers the room. */
    protected JsonObject goLive(UserSimpleP host) throws IOException {
        backend.grantOrmosia(host.getId(), 100);
        return JsonParser.parseString(postAs(host.getSid(), "/api/rooms", "live_type", "3")).getAsJsonObject();
    }

    private boolean rtm;

    /** Signs the app in to RTM with the user's token, as the main screen does. */
    protected void signInRtm(UserSimpleP me) {
        rtm = true;
        RTMAgoraHelper rtm = RTMAgoraHelper.getInstance();
        rtm.init(app);
        rtm.initEngine(me.getApp_id());
        final Result<Boolean> ready = new Result<>();
        rtm.joinChannel(me.getAgora_rtm_token(), String.valueOf(me.getId()), new RTMAgoraHelper.CallManagerListener() {
            @Override
            public void onRtmReady() {
                ready.dataCallback(true);
            }
        });
        await(ready);
    }

    /** The app's user enters the room; answers the room screen once it has joined the room's channels. */
    protected ThreePeopleRoomActivity enter(UserSimpleP me, int roomId) {
        AgoraHelper.getInstance().setContext(app);
        AgoraHelper.getInstance().initEngine(me.getApp_id());
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LiveRoomForm form = new LiveRoomForm();
        form.id = roomId;
        LiveController.getInstance2().enterRoom(form);
        final ShadowActivity shadow = shadowOf(page);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivity() != null;
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        final ThreePeopleRoomActivity screen = Robolectric.buildActivity(ThreePeopleRoomActivity.class,
                shadow.getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !screen.getRoomSeats().isEmpty() && (!rtm || RTMAgoraHelper.getInstance().isChannelJoined());
            }
        });
        return screen;
    }

    /** The frames the hub connections of joinChannel heard. */
    protected final List<String> heard = new CopyOnWriteArrayList<String>();

    /** A user's own hub connection joined to an RTM channel, as his app in the room would be. */
    protected WebSocket joinChannel(UserSimpleP user, final String channel) {
        final Result<Boolean> joined = new Result<>();
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.hubUrl() + "/rtm?user=" + user.getId() + "&token=" + user.getAgora_rtm_token()).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket ws, okhttp3.Response response) {
                        ws.send("{\"type\":\"join\",\"channel\":\"" + channel + "\",\"id\":1}");
                    }

                    @Override
                    public void onMessage(WebSocket ws, String text) {
                        heard.add(text);
                        if (text.contains("\"ack\"")) {
                            joined.dataCallback(true);
                        }
                    }
                });
        await(joined);
        return socket;
    }

    /** Waits until one frame heard holds all the given parts. */
    protected void waitToHear(final String... parts) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String frame : heard) {
                    boolean all = true;
                    for (String part : parts) {
                        all &= frame.contains(part);
                    }
                    if (all) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Sends a room message (LiveMessage JSON) on the channel, as LiveRoomPresenter.sendLiveMessage does. */
    protected void sendOnChannel(WebSocket socket, String channel, JsonObject liveMessage) {
        JsonObject frame = new JsonObject();
        frame.addProperty("type", "channel");
        frame.addProperty("channel", channel);
        frame.addProperty("text", liveMessage.toString());
        socket.send(frame.toString());
    }

    @After
    public void leaveChannels() {
        AgoraHelper.getInstance().leaveChannel();
        RTMAgoraHelper.getInstance().release();
        // what the app's router does on leaving a room (the test router does nothing)
        BaseRuntimeData.getInstance().setCurrent_room_id(0);
        BaseRuntimeData.getInstance().setCurrent_chat_room_id("");
    }
}
