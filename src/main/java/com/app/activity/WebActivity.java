/*
 * Screen that hosts a WebView built in code and loads the URL from the WebForm passed under
 * "param". URL loads are first routed through ControllerFactory's function router, and the same
 * router is exposed to page scripts as window.app. The back key walks the page history before
 * leaving the activity.
 */
package com.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.controller.ControllerFactory;
import com.app.model.form.WebForm;

/**
 * 网页：打开表单里的地址；页面里的 app:// 链接交给应用路由，JS 可以调用应用路由（window.app）
 */
public class WebActivity extends SimpleCoreActivity {
    private WebView webView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The WebView is the whole content view, so the title bar helpers in CoreActivity find no
        // views here and do nothing.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("app://")) {
                    ControllerFactory.getFunctionRouter().openWeex(url);
                    return true;
                }
                return ControllerFactory.getFunctionRouter().shouldOverrideUrlLoading(url);
            }
        });
        // 网页里的 JS 调用应用路由的 @JavascriptInterface 方法（保存图片）
        webView.addJavascriptInterface(ControllerFactory.getFunctionRouter(), "app");
        // Content is set before super.onCreateContent so addViewAction runs with the WebView in
        // place.
        setContentView(webView);
        super.onCreateContent(savedInstanceState);
        // The form must be a WebForm or the cast throws; with no form the page stays blank.
        WebForm form = (WebForm) getParam();
        if (form != null) {
            webView.loadUrl(form.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and only closes the activity when there is
        // none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
