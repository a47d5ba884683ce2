/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

public class JSUtil {
    public static final int OK = 1;
    public static final int ERROR = 9;

    /** Hands the result to the page that made the call; a call with no page has nowhere to go. */
    public static void execCallback(IWebview webview, String callbackId, String message, int status, boolean keepCallback) {
        if (webview != null) {
            webview.execCallback(callbackId, message, status, keepCallback);
        }
    }
}
