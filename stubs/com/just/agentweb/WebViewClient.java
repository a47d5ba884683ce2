/*
 * Stand-in for AgentWeb, which no registry serves: the page client an AgentWeb page uses; the
 * platform's WebViewClient does the work.
 */
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
