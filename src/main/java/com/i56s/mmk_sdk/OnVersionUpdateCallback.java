/*
 * Listener for a firmware update's lifecycle: start, repeated progress reports, then completion or
 * an error.
 */
package com.i56s.mmk_sdk;

/**
 * The progress of a firmware update sent to the device (MMKSdk.versionUpdate).
 */
public interface OnVersionUpdateCallback {

    void onUpdateStart(String address);

    /**
     * @param speed    bytes per millisecond of the last piece
     * @param avgSpeed bytes per millisecond since the start
     */
    void onUpdating(String address, int percent, float speed, float avgSpeed);

    void onUpdateCompleted(String address);

    /**
     * Reported in place of completion when the update fails.
     */
    void onError(int errCode, String message);
}
