/*
 * Callback contract for a device connection's lifecycle: start, failure or success with the
 * device, disconnect, and monitoring start and finish.
 */
package com.elnovo.jjs.elnovo.other.listener;

import com.elnovo.jjs.elnovo.other.YDeviceInfo;

public interface YConnectListener {
    void onStartConnect();

    void onConnectFail(YDeviceInfo bleDevice);

    void onConnectSuccess(YDeviceInfo bleDevice);

    void onDisConnected(boolean isActiveDisConnected);

    void onMonitorStart();

    void onMonitorFinish();
}
