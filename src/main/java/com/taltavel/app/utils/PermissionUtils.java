/*
 * Static helpers for runtime permissions and location providers. They offer single and batch
 * permission checks through ContextCompat, a check that GPS or network location is on, and a jump
 * to the app's system settings page, where a denied permission can be granted by hand.
 */
package com.taltavel.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Checks of the permissions and the location service the Bluetooth scan and the records need.
 */
public class PermissionUtils {

    /** True when the permission is not granted. */
    public static boolean lacksPermission(Context context, String permission) {
        // Only a denied result counts as lacking; any other result counts as granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    /** True when any of the permissions is not granted. */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first missing permission; an empty array returns false.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when the location service (GPS or network) is on; the BLE scan needs it. */
    public static boolean isLocServiceEnable(Context context) {
        // A null location service is read as location being off.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the system's settings page of this app. */
    public static void jumpAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
