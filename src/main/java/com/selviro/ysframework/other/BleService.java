/*
 * An Android service that only logs its lifecycle. onStartCommand returns START_STICKY, so the
 * system may recreate it after killing it. onBind returns null, so it cannot be bound. When the
 * app's task is removed it calls disconnect, which only logs.
 */
package com.selviro.ysframework.other;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.blankj.utilcode.util.LogUtils;

public class BleService extends Service {
    private final String TAG = "BleService";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        LogUtils.e(TAG, "onDestroy");
        super.onDestroy();
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtils.e(TAG, "onTaskRemoved");
        // disconnect runs before super so it happens while the service is still active.
        disconnect();
        super.onTaskRemoved(rootIntent);
    }

    private void disconnect() {
        LogUtils.e(TAG, "disconnect");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
