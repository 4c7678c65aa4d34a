package com.app;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.LiveRoomForm;
import com.app.hx.callback.HXLoginCallBack;
import com.app.hx.main.HXHelper;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserSimpleP;

import org.junit.Before;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one backend replacement for the whole run, the app started by its own
 * application (TestYAApplication: YAApplication with the setting pointed at the backend), and a way
 * to wait for network callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Backend backend;
    protected Application app;
    protected AppConfig config;

    /** The backend replacement of this run, started once, and the hub its SDK stand-ins connect to. */
    public static synchronized Backend startBackend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("hub.url", backend.hubUrl());
        }
        return backend;
    }

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        config = RuntimeData.getInstance().getAppConfig();
        UserControllerImpl.getInstance().clearUserSimple(null);
    }

    /**
     * A new process: drops the Easemob and RTM helper singletons, which keep the Application, the
     * signed-in user and the pages in front they were first given, and the Easemob client with the
     * earlier helpers' listeners (and the controller that registered one), once its connection is
     * closed.
     */
    public static void newSdkHelpers() {
        com.hyphenate.chat.EMClient.getInstance().logout(false, null);
        try {
            for (Class<?> c : new Class<?>[]{com.app.hx.main.HXHelper.class, com.app.hx.ui.HxUI.class,
                    com.app.agoralib.RTMAgoraHelper.class, com.hyphenate.chat.EMClient.class,
                    com.app.hx.main.EMClientController.class}) {
                java.lang.reflect.Field helper = c.getDeclaredField("instance");
                helper.setAccessible(true);
                helper.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user with an SMS code, as the register screen does; the session becomes theirs. */
    protected UserSimpleP register(String mobile, String password) {
        Result<MobileVerifyCodeP> code = new Result<>();
        UserControllerImpl.getInstance().requestMobileVerifyCode(mobile, "register", code);
        MobileVerifyCodeP sent = await(code);
        Result<UserSimpleP> user = new Result<>();
        UserControllerImpl.getInstance().requestUserSimpleByFour(mobile, password, backend.lastSmsCode(mobile),
                sent.getSms_token(), user);
        return await(user);
    }

    /** The user has an avatar on the server, as if he had uploaded one. */
    protected void giveAvatar(UserSimpleP user) {
        synchronized (backend.store()) {
            backend.store().user(user.getId()).avatar =
                    backend.store().keep(new server.Upload("avatar_file", "a.png", "image/png", new byte[]{1, 2, 3}));
        }
    }

    /** Signs the signed-in user in to Easemob through the app's own calls, as the main screen does. */
    protected void signInChat() {
        Result<LoginRegistP> account = new Result<>();
        UserControllerImpl.getInstance().requestLoginRegist(account);
        LoginRegistP emchat = await(account);
        final Result<Boolean> login = new Result<>();
        HXHelper.getInstance().login2(emchat.getEmchat_id(), emchat.getIm_password(), new HXLoginCallBack(app,
                new HXLoginCallBack.HXLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        login.dataCallback(true);
                    }

                    @Override
                    public void onLoginFailed() {
                        login.dataCallback(false);
                    }
                }));
        assertTrue(await(login));
    }

    /** The user goes live in a three-person room on this phone, through the app's LiveController. */
    protected LiveRoomInfoP goLiveHere(UserSimpleP host) {
        backend.grantOrmosia(host.getId(), 100);
        Robolectric.buildActivity(BaseActivity.class).setup();
        LiveRoomForm create = new LiveRoomForm();
        create.live_type = 3;
        Result<LiveRoomInfoP> created = new Result<>();
        LiveController.getInstance2().createRoom(create, created);
        return await(created);
    }

    /** Runs main-looper work until the callback has delivered, or fails after ten seconds. */
    protected <T> T await(final Result<T> result) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.done;
            }
        });
        return result.value;
    }

    /** Runs main-looper work until the condition holds, or fails after ten seconds. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("not within 10 s");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Another user's call to the backend's HTTP API: a form POST with that user's sid. */
    protected String postAs(String sid, String path, String... keysAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(backend.baseUrl() + path).header("x-sid", sid)
                .post(form.build()).build();
        Response response = new OkHttpClient().newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /** Points the app at a closed port: its requests fail, as with no network. */
    protected void serverDown() {
        app.getSharedPreferences("runtime_data", 0).edit().putString("server_url", "http://127.0.0.1:1").commit();
    }

    /** Waits for the toast of a request that failed, then points the app at the server again. */
    protected void serverBackAfterAFailure() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        app.getSharedPreferences("runtime_data", 0).edit().putString("server_url", backend.baseUrl()).commit();
    }

    /** A finger pulls the list down from its top. */
    protected static void pullDown(View list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** A callback that remembers what it was given. */
    public static class Result<T> extends RequestDataCallback<T> {
        public volatile boolean done;
        public T value;

        @Override
        public void dataCallback(T obj) {
            value = obj;
            done = true;
        }
    }
}
