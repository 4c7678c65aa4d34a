/*
 * Runs the phone page in two entries. In the bind entry, a code sent to a new number binds it to
 * the signed-in account, and a wrong code is refused. In the password entry, the number is
 * prefilled and a code sets a new password. sendCode waits for the sent toast, then reads the code
 * straight from the backend. submit fills the form and presses submit.
 */
package other.my;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.form.RegisterForm;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.ThirdAuthB;
import com.wyb.otherpagelib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Bind a phone number and change the password with an SMS code; a wrong code is refused.
 */
public class BindPhoneActivityTest extends MeTest {

    /**
     * The entry constant selects the page's mode. Without a form under CoreActivity.PARAM the page
     * has no entry to go by.
     */
    private BindPhoneActivity open(int entry) {
        RegisterForm form = new RegisterForm();
        form.setEntry(entry);
        return Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(app, BindPhoneActivity.class).putExtra(CoreActivity.PARAM, form)).setup().get();
    }

    /** Asks for a code for the number typed in, waits until the server has sent it, and returns it. */
    private String sendCode(BindPhoneActivity page, final String mobile) {
        ((EditText) page.findViewById(R.id.et_phone)).setText(mobile);
        page.findViewById(R.id.tv_send_code).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The code comes from the backend's record for that number, so it is only valid after the
        // toast confirms the send.
        return backend.lastSmsCode(mobile);
    }

    private void submit(BindPhoneActivity page, String code, String password) {
        ((EditText) page.findViewById(R.id.et_code)).setText(code);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void aNumberIsBoundWithItsSmsCode() {
        // signed in through WeChat: no number yet
        ThirdAuthB wechat = new ThirdAuthB();
        wechat.setThird_name("weixin");
        wechat.setOpenid("bind-openid-121");
        Result<UserSimpleP> signedIn = new Result<>();
        UserControllerImpl.getInstance().thirdPartyAuth(wechat, signedIn);
        final UserSimpleP me = await(signedIn);
        final BindPhoneActivity page = open(BindPhoneActivity.ENTRY_BIND);
        // An empty password is passed because binding needs only the number and the code.
        submit(page, sendCode(page, "13900800122"), "");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(me.getId(), backend.userIdByMobile("13900800122"));
        // back on the settings, the number shows and its row changes it
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("更换手机号", ((TextView) settings.findViewById(R.id.txt_phone_number)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefused() {
        final UserSimpleP me = register("13900800123", "mine123");
        final BindPhoneActivity page = open(BindPhoneActivity.ENTRY_BIND);
        String code = sendCode(page, "13900800124");
        // Always picks a six-digit code different from the one sent. If the real code were
        // "000000", "111111" is used instead.
        submit(page, code.equals("000000") ? "111111" : "000000", "");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!page.isFinishing());
        // userIdByMobile gives 0 for a number bound to no account, so the wrong code left the
        // number unbound.
        assertEquals(0, backend.userIdByMobile("13900800124"));
    }

    @Test
    public void thePasswordIsChangedWithTheCodeSentToMyNumber() {
        register("13900800125", "mine125");
        final BindPhoneActivity page = open(BindPhoneActivity.ENTRY_PASSWORD);
        // In the password entry the page fills in the signed-in user's own number, registered just
        // above.
        assertEquals("13900800125", ((EditText) page.findViewById(R.id.et_phone)).getText().toString());
        submit(page, sendCode(page, "13900800125"), "newpass125");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.isFinishing();
            }
        });
        // A login that succeeds with the new password proves the change reached the server.
        assertEquals("13900800125", login("13900800125", "newpass125").getMobile());
    }
}
