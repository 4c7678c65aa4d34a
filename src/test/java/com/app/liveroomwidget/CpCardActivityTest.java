/*
 * Builds a couple entirely through the server's endpoints, then checks that the CP card screen,
 * started with no extras, shows both partners and its cancel action. The server steps run in a
 * fixed order. The host is funded and opens a three-person room. Both guests set their nicknames
 * and enter that room. The host sends a couple invite naming him as sender and her as receiver.
 * She answers it with status 1. Only then is the card built and read.
 */
package com.app.liveroomwidget;

import android.widget.TextView;

import com.app.AppTest;
import com.app.model.protocol.UserSimpleP;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The CP card loads the couple the server bound: the host proposed two guests of his room, the
 * one asked agreed, and her partner's card shows both of them.
 */
public class CpCardActivityTest extends AppTest {

    /**
     * Expects his nickname in the first slot, hers in the partner slot, and the cancel label on
     * the cancel view once the card has loaded.
     */
    @Test
    public void theCardShowsTheCoupleBoundInARoom() throws IOException {
        UserSimpleP host = register("13900000401", "host401");
        // Funds the host before he opens the room with live_type 3.
        backend.grantOrmosia(host.getId(), 100);
        String room = JsonParser.parseString(postAs(host.getSid(), "/api/rooms", "live_type", "3"))
                .getAsJsonObject().get("id").getAsString();
        UserSimpleP her = register("13900000402", "her402");
        postAs(her.getSid(), "/api/users/update", "nickname", "小芳");
        postAs(her.getSid(), "/api/rooms/entrance", "id", room);
        UserSimpleP him = register("13900000403", "him403");
        postAs(him.getSid(), "/api/users/update", "nickname", "小明");
        postAs(him.getSid(), "/api/rooms/entrance", "id", room);
        // The host only proposes the pair. Sender and receiver are both guests who have just
        // entered this room.
        postAs(host.getSid(), "/api/couples", "room_id", room, "sender_id", String.valueOf(him.getId()),
                "receiver_id", String.valueOf(her.getId()));
        // She answers as the receiver, and status 1 is her acceptance, which the class comment
        // describes as her agreeing.
        postAs(her.getSid(), "/api/couples/response_invited", "status", "1");

        // the app's session is his (registered last)
        CpCardActivity card = Robolectric.buildActivity(CpCardActivity.class).setup().get();
        final TextView partner = (TextView) card.findViewById(R.id.tv_name2);
        // The card fills its views after it starts, so the test waits for the partner name before
        // reading the other views.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小芳".equals(partner.getText().toString());
            }
        });
        assertEquals("小明", ((TextView) card.findViewById(R.id.tv_name1)).getText().toString());
        assertEquals("解除CP", ((TextView) card.findViewById(R.id.v_cancel_cp)).getText().toString());
    }
}
