/*
 * Both sizes are read from the given context's resources on every call, so each reflects the
 * display metrics of that moment.
 */
package com.elnovo.jjs.elnovo.update.apkupdata;

import android.content.Context;

/**
 * The screen's size in px.
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
