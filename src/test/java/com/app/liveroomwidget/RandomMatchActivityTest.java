/*
 * Checks that tapping the start button on the random match screen pairs the app's user with
 * someone already waiting on the server. The other user names himself and calls
 * rand_matching_create directly, before the app's user registers. The voice helper is then given
 * the context and that user's app id, the screen is built, and the test waits for the other's
 * nickname. The voice channel is left in a finally block, so a failed wait still leaves it.
 */
package com.app.liveroomwidget;

import android.widget.TextView;

import com.app.AppTest;
import com.app.agoralib.AgoraHelper;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The random voice match pairs the app's user with somebody already waiting on the server.
 */
public class RandomMatchActivityTest extends AppTest {

    @Test
    public void startingTheMatchPairsWithTheUserWaiting() throws IOException {
        UserSimpleP other = register("13900000621", "other621");
        postAs(other.getSid(), "/api/users/update", "nickname", "小雨");
        // A plain GET carrying the other user's x-sid header puts him in the waiting pool. The
        // response is closed at once because only the server-side effect matters.
        new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "/api/users/rand_matching_create")
                .header("x-sid", other.getSid()).build()).execute().close();
        UserSimpleP me = register("13900000622", "guest622");
        // The helper gets its context and the app's user's app id before the screen exists.
        AgoraHelper.getInstance().setContext(app);
        AgoraHelper.getInstance().initEngine(me.getApp_id());
        final RandomMatchActivity screen = Robolectric.buildActivity(RandomMatchActivity.class).setup().get();

        screen.findViewById(R.id.tv_match_start).performClick();
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "小雨".equals(((TextView) screen.findViewById(R.id.tv_match_other_name)).getText().toString());
                }
            });
        } finally {
            // Runs even when the wait fails, so the next test does not start with the channel
            // still joined.
            AgoraHelper.getInstance().leaveChannel();
        }
    }
}
