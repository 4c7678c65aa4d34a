package com.app.yueai.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.activity.WebActivity;
import com.app.model.form.WebForm;
import com.app.yueai.StartTest;
import com.yuaihunlian.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login choice: WeChat, QQ and Weibo need their apps (none is installed), one-click login is
 * refused so phone login falls back to the password login, and the terms and privacy links open
 * their pages in the app's web page with its JS bridge.
 */
public class ThirdAuthActivityTest extends StartTest {

    @Test
    public void theLoginChoiceOffersWhatThisDeviceCanDo() {
        launch(launcherIntent());
        ThirdAuthActivity screen = open(ThirdAuthActivity.class);

        screen.findViewById(R.id.ll_login_wx).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ll_login_qq).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        screen.findViewById(R.id.tv_phone_login).performClick();
        open(LoginActivity.class);

        screen.findViewById(R.id.tv_user_terms_of_use).performClick();
        Intent terms = started(WebActivity.class);
        assertEquals(backend.baseUrl() + "/m/product_channels/service",
                ((WebForm) terms.getSerializableExtra("param")).getUrl());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, terms).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(backend.baseUrl() + "/m/product_channels/service", shadowOf(web).getLastLoadedUrl());
        assertSame(config.appFunctionRouter, shadowOf(web).getJavascriptInterface("app"));

        screen.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(backend.baseUrl() + "/m/product_channels/privacy_agreement",
                ((WebForm) started(WebActivity.class).getSerializableExtra("param")).getUrl());
    }
}
