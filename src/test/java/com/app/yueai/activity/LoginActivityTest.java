/*
 * Drives the password login screen against the backend. Each test registers its accounts, builds
 * LoginActivity through typed() and clicks login, then checks the screen the app asks to open, the
 * toast, or that nothing opens. The two links are told apart by the RegisterForm entry they hand
 * to RegisterActivity.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.widget.EditText;

import com.app.form.RegisterForm;
import com.app.model.protocol.UserSimpleP;
import com.app.yueai.StartTest;
import com.yuaihunlian.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import other.my.CompleteInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Password login: the right password opens the main screen (a new task), an incomplete profile
 * opens its completion, a wrong password shows the server's error; the links open register and
 * reset.
 */
public class LoginActivityTest extends StartTest {

    private LoginActivity typed(String phone, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button starts disabled on the empty form and is enabled once both fields hold
        // text, so every test using typed() also checks that switch.
        assertFalse(screen.findViewById(R.id.tv_login).isEnabled());
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        assertTrue(screen.findViewById(R.id.tv_login).isEnabled());
        return screen;
    }

    @Test
    public void aPasswordLoginOpensTheMainScreenOrTheProfileCompletion() throws Exception {
        // Only the first account gets a nickname and sex; the second stays without them, which is
        // what sends its login to CompleteInfoActivity below.
        UserSimpleP me = register("13900810101", "login101");
        postAs(me.getSid(), "/api/users/update", "nickname", "登录的小王", "sex", "0");
        register("13900810102", "login102");

        typed("13900810101", "login101").findViewById(R.id.tv_login).performClick();
        Intent main = started(MainActivity.class);
        // Masking the flags and comparing with zero checks that CLEAR_TASK is among them, whatever
        // other flags the intent carries.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        typed("13900810102", "login102").findViewById(R.id.tv_login).performClick();
        started(CompleteInfoActivity.class);
    }

    @Test
    public void aWrongPasswordShowsTheServersError() {
        register("13900810103", "login103");
        typed("13900810103", "wrong103").findViewById(R.id.tv_login).performClick();
        // The wrong-password answer comes back asynchronously, so the test polls for the server's
        // message instead of reading the toast at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // peekNextStartedActivity does not consume the queue; null means the failed login asked
        // for no screen at all.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void theLinksOpenRegisterAndReset() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        screen.findViewById(R.id.tv_go_register).performClick();
        // Both links open RegisterActivity; only the entry differs, 1 for register and 2 for
        // reset.
        assertEquals(1, ((RegisterForm) open(RegisterActivity.class).getParam()).getEntry());
        screen.findViewById(R.id.tv_forget_password).performClick();
        assertEquals(2, ((RegisterForm) open(RegisterActivity.class).getParam()).getEntry());
    }
}
