/*
 * Stand-in for XXPermissions, which no registry serves: checks permissions with
 * ContextCompat.checkSelfPermission (the special ones through their platform calls) and asks for
 * the missing ones through the platform: runtime permissions with a request from a headless
 * fragment (PermissionFragment), special ones on their settings page.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getActivity() != null ? fragment.getActivity() : fragment.getContext());
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String p : permissions) {
                if (p != null && !this.permissions.contains(p)) {
                    this.permissions.add(p);
                }
            }
        }
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        return permission(permissions == null ? null : permissions.toArray(new String[0]));
    }

    /** The library's debug-time checks of the manifest are not made here, so this changes nothing. */
    public XXPermissions unchecked() {
        return this;
    }

    /**
     * Asks for the permissions not granted yet. The callback gets onGranted(all, true) when every
     * one is granted; otherwise onDenied with the ones denied, then onGranted(granted, false) when
     * some were granted.
     */
    public void request(OnPermissionCallback callback) {
        List<String> denied = denied(context, permissions);
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onGranted(new ArrayList<>(permissions), true);
            }
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            // nothing to ask from: what is missing stays denied
            report(context, permissions, callback, false);
            return;
        }
        PermissionFragment.launch(activity, new ArrayList<>(permissions), callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return denied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        return denied(context, permissions).isEmpty();
    }

    /** Opens the app's permission settings page. */
    public static void startPermissionActivity(Context context) {
        startPermissionActivity(context, Collections.emptyList());
    }

    /** Opens the settings page for these permissions: the special page for one special permission, else the app's page. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = settingsIntent(context, permissions.size() == 1 ? permissions.get(0) : null);
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- shared with PermissionFragment

    static boolean isSpecial(String permission) {
        // Only these two are special in this stub. XXPermissions also sends other permissions,
        // such as SYSTEM_ALERT_WINDOW and WRITE_SETTINGS, to their settings pages, but here they
        // go through the runtime request.
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) || Permission.REQUEST_INSTALL_PACKAGES.equals(permission);
    }

    static boolean isGranted(Context context, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        switch (permission) {
            case Permission.MANAGE_EXTERNAL_STORAGE:
                if (sdk >= Build.VERSION_CODES.R) {
                    return isExternalStorageManager(context);
                }
                return isGranted(context, Permission.READ_EXTERNAL_STORAGE) && isGranted(context, Permission.WRITE_EXTERNAL_STORAGE);
            case Permission.REQUEST_INSTALL_PACKAGES:
                return sdk < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
            case Permission.BLUETOOTH_SCAN:
            case Permission.BLUETOOTH_CONNECT:
            case Permission.BLUETOOTH_ADVERTISE:
                if (sdk < Build.VERSION_CODES.S) {
                    // before Android 12 these did not exist; scanning rests on location
                    return !Permission.BLUETOOTH_SCAN.equals(permission) || isGranted(context, Permission.ACCESS_FINE_LOCATION);
                }
                break;
            case Permission.ACCESS_BACKGROUND_LOCATION:
                if (sdk < Build.VERSION_CODES.Q) {
                    return isGranted(context, Permission.ACCESS_FINE_LOCATION);
                }
                break;
            default:
                break;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The app-op behind all-files access, read as Environment.isExternalStorageManager reads it. */
    private static boolean isExternalStorageManager(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.unsafeCheckOpNoThrow("android:manage_external_storage", Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return ContextCompat.checkSelfPermission(context, Permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** Tells the callback the outcome for these permissions as they stand now. */
    static void report(Context context, List<String> permissions, OnPermissionCallback callback, boolean never) {
        if (callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            (isGranted(context, p) ? granted : denied).add(p);
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        callback.onDenied(denied, never);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
    }

    static Intent settingsIntent(Context context, String permission) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
        }
        if (Permission.REQUEST_INSTALL_PACKAGES.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
    }

    static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
