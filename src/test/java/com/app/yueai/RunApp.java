package com.app.yueai;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.app.AppTest;
import com.app.yueai.mode.YAApplication;
import com.app.yueai.splash.SplashActivity;
import com.google.gson.JsonParser;
import com.yuaihunlian.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The run command (README: mvn -q test -Dtest=RunApp). Starts the backend replacement, points the
 * app's server_url setting at it and launches SplashActivity from the launcher as a device does,
 * with YAApplication, the manifest's application. Then it opens each screen the app starts, prints
 * its class and saves a screenshot under target/screens/. On the login choice it takes the
 * password login and signs in with an account made on the server beforehand (13900819999 / 123456).
 */
@Config(application = YAApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {
    private static final String PHONE = "13900819999";
    private static final String PASSWORD = "123456";

    @Test
    public void run() throws Exception {
        app.getSharedPreferences("runtime_data", Context.MODE_PRIVATE).edit()
                .putString("server_url", startBackend().baseUrl()).commit();
        String token = JsonParser.parseString(postAs("", "/api/users/send_auth", "mobile", PHONE, "sms_type", "register"))
                .getAsJsonObject().get("sms_token").getAsString();
        String sid = JsonParser.parseString(postAs("", "/api/users/register", "mobile", PHONE, "password", PASSWORD,
                "auth_code", backend.lastSmsCode(PHONE), "sms_token", token)).getAsJsonObject().get("sid").getAsString();
        postAs(sid, "/api/users/update", "nickname", "小雨", "sex", "0");

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        new File("target/screens").mkdirs();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        for (int n = 1; next != null; n++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            settle(1000);
            String shot = "target/screens/" + n + "-" + type.getSimpleName() + ".png";
            shoot(screen, shot);
            System.out.println(n + ". " + type.getName() + "  ->  " + shot);
            act(screen);
            next = nextStarted();
        }
    }

    /** What the user does on a screen that waits for him. */
    private void act(Activity screen) {
        if (screen.findViewById(R.id.tv_phone_login) != null) {
            screen.findViewById(R.id.tv_phone_login).performClick();
        } else if (screen.findViewById(R.id.tv_login) != null) {
            ((EditText) screen.findViewById(R.id.et_phone)).setText(PHONE);
            ((EditText) screen.findViewById(R.id.et_pwd)).setText(PASSWORD);
            screen.findViewById(R.id.tv_login).performClick();
        }
    }

    /** The screen the app starts next, or null when it starts none within five seconds. */
    private Intent nextStarted() {
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            settle(50);
        }
        Intent latest = shadowOf(app).getNextStartedActivity();
        while (latest != null && latest.getComponent() == null) {
            latest = shadowOf(app).getNextStartedActivity();
        }
        return latest;
    }

    /** Lets network answers and posted work run for a while. */
    private void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    private void shoot(Activity screen, String path) throws Exception {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
