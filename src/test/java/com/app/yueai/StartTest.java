package com.app.yueai;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import chat.SocialTest;

import com.app.yueai.splash.SplashActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the start's tests: the launcher activity started as a device starts it (the user
 * grants what it asks for), and the screens it goes on to, opened as the system opens them.
 */
public abstract class StartTest extends SocialTest {

    /** Starts SplashActivity from the launcher, or with the intent's link. */
    protected void launch(Intent intent) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        intent.setClass(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    protected Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** Opens the screen of this type that the app asks the system to open, as the system opens it. */
    protected <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }
}
