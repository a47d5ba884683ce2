package com.taltavel.ck.ui.drill.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to draw over other apps, and the floating drill window that needs it.
 */
public class FloatingWindowHelper {

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user allows this app to draw over other apps. */
    public static void requestOverlayPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void hideFloatingWindow(Context context) {
        if (RSDrillWindow.isShow()) {
            RSDrillWindow.getInstance(context).dismiss();
        }
    }
}
