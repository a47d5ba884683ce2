/*
 * Shows a web page in a WebView with a progress bar. start checks the URL and puts the URL and
 * title into the intent. initView sets up the WebView and its two clients before initData sets the
 * title and loads the page. Both the title-bar arrow and the system back key step back through
 * page history before they leave. The activity passes its resume, pause and destroy on to the
 * WebView.
 */
package com.selviro.ysframework.ui.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;

/**
 *    desc   : 浏览器界面：shows a web page; without a given title the page's own title is shown.
 */
public final class BrowserActivity extends AppActivity {

    private static final String INTENT_KEY_IN_URL = "url";
    private static final String INTENT_KEY_IN_TITLE = "title";

    private ProgressBar mProgressBar;
    private WebView mWebView;

    public static void start(Context context, String url) {
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        // A null or empty URL opens nothing and gives no feedback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        intent.putExtra(INTENT_KEY_IN_TITLE, title);
        if (!(context instanceof Activity)) {
            // Starting from a context that is not an Activity, such as the application, needs
            // NEW_TASK, because startActivity from outside an activity task otherwise fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mWebView = findViewById(R.id.wv_browser_view);

        WebSettings settings = mWebView.getSettings();
        // Scripts and DOM storage are switched on so that pages which rely on JavaScript and local
        // storage still work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The page's viewport tag is honoured and the page is zoomed out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown again at the start of every page load, including links followed
                // inside the view.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title given by the caller wins over the page's.
                if (TextUtils.isEmpty(getString(INTENT_KEY_IN_TITLE)) && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A caller's title is shown at once. Otherwise the title is left for onReceivedTitle to
        // fill in.
        String title = getString(INTENT_KEY_IN_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // The page is loaded only after initView has attached the clients, so the first load
        // already drives the progress bar and the title.
        mWebView.loadUrl(getString(INTENT_KEY_IN_URL));
    }

    @Override
    public void onLeftClick(View view) {
        // The back arrow goes back through the visited pages first.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same rule as the arrow: page history first, then the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity, so its animations and similar work stop while
        // the activity is hidden.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView frees its resources. It must not be used after this call.
        mWebView.destroy();
        super.onDestroy();
    }
}
