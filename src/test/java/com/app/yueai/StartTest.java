package com.app.yueai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import chat.SocialTest;

import com.app.yueai.splash.SplashActivity;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the start's tests: the launcher activity started as a device starts it (the user
 * grants what it asks for), and the screens it goes on to, opened as the system opens them.
 */
public abstract class StartTest extends SocialTest {

    /** Starts SplashActivity from the launcher (or with the intent's link); returns the screen it opens. */
    protected Intent launch(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        intent.setClass(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return next();
    }

    protected Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The next screen the app asks the system to open, once it has. */
    protected Intent next() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the screen the intent names, checking that it is the expected one. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
