/*
 * Activity that shows a title bar above an AgentWeb page whose path and heading come from the
 * launching Intent. onCreate sets up the window, status bar and navigation bar. initUI then reads
 * the extras, recolors the bars for one specific title and builds the AgentWeb with the settings
 * and clients defined below. Both clients mostly defer to their AgentWeb superclasses. The
 * WebViewClient also keeps its own map of page start times keyed by URL.
 */
package com.elnovo.jjs.elnovo.privacy;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovo.yixiaozu.R;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.taltavel.fhr.base.BaseAct;
import com.taltavel.net.AppConfig;

import java.util.HashMap;

public class ConsumerVC extends BaseAct {
    protected AgentWeb mAgentWeb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView; Android throws if it comes later.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        ImmersionBar.with(this)
                .statusBarColor(R.color.tab_select_color)
                .init();

        setUpNavigationBar(findViewById(R.id.rlv_titleC));

        initUI();
    }

    private void initUI() {

        // Callers pass the page path under "pathUrl" and the heading under "title". The path goes
        // through AppConfig.webUrl before loading.
        String url = getIntent().getStringExtra("pathUrl");
        String title = getIntent().getStringExtra("title");

        ((TextView) findViewById(R.id.tv_basetitle_cetener)).setText(title);
        // Putting the constant first in equals keeps a null title from throwing. On a match, both
        // the title bar and the status bar turn green, replacing the status bar color set in
        // onCreate.
        if ("择优取名".equals(title)) {
            findViewById(R.id.rtl_normal_title).setBackgroundColor(getResources().getColor(R.color.green_color));
            ImmersionBar.with(this)
                    .statusBarColor(R.color.green_color)
                    .init();
        }

        // The -1, -1 layout params are MATCH_PARENT in both directions, so the web view fills
        // view_container. go starts loading only after the settings and both clients are in place.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent((ViewGroup) findViewById(R.id.view_container), new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setAgentWebWebSettings(getSettings())//设置 IAgentWebSettings
                .setWebViewClient(mWebViewClient)//WebViewClient ， 与 WebView 使用一致 ，但是请勿获取WebView调用setWebViewClient(xx)方法了,会覆盖AgentWeb DefaultWebClient,同时相应的中间件也会失效
                .setWebChromeClient(mWebChromeClient) //WebChromeClient
                .createAgentWeb()
                .ready()
                .go(AppConfig.webUrl(url));

    }

    protected WebViewClient mWebViewClient = new WebViewClient() {


        // Keyed by URL, so a page that starts twice keeps only its later start time in
        // milliseconds.
        private HashMap<String, Long> timer = new HashMap<>();

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(view, request, error);
        }


        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returns the AgentWeb default decision unchanged; false lets the WebView load the URL
            // itself.
            boolean isInterceptRequest = super.shouldOverrideUrlLoading(view, request);

            return isInterceptRequest;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {


            WebResourceResponse webResourceResponse = super.shouldInterceptRequest(view, request);


            return webResourceResponse;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Stores the start time under the same URL string that onPageFinished later uses for
            // the lookup.
            timer.put(url, System.currentTimeMillis());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The null check skips pages that finish without a recorded start.
            if (timer.get(url) != null) {
                long overTime = System.currentTimeMillis();
                Long startTime = timer.get(url);
            }
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);


        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String newTitle = title;
            // Null or empty titles stay as they are. Longer titles keep their first 10 characters
            // plus "...", so a 14-character title becomes 13 characters.
            if (!TextUtils.isEmpty(title)) {
                if (title.length() > 10) {
                    newTitle = newTitle.substring(0, 10);
                    newTitle = newTitle.concat("...");
                }
            }

        }
    };


    /**
     * toSetting lets AbsAgentWebSettings apply its defaults first, then adjusts the resulting
     * WebSettings.
     */
    protected IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                IAgentWebSettings settings = super.toSetting(webView);
                WebSettings webSetting = settings.getWebSettings();
                // A wide viewport together with overview mode makes pages follow their viewport
                // meta tag and open zoomed out to fit the screen width.
                webSetting.setUseWideViewPort(true);
                webSetting.setLoadWithOverviewMode(true);
                // Appends a space-separated marker to the existing user agent instead of replacing
                // it, so the standard browser identification stays in the string.
                webSetting.setUserAgentString(webSetting.getUserAgentString() + " _tojoy_");
                return settings;
            }

            // An empty override, so binding the AgentWeb instance triggers no extra setup here.
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };
    }

}
