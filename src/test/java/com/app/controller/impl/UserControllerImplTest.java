/*
 * Tests the account calls of the singleton UserControllerImpl against the backend replacement.
 * Each call reports through one of AppTest's Result callbacks, and await runs the main looper
 * until it delivers. The cases cover session state kept in RuntimeData: the sid set by register or
 * login, cleared by hand, or reread by init. They also cover refusals, a network failure delivered
 * as null, and which sid values count as logged in.
 */
package com.app.controller.impl;

import com.app.AppTest;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.UserSimpleP;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account API of UserControllerImpl against the backend replacement.
 */
public class UserControllerImplTest extends AppTest {
    /**
     * The same singleton the base class uses for register and clears before each test.
     */
    private final UserControllerImpl controller = UserControllerImpl.getInstance();


    /**
     * Logs in by mobile and password alone; the two further arguments are passed empty.
     */
    private UserSimpleP login(String mobile, String password) {
        Result<UserSimpleP> user = new Result<>();
        controller.requestUserSimpleByKeys(mobile, password, "", "", user);
        return await(user);
    }

    @Test
    public void registerWithSmsCodeStartsASession() {
        UserSimpleP user = register("13800000001", "secret1");
        assertTrue(user.getError_reason(), user.isErrorNone());
        // The session id kept by RuntimeData must be the one the server returned.
        assertEquals(user.getSid(), RuntimeData.getInstance().getSid());
        assertTrue(controller.isLoggedIn());
        assertEquals(user.getId(), controller.getCurrentUser().getId());
    }

    @Test
    public void registerWithWrongCodeIsRefused() {
        Result<MobileVerifyCodeP> code = new Result<>();
        controller.requestMobileVerifyCode("13800000002", "register", code);
        MobileVerifyCodeP sent = await(code);
        // Picks a code sure to differ from the real one: if the backend sent 000000 the test sends
        // 111111, otherwise 000000.
        String wrong = backend.lastSmsCode("13800000002").equals("000000") ? "111111" : "000000";
        Result<UserSimpleP> user = new Result<>();
        controller.requestUserSimpleByFour("13800000002", "secret2", wrong, sent.getSms_token(), user);
        assertFalse(await(user).isErrorNone());
        assertFalse(controller.isLoggedIn());
    }

    @Test
    public void loginChecksThePasswordAndKeepsTheSession() {
        register("13800000003", "secret3");
        // Emptying the sid ends the session while the account stays on the server, so the logins
        // below start signed out.
        RuntimeData.getInstance().setSid("");

        UserSimpleP wrong = login("13800000003", "nope");
        assertFalse(wrong.isErrorNone());
        // A refused login must come with a non-empty reason, not only an error flag.
        assertFalse(wrong.getError_reason().isEmpty());
        assertFalse(controller.isLoggedIn());

        UserSimpleP right = login("13800000003", "secret3");
        assertTrue(right.isErrorNone());
        // a new start of the app reads the stored session
        RuntimeData.getInstance().init(app, config);
        assertEquals(right.getSid(), RuntimeData.getInstance().getSid());
        assertTrue(controller.isLoggedIn());
    }

    @Test
    public void homeConfigAndBasicInfoComeBackForTheUser() {
        UserSimpleP user = register("13800000004", "secret4");
        Result<HomeConfigP> config = new Result<>();
        controller.requestHomeConfig(config);
        HomeConfigP home = await(config);
        assertTrue(home.isErrorNone());
        // The home config must carry a live_ormosia_num above zero.
        assertTrue(home.getLive_ormosia_num() > 0);

        Result<UserSimpleP> basic = new Result<>();
        controller.requestUserSimple(basic);
        UserSimpleP info = await(basic);
        assertTrue(info.isErrorNone());
        assertEquals(user.getId(), info.getId());
    }

    @Test
    public void aNetworkFailureReachesTheCallerAsNull() {
        // serverDown points the app at port 1, where nothing listens; the callback must still
        // fire, with null, so await returns instead of timing out.
        serverDown();
        Result<HomeConfigP> config = new Result<>();
        controller.requestHomeConfig(config);
        assertNull(await(config));
    }

    @Test
    public void theFirstGiftPageNeedsNoEarlierPage() {
        register("13710250004", "gift254");
        Result<GiftInfoP> gifts = new Result<>();
        // null stands for the earlier page, and the first page request must still succeed.
        controller.saveGiftInfo(null, gifts);
        assertTrue(await(gifts).isErrorNone());
    }

    @Test
    public void digitDSidsAreNotASession() {
        // The sid 123dabc must not count as a session, while u12s9f does.
        RuntimeData.getInstance().setSid("123dabc");
        assertFalse(controller.isLoggedIn());
        RuntimeData.getInstance().setSid("u12s9f");
        assertTrue(controller.isLoggedIn());
        assertNotNull(RuntimeData.getInstance().getSid());
    }
}
