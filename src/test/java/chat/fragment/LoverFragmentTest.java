/*
 * Binds a couple inside a live room through HTTP calls made with each user's sid, then checks the
 * lover page of the signed-in user. The host creates a room of live_type 3 and its id is read from
 * the JSON reply. Both others enter that room before the host pairs them and she accepts. The
 * signed-in user is him, the last one registered, so his page must show her nickname in tv_name2.
 */
package chat.fragment;

import android.widget.TextView;

import chat.SocialTest;

import com.app.model.protocol.UserSimpleP;
import com.google.gson.JsonParser;

import demo.tuboshu.com.chatlib.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * The lover page shows my couple once one was bound in a room.
 */
public class LoverFragmentTest extends SocialTest {

    @Test
    public void theCoupleBoundInARoomIsShown() throws Exception {
        UserSimpleP host = register("13900700491", "host491");
        // The host is granted 100 through grantOrmosia before the room is created.
        backend.grantOrmosia(host.getId(), 100);
        // The room id comes from the id field of the create reply and is reused by the entrance
        // and couple calls.
        String room = JsonParser.parseString(postAs(host.getSid(), "/api/rooms", "live_type", "3"))
                .getAsJsonObject().get("id").getAsString();
        UserSimpleP her = register("13900700492", "her492");
        postAs(her.getSid(), "/api/users/update", "nickname", "小芳");
        postAs(her.getSid(), "/api/rooms/entrance", "id", room);
        UserSimpleP him = register("13900700493", "him493");
        postAs(him.getSid(), "/api/rooms/entrance", "id", room);
        postAs(host.getSid(), "/api/couples", "room_id", room, "sender_id", String.valueOf(him.getId()),
                "receiver_id", String.valueOf(her.getId()));
        // Her acceptance names no room or inviter; status 1 is the accepting value this flow
        // relies on.
        postAs(her.getSid(), "/api/couples/response_invited", "status", "1");

        LoverFragment lover = show(new LoverFragment());
        final TextView partner = (TextView) lover.getView().findViewById(R.id.tv_name2);
        // The test's only check: if her name never shows, waitFor fails after ten seconds.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小芳".equals(partner.getText().toString());
            }
        });
    }
}
