package com.taltavel.ck.utils.other;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.taltavel.ck.base.RSBaseActivity;
import com.taltavel.ck.manager.RSLineChartsManager;
import com.taltavel.ck.ui.drill.other.RSDrillWindow;
import com.taltavel.ck.widget.CKToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the pelvic-floor screens: the device checks before a drill, the floating drill
 * window, and time, version and age texts.
 */
public class MYTools {

    public interface OnCheckListener {
        void onCheck(boolean flag);
    }

    /**
     * Whether the device is linked; if not, says so.
     */
    public static boolean checkConnect(Context context) {
        return checkConnect(context, true);
    }

    public static boolean checkConnect(Context context, boolean showTip) {
        if (!RSBleUtils.getInstance().isConnected()) {
            if (showTip) {
                CKToast.showWithText(context, "请先连接设备");
            }
            return false;
        }
        return true;
    }

    /**
     * Checks, in turn, the permissions a scan needs, that Bluetooth is on and that location is
     * on; the listener hears false at the first that fails.
     */
    public static void startCheckBle(RSBaseActivity activity, OnCheckListener listener) {
        checkPermission(activity, granted -> {
            if (!granted) {
                listener.onCheck(false);
                return;
            }
            checkBleEnabled(activity, enabled -> {
                if (!enabled) {
                    listener.onCheck(false);
                    return;
                }
                checkLocationService(activity, listener);
            });
        });
    }

    private static void checkPermission(RSBaseActivity activity, OnCheckListener listener) {
        List<String> permissions = new ArrayList<>();
        permissions.add("android.permission.ACCESS_FINE_LOCATION");
        permissions.add("android.permission.ACCESS_COARSE_LOCATION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add("android.permission.BLUETOOTH_SCAN");
            permissions.add("android.permission.BLUETOOTH_CONNECT");
        }
        if (XXPermissions.isGranted(activity, permissions)) {
            listener.onCheck(true);
            return;
        }
        RSDialogUtils.showConfirm(activity, "连接设备前需要开启：蓝牙,位置权限", dialog ->
                XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        listener.onCheck(all);
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        if (never) {
                            XXPermissions.startPermissionActivity(activity, denied);
                        }
                        listener.onCheck(false);
                    }
                }));
    }

    private static void checkBleEnabled(RSBaseActivity activity, OnCheckListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Toast.makeText(activity, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            listener.onCheck(false);
            return;
        }
        if (adapter.isEnabled()) {
            listener.onCheck(true);
            return;
        }
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), (resultCode, data) -> {
            boolean enabled = BleManager.getInstance().isBlueEnable();
            if (!enabled) {
                Toast.makeText(activity, "请打开蓝牙", Toast.LENGTH_SHORT).show();
            }
            listener.onCheck(enabled);
        });
    }

    private static void checkLocationService(RSBaseActivity activity, OnCheckListener listener) {
        if (isLocationEnabled()) {
            listener.onCheck(true);
            return;
        }
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), (resultCode, data) -> {
            boolean enabled = isLocationEnabled();
            if (!enabled) {
                Toast.makeText(activity, "请打开定位服务", Toast.LENGTH_SHORT).show();
            }
            listener.onCheck(enabled);
        });
    }

    private static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    /**
     * Shows the floating drill window (when the user switched it on and may draw over other
     * apps), or takes it away.
     *
     * @param type the value shown: 0 strength, 2 EMG, -1 none
     */
    public static void checkDrillWindow(Activity activity, boolean isShow, String name, int type, String time, int value) {
        if (!RSSpUtils.getInstance().readIsFloatingWindow() || !PermissionUtils.isGrantedDrawOverlays()) {
            return;
        }
        if (isShow) {
            RSDrillWindow.getInstance(activity).show(name, type, time, value);
        } else if (RSDrillWindow.isShow()) {
            RSDrillWindow.getInstance(activity).dismiss();
        }
    }

    /** The string with a colon after it. */
    public static String getStringColon(int resId) {
        return StringUtils.getString(resId) + "：";
    }

    /** Seconds as mm:ss, or HH:mm:ss from an hour on. */
    public static String ms2Time(int seconds) {
        return ms2Time(seconds * 1000L);
    }

    /** Milliseconds as mm:ss, or HH:mm:ss from an hour on. */
    public static String ms2Time(long millis) {
        if (millis <= 0) {
            return "00:00";
        }
        SimpleDateFormat format = new SimpleDateFormat(millis >= 60 * 60 * 1000L ? "HH:mm:ss" : "mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(millis);
    }

    /**
     * Spreads the chart's Y axis around the values: half the range added on each side, never below
     * 0; 0 to 50 without values, twice the value when all are equal.
     */
    public static void setLineChartY(RSLineChartsManager manager, List<Float> values) {
        int max = 0;
        int min = values == null || values.isEmpty() ? 0 : Integer.MAX_VALUE;
        if (values != null) {
            for (Float value : values) {
                max = Math.max(value.intValue(), max);
                min = Math.min(value.intValue(), min);
            }
        }
        if (max != min) {
            int distance = (max - min) / 2;
            manager.setYAxisMinimum(Math.max(min - distance, 0));
            manager.setYAxisMaximum(max + distance);
        } else if (max == 0) {
            manager.setYAxisMinimum(0);
            manager.setYAxisMaximum(50);
        } else {
            manager.setYAxisMaximum(max * 2);
        }
    }

    /**
     * Compares dotted versions part by part as numbers: -1 when v1 is older, 0 the same, 1 newer.
     * An empty or missing version is older than any other.
     */
    public static int compareVersions(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return TextUtils.isEmpty(v1) == TextUtils.isEmpty(v2) ? 0 : (TextUtils.isEmpty(v1) ? -1 : 1);
        }
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Whole years from a birthday, given as milliseconds or as yyyy-MM-dd; "" when there is none.
     */
    public static String calculateAge(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        Date date;
        try {
            date = birthday.matches("\\d{9,}") ? new Date(Long.parseLong(birthday))
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(birthday);
        } catch (Exception e) {
            return "";
        }
        if (date == null) {
            return "";
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }
}
