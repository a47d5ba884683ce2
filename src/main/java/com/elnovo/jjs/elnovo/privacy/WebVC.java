/*
 * Activity that shows one of two fixed documents in a plain WebView, chosen by the "type" Intent
 * extra; the back view finishes it.
 */
package com.elnovo.jjs.elnovo.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.elnovo.yixiaozu.R;

public class WebVC extends Activity {

    WebView webView;
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, since asking for window features after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web);

        findViewById(R.id.back).setOnClickListener(v -> {
            finish();
        });
        webView = (WebView) findViewById(R.id.webview);

        // A missing extra defaults to 0, which loads the privacy page. Any other value, such as
        // the 1 sent by TJMakeSureDialog, loads the user agreement.
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            webView.loadUrl("https://docs.example/pdf/doc/privacy.html");

        } else {
            webView.loadUrl("https://docs.example/pdf/doc/user_agreement.html");

        }

    }


}
