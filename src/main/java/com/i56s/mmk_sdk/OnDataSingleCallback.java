/*
 * Single listener receiving every device frame, keyed by command code.
 */
package com.i56s.mmk_sdk;

/**
 * Every frame the device sends, answers and reports alike, by its command code (see MMKSdk.CMD_*).
 */
public interface OnDataSingleCallback {

    void onDataCallback(int cmd, Object data);
}
