/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.common.DHInterface;

/** The page that called a 5+ plug-in; callbacks go back to it. */
public interface IWebview {
    void execCallback(String callbackId, String message, int status, boolean keepCallback);
}
