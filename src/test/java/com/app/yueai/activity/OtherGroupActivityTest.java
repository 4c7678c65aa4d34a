/*
 * Builds a user with one group through the backend, opens that user's profile as a browse, follows
 * its group link into OtherGroupActivity and taps the group row, checking the route that
 * HomeTest's router records.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.view.View;

import com.app.activity.CoreActivity;
import com.app.form.SimpleForm;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.HomeTest;
import com.yuaihunlian.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's groups, opened from their profile: the groups they are in, and a tap opens the group.
 */
public class OtherGroupActivityTest extends HomeTest {

    @Test
    public void theProfileOpensTheGroupsOfTheUser() throws Exception {
        UserSimpleP rain = register("13709900041", "group041");
        postAs(rain.getSid(), "/api/users/update", "nickname", "小雨");
        int group = createGroup(rain.getSid(), "读书会");
        register("13709900042", "group042");
        SimpleForm form = new SimpleForm();
        form.setId(rain.getId());
        form.setFrom(UserDetailsActivity.FROM_BROWSE);
        final UserDetailsActivity profile = Robolectric.buildActivity(UserDetailsActivity.class,
                new Intent(app, UserDetailsActivity.class).putExtra(CoreActivity.PARAM, form)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The profile loads asynchronously; the count (1) in the groups line shows the
                // created group arrived.
                return shows(profile.getWindow().getDecorView(), "加入的群聊（1）");
            }
        });

        profile.findViewById(R.id.ll_group_more).performClick();
        // The group link's intent is taken from the profile's started activities and built into
        // OtherGroupActivity as the system would open it.
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(OtherGroupActivity.class.getName(), opened.getComponent().getClassName());
        final OtherGroupActivity groups = Robolectric.buildActivity(OtherGroupActivity.class, opened).setup().get();
        final View screen = groups.getWindow().getDecorView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(screen, "读书会");
            }
        });
        // around climbs from the group name's text up to its ll_content row, the view that takes
        // the tap; the last route recorded must carry the created group's id.
        around(screen, "读书会", R.id.ll_content).performClick();
        assertEquals("group " + group, routed.get(routed.size() - 1));
    }
}
