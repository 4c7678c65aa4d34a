package com.app.yueai.splash;

import android.content.Intent;
import android.net.Uri;

import com.app.model.protocol.UserSimpleP;
import com.app.yueai.StartTest;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.activity.ThirdAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import other.meeting.nearby.NearbyUserActivity;
import other.my.CompleteInfoActivity;


/**
 * The start: the launcher opens the login choice without a session, the main screen with one
 * (after the home config), the server's page for a user it sends elsewhere, and a yuai:// link's
 * page; the app reports the user online and offline as it comes to the front and goes to the back.
 */
public class SplashActivityTest extends StartTest {

    @Test
    public void theLauncherOpensTheLoginChoiceOrTheMainScreen() throws Exception {
        launch(launcherIntent());
        started(ThirdAuthActivity.class);

        UserSimpleP me = register("13900810001", "start001");
        postAs(me.getSid(), "/api/users/update", "nickname", "启动的小周", "sex", "1");
        login("13900810001", "start001");
        launch(launcherIntent());
        started(MainActivity.class);
    }

    @Test
    public void anIncompleteProfileAndALinkOpenTheirPages() {
        register("13900810002", "start002");
        // the server sends a user without a nickname to complete the profile
        launch(launcherIntent());
        started(CompleteInfoActivity.class);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yuai://users/nearby"));
        launch(link);
        started(NearbyUserActivity.class);
    }

    /** A signed-in user launches the app while the server is out of reach and gets the login choice. */
    @Test
    public void aLaunchThatCannotReachTheServerOpensTheLoginChoice() {
        register("13710030001", "start004");
        serverDown();
        launch(launcherIntent());
        started(ThirdAuthActivity.class);
    }

    @Test
    public void theUserIsOnlineWhileAScreenIsInFront() {
        final UserSimpleP me = register("13900810003", "start003");
        ActivityController<ThirdAuthActivity> screen = Robolectric.buildActivity(ThirdAuthActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().user(me.getId()).clientStatus == 1;
            }
        });
        screen.pause().stop();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store().user(me.getId()).clientStatus == 0;
            }
        });
    }
}
