/*
 * Tests RTM peer messaging between two users through RTMAgoraHelper and the backend's hub. The
 * signed-in user sets up the helper with the app id and a listener, then joins with its own id and
 * RTM token. It waits for the ready callback before anything is sent. The other user opens a raw
 * WebSocket to the hub's rtm endpoint and sends a peer frame addressed to me. The listener must
 * receive the sender's id and the unescaped inner text.
 */
package com.app.agoralib;

import com.app.AppTest;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;

/**
 * RTM signalling through RTMAgoraHelper, as MainActivity logs in with the user's RTM token, against
 * the backend replacement's hub.
 */
public class RTMAgoraHelperTest extends AppTest {


    @Test
    public void aPeerMessageFromAnotherUserReachesThePointMessageListener() {
        final UserSimpleP other = register("13900000021", "secret");
        UserSimpleP me = register("13900000022", "secret");

        RTMAgoraHelper rtm = RTMAgoraHelper.getInstance();
        rtm.init(app);
        // init with the Application comes before initEngine; the engine takes the app id returned
        // at registration.
        rtm.initEngine(me.getApp_id());
        final Result<String> received = new Result<>();
        rtm.setListener(new PointMessageListener() {
            @Override
            public void onPointMessage(String peerId, String msg) {
                // Sender id and message are joined with one space, which is the shape the final
                // assertion expects.
                received.dataCallback(peerId + " " + msg);
            }
        });
        final Result<Boolean> ready = new Result<>();
        rtm.joinChannel(me.getAgora_rtm_token(), String.valueOf(me.getId()), new RTMAgoraHelper.CallManagerListener() {
            @Override
            public void onRtmReady() {
                ready.dataCallback(true);
            }
        });
        // Nothing is sent until the join has reported ready.
        await(ready);

        // the other user sends over its own hub connection
        final String frame = "{\"type\":\"peer\",\"to\":\"" + me.getId() + "\",\"text\":\"{\\\"action\\\":\\\"refuse_up_seat\\\"}\"}";
        WebSocket otherSocket = new OkHttpClient().newWebSocket(new Request.Builder()
                .url(backend.hubUrl() + "/rtm?user=" + other.getId() + "&token=" + other.getAgora_rtm_token())
                .build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                // The frame goes out as soon as the other user's connection opens.
                ws.send(frame);
            }
        });
        try {
            // Expected value traced: with other's id 7 it would read 7 followed by a space and the
            // action object.
            assertEquals(other.getId() + " {\"action\":\"refuse_up_seat\"}", await(received));
        } finally {
            // Both clean-ups run even when the assertion fails; 1000 is the WebSocket
            // normal-closure code.
            otherSocket.close(1000, null);
            rtm.release();
        }
    }
}
