/*
 * Checks that the guard ranking screen, opened with a SimpleForm naming a user as its PARAM extra,
 * lists a gift giver it fetched from the server. The fan is named and funded, then sends one of
 * gift 1 to the star through the server. A third user is registered last, before the screen is
 * built. The test then lays out the list and waits until its first row carries the fan's nickname.
 */
package com.app.liveroomwidget;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.AppTest;
import com.app.activity.CoreActivity;
import com.app.form.SimpleForm;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * A user's guard ranking lists who gave him gifts, from the server's records.
 */
public class GuardRankingActivityTest extends AppTest {

    @Test
    public void theRankingListsWhoGaveTheUserGifts() throws IOException {
        UserSimpleP star = register("13900000631", "star631");
        UserSimpleP fan = register("13900000632", "fan632");
        postAs(fan.getSid(), "/api/users/update", "nickname", "守护者");
        // Gives the fan a balance for the gift request that follows.
        backend.grantOrmosia(fan.getId(), 1000);
        postAs(fan.getSid(), "/api/gifts/create", "gift_id", "1", "gift_num", "1", "user_id", String.valueOf(star.getId()));
        register("13900000633", "viewer633");

        SimpleForm form = new SimpleForm();
        form.setUser_id(star.getId());
        Intent open = new Intent(app, GuardRankingActivity.class).putExtra(CoreActivity.PARAM, form);
        final GuardRankingActivity screen = Robolectric.buildActivity(GuardRankingActivity.class, open).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_guard_list);
        // The wait passes only when the first row, the top of the ranking, shows the fan's
        // nickname.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // In a test the list gets no real layout pass, so each check measures it and lays
                // it out at 1080x1920. This creates its row views before the first one is read.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() > 0
                        && "守护者".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
            }
        });
    }
}
