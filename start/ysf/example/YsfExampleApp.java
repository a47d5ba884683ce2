/*
 * Sets the SDK up once per process in Application.onCreate, before any activity can use it,
 * passing false as initSDK's second argument.
 */
package ysf.example;

import android.app.Application;

import com.selviro.ysframework.app.MMkSdkManager;

/**
 * The host app's part in starting the SDK: its Application sets the SDK up once.
 */
public class YsfExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMkSdkManager.getInstance().initSDK(this, false);
    }
}
