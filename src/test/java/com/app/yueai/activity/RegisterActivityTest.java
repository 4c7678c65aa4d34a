/*
 * Drives RegisterActivity in two modes chosen by the entry of the RegisterForm passed as the
 * "param" extra: entry 1 registers a new account, entry 2 resets a password. Both tests build the
 * screen through screen and fill the form through fill. fill types phone and password, requests
 * the code, waits for the "验证码已发送" toast, then reads the code the backend sent to that phone. The
 * register test first shows that submitting without a requested code is refused and starts
 * nothing.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register with an SMS code, then complete the profile; reset the password with a code, then the
 * new password logs in. No code asked for, no submit.
 */
public class RegisterActivityTest extends StartTest {

    /**
     * setup() runs the activity through create, start and resume before any view is touched. The
     * entry picks the mode: 1 in the register test, 2 in the reset test, where the submit button
     * then reads "修改密码并登录".
     */
    private RegisterActivity screen(int entry) {
        RegisterForm form = new RegisterForm();
        form.setEntry(entry);
        return Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("param", form)).setup().get();
    }

    /** Types the phone, asks for the code and types it with the password. */
    private void fill(RegisterActivity screen, String phone, String password) {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(password);
        // The code is read from the backend by phone number, so the phone passed to fill must be
        // the one typed here.
        screen.findViewById(R.id.tv_get_verification_code).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Putting the literal first makes the check false, not throwing, while no toast
                // has been shown and the latest text is null.
                return "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) screen.findViewById(R.id.et_verification_code)).setText(backend.lastSmsCode(phone));
    }

    @Test
    public void aNewUserRegistersAndCompletesTheProfile() {
        // The first submit types a made-up code (123456) without having asked for one, so the
        // screen must answer with "请先获取验证码" and start no activity.
        RegisterActivity screen = screen(1);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900810201");
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("reg20101");
        ((EditText) screen.findViewById(R.id.et_verification_code)).setText("123456");
        screen.findViewById(R.id.tv_register).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Same phone and password as before, now with a real code. The second submit must open
        // CompleteInfoActivity and leave a user stored under that mobile.
        fill(screen, "13900810201", "reg20101");
        screen.findViewById(R.id.tv_register).performClick();
        open(CompleteInfoActivity.class);
        assertEquals("13900810201", backend.store().userByMobile("13900810201").mobile);
    }

    @Test
    public void aResetPasswordLogsInWithTheNewOne() throws Exception {
        // An existing account with the old password and a filled nickname and sex is the one whose
        // password gets reset.
        UserSimpleP me = register("13900810202", "old20202");
        postAs(me.getSid(), "/api/users/update", "nickname", "忘了密码的小李", "sex", "1");
        RegisterActivity screen = screen(2);
        // The relabelled submit button shows the screen took the reset mode from entry 2.
        assertEquals("修改密码并登录", ((android.widget.TextView) screen.findViewById(R.id.tv_register)).getText().toString());
        fill(screen, "13900810202", "new20202");
        screen.findViewById(R.id.tv_register).performClick();
        // After the reset the screen goes to MainActivity. A fresh login with the new password
        // must then succeed, which proves the server stored it.
        started(MainActivity.class);
        assertTrue(login("13900810202", "new20202").isErrorNone());
    }
}
