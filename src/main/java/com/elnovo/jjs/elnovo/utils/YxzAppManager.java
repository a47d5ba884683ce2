/*
 * Gathers app-wide setup and actions in one class: analytics and crash-report calls, the start of
 * the pelvic-floor SDK, and a jump to the app's system settings page. Analytics events are dropped
 * until initUMConfigure sets the static flag. Crash reports are logged whenever they are asked
 * for.
 */
package com.elnovo.jjs.elnovo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.elnovo.jjs.elnovo.Application;
import com.i56s.mmk_sdk.MMKSdk;
import com.taltavel.net.AppConfig;

/**
 * App-wide services: analytics events, crash reports, the pelvic-floor device SDK and the app's
 * permission settings. Analytics and crash reporting are outside services that this build has no
 * account for: they are kept plain and write to the log only.
 */
public class YxzAppManager {

    private static final String TAG = "YxzAppManager";
    private static final String MMK_APP_KEY = "YOUR_MMK_APP_KEY";
    private static final String MMK_ORGAN_CODE = "YOUR_MMK_ORGAN_CODE";
    private static final String MMK_PLAT_CODE = "YOUR_MMK_PLAT_CODE";

    private static final YxzAppManager instance = new YxzAppManager();
    /**
     * Set only by initUMConfigure and never cleared, so once it is on, events stay recorded for
     * the rest of the process.
     */
    private static boolean analyticsOn;

    public static YxzAppManager getInstance() {
        return instance;
    }

    /** Turns the analytics events on. */
    public static void initUMConfigure() {
        analyticsOn = true;
        Log.i(TAG, "analytics on");
    }

    /** Sets up crash reporting (analytics stay off). */
    public static void initCrashReport() {
        Log.i(TAG, "crash reporting on");
    }

    /** Records an analytics event with its label, once analytics are on. */
    public static void onUmengUtil(Context context, String eventId, String label) {
        // Events recorded before initUMConfigure are dropped, not queued.
        if (analyticsOn) {
            Log.i(TAG, "event " + eventId + ": " + label);
        }
    }

    /** Reports a problem the app ran into, with its description. */
    public static void uploadCrashReport(String message) {
        Log.w(TAG, "crash report: " + message);
    }

    /** Sets up the pelvic-floor device SDK (connection and firmware upgrade). */
    public void initMMKUpgrade() {
        // Needs Application.onCreate to have run, since getInstance returns null before that; the
        // AppConfig flag switches BLE logging on or off through MMKSdk.init.
        MMKSdk.init(Application.getInstance(), AppConfig.isShowMMkDebug, MMK_APP_KEY, MMK_ORGAN_CODE, MMK_PLAT_CODE);
    }

    /**
     * Opens the system's settings page of this app, where the user grants its permissions.
     */
    public void authPermission(Activity activity) {
        // A package URI with this app's own name selects its details page rather than a general
        // settings list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
