/*
 * Loads a page in a plain WebView under a title bar, with JavaScript and DOM storage on and the
 * page fitted to the screen width. When the webUrl extra is null or empty, it loads the built-in
 * heartbeat help page with its own title. Otherwise the title comes from the title extra.
 */
package com.taltavel.app.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.net.AppConfig;

/**
 * The help pages the screens open (how to find the heartbeat, instructions, score help). Extras:
 * webUrl and title; without them it shows how to find the fetal heartbeat.
 */
public class YxzWebViewActivity extends BaseAct {

    private static final String HEART_FETAL_URL = "https://app-host.example/common/app/yixiaozu/static/heart_fetal.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxz_web_view);

        ImmersionBar.with(this)
                .statusBarColor(R.color.tab_select_color)
                .init();

        setUpNavigationBar(findViewById(R.id.rlv_titleC));

        String url = getIntent().getStringExtra("webUrl");
        String title = getIntent().getStringExtra("title");
        // An empty url also replaces the title, even when a title extra was given.
        if (TextUtils.isEmpty(url)) {
            url = HEART_FETAL_URL;
            title = "如何找胎心";
        }
        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText(title);

        WebView webView = findViewById(R.id.yxz_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lets pages lay out at their own width and then zoom
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // The address, fallback page included, passes through AppConfig.webUrl.
        webView.loadUrl(AppConfig.webUrl(url));
    }
}
