/*
 * Static helpers shared by the app's screens: toasts and privacy text, string and hex conversion,
 * request signing, Bluetooth readiness checks, device-feature gating by event code, the drill
 * floating window, update checks, time formatting, empty views, one-time guide overlays, record
 * screens, file sharing and chart axis bounds. The class keeps no state of its own. Persistent
 * flags go through AppSPUtils and UserSPUtils, connection state through BleUtils, and record
 * counts through MMkSdkManager. startCheckBle runs permission, Bluetooth-switch and
 * location-service checks in that order, and each asynchronous step starts the next only when it
 * reports true.
 */
package com.selviro.ysframework.other;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.binioter.guideview.Component;
import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.selviro.ysframework.R;
import com.selviro.ysframework.app.AppActivity;
import com.selviro.ysframework.app.AppConstant;
import com.selviro.ysframework.app.AppFragment;
import com.selviro.ysframework.app.MMkSdkManager;
import com.selviro.ysframework.http.api.CheckAppVersionUpdateApi;
import com.selviro.ysframework.http.api.DeviceFunctionApi;
import com.selviro.ysframework.http.api.LoadKnowledgeApi;
import com.selviro.ysframework.http.api.LoadRecordListCountApi;
import com.selviro.ysframework.http.model.HttpData;
import com.selviro.ysframework.manager.LineChartsManager;
import com.selviro.ysframework.other.listener.OnCheckListener;
import com.selviro.ysframework.ui.common.activity.BrowserActivity;
import com.selviro.ysframework.ui.common.dialog.MessageDialog;
import com.selviro.ysframework.ui.common.dialog.UpdateDialog;
import com.selviro.ysframework.ui.drill.activity.DrillEntryActivity;
import com.selviro.ysframework.ui.drill.activity.EMGDrillActivity;
import com.selviro.ysframework.ui.drill.activity.KfqxlDrillActivity;
import com.selviro.ysframework.ui.drill.activity.RecoveryDrillActivity;
import com.selviro.ysframework.ui.drill.activity.StressDrillActivity;
import com.selviro.ysframework.ui.login.activity.PasswordLoginActivity;
import com.selviro.ysframework.ui.login.activity.RegisterActivity;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.record.activity.RecordActivity;
import com.selviro.ysframework.widget.DrillWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

/**
 * @descrip   我的工具类
 */
public class MyUtils {

    /**
     * Shows text through ToastUtils; the int overload below takes a string resource id instead.
     */
    public static void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    public static void toast(int resId) {
        ToastUtils.show(resId);
    }

    /**
     * 设置：我已同意 《用户条款》、《隐私协议》 ...
     */
    public static void setPrivacyText(AppActivity activity, TextView tv) {
        // Builds one spannable line: grey lead-in text, then the user-agreement and privacy labels
        // as white-backed clickable spans without underline. Tapping a label calls startLoadWebUrl
        // with knowledge kind "12" or "11", which fetches the page address before opening it.
        // create() applies the result to tv.
        SpanUtils.with(tv)
                .append(StringUtils.getString(R.string.text_check_privacy_me))
                .setForegroundColor(ColorUtils.getColor(R.color.color_999999))

                .append(StringUtils.getString(R.string.text_check_privacy_user))
                .setBackgroundColor(Color.WHITE)
                .setClickSpan(ColorUtils.getColor(R.color.color_27BDFF), false,
                        view -> {
                            startLoadWebUrl(activity, StringUtils.getString(R.string.user_agreement), "12");
                        })
                .append("、")
                .setForegroundColor(ColorUtils.getColor(R.color.color_999999))

                .append(StringUtils.getString(R.string.text_check_privacy))
                .setBackgroundColor(Color.WHITE)
                .setClickSpan(ColorUtils.getColor(R.color.color_27BDFF), false,
                        view -> {
                            startLoadWebUrl(activity, StringUtils.getString(R.string.privacy), "11");
                        })
                .create();
    }
    /**
     * 获得选中监听
     */
    public static CompoundButton.OnCheckedChangeListener getPrivacyCheckedListener() {
        // Each check change is saved at once through AppSPUtils, so the stored agreement flag
        // follows the last box state.
        return (buttonView, isChecked) -> AppSPUtils.saveIsAgreePrivacy(isChecked);
    }

    /**
     * Maps a drill type code to a string resource id. Unknown codes give 0, which is not a usable
     * resource, so callers must check before resolving it. A null type throws NullPointerException
     * from the string switch.
     */
    public static int getDrillTypeName(String type) {
        switch (type) {
            case "2001":  return R.string.text_xbkf;
            case "2101":  return R.string.text_fbkf;
            case "2201":  return R.string.text_pdjkf;
            case "11111":  return R.string.text_pdjxl;
        }
        return 0;
    }

    /**
     * Maps a drill type code to its option-kind string; unknown codes give "".
     */
    public static String getOptionKindByDrillType(String type) {
        switch (type) {
            case "2001":  return "BIPTKDCR";
            case "2101":  return "BIPTKDAR";
            case "2201":  return "BIPTKDEL";
            case "22222":  return "BIPTKDBL";
        }
        return "";
    }


    /**
     * 获得String资源并加上：
     */
    public static String getStringColon(int resId) {
        // Appends a full-width colon, so a resource reading 时间 becomes 时间：.
        return StringUtils.getString(resId)+ "：";
    }
    /**
     * 参数签名
     */
    public static String sign(Map<String, Object> parameters) {
        // TreeMap sorts keys in natural String order, so the signature does not depend on the
        // iteration order of the caller's map.
        SortedMap<String, Object> packageParams = new TreeMap<String, Object>(parameters);

        Iterator<String> it = packageParams.keySet().iterator();

        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            String k = it.next();
            String v = String.valueOf(packageParams.get(k));
            // Each pair is written as "&key=value". Values go through String.valueOf, so a null
            // value becomes the text "null". Example: {b=2, a=1} builds "&a=1&b=2".
            sb.append("&").append(k).append("=").append(v);
        }

        // Drops the leading "&", giving "a=1&b=2" in the example. An empty map leaves the builder
        // empty, and substring(1) then throws StringIndexOutOfBoundsException.
        String sign = sb.substring(1);
        // The whole joined string is URL-encoded before hashing, including the = and & separators.
        sign = EncodeUtils.urlEncode(sign);
        // HMAC-SHA1 over the encoded string's bytes with the constant key bytes; both conversions
        // use the platform default charset.
        byte[] hSha1 = EncryptUtils.encryptHmacSHA1(sign.getBytes(), "YOUR_SIGN_SECRET".getBytes());
        // Renders the 20-byte digest as 40 lowercase hex characters (false selects lowercase); no
        // Base64 is involved despite the variable name.
        String sign64 = ConvertUtils.bytes2HexString(hSha1, false);
        return sign64;
    }

    //检验手机号
    public static boolean checkPhone(String phone) {
        // Null or empty input fails before the regex runs; otherwise RegexUtils' simple mobile
        // pattern decides.
        return !TextUtils.isEmpty(phone) && RegexUtils.isMobileSimple(phone);
    }


    //检验密码长度
    public static boolean checkPwdLength(String pwd) {
        // Accepts lengths 6 through 18 inclusive; no character rules are checked.
        return !TextUtils.isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 18;
    }

    /**
     * Falls back to the R.string.not text when str is null or empty.
     */
    public static String checkNullStrNo(String str) {
        return checkNullStr(str, R.string.not);
    }

    public static String checkNullStr(String str) {
        return checkNullStr(str, "");
    }

    public static String checkNullStr(String str, int defaultStrId) {
        return checkNullStr(str, StringUtils.getString(defaultStrId));
    }

    /**
     * Only null and "" are replaced; a string of spaces comes back unchanged.
     */
    public static String checkNullStr(String str, String defaultStr) {
        if (TextUtils.isEmpty(str)) {
            return defaultStr;
        }
        return str;
    }

    public static List<String> str2List(String str) {
        return str2List(str, ",");
    }

    /**
     * Null or empty input gives a new empty ArrayList. Text wrapped in [ and ] is parsed as a JSON
     * string array, but only with the default comma separator; anything else is split. Example:
     * "a,b" gives [a, b], and "[\"a\",\"b\"]" gives the same list through Gson.
     */
    public static List<String> str2List(String str, String split) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith("[") && str.endsWith("]") && ",".equals(split)) {
                TypeToken<List<String>> typeToken = new TypeToken<List<String>>() {};
                list = new Gson().fromJson(str, typeToken.getType());
            } else {
                // String.split treats split as a regex, so separators such as "|" or "." must be
                // escaped by the caller. Arrays.asList returns a fixed-size list, so add or remove
                // on this result throws, unlike the empty and JSON cases.
                list = Arrays.asList(str.split(split));
            }
        }
        return list;
    }

    /**
     * 加载H5网页资源
     */
    public static void startLoadWebUrl(AppFragment fragment, String title, String kind) {
        // getActivity() is cast to AppActivity, so the fragment must be attached to one.
        startLoadWebUrl((AppActivity)fragment.getActivity(), title, kind);
    }
    public static void startLoadWebUrl(AppActivity activity, String title, String kind) {
        // Posts LoadKnowledgeApi for the given kind. The callback is bound to activity, which is
        // also the context BrowserActivity is started from.
        EasyHttp.post(activity)
                .api(new LoadKnowledgeApi(kind))
                .request(new HttpCallback<HttpData<List<LoadKnowledgeApi.Bean>>>(activity) {
                    @Override
                    public void onSucceed(HttpData<List<LoadKnowledgeApi.Bean>> data) {
                        // Only the first returned record is used. A null or empty list leaves the
                        // screen unchanged and shows no message.
                        if (data.getData() != null && !data.getData().isEmpty()) {
                            LoadKnowledgeApi.Bean bean = data.getData().get(0);
                            if (!TextUtils.isEmpty(bean.getTbaknowledgeContent())) {
                                // The content field holds a JSON array, and its first element is
                                // taken as the page URL that BrowserActivity opens under the given
                                // title.
                                ArrayList<String> list = GsonUtils.fromJson(bean.getTbaknowledgeContent(), ArrayList.class);
                                String url = list.get(0);
                                BrowserActivity.start(activity, url, title);
                            }
                        }
                    }
                });
    }

    /**
     * 检查是否能连接蓝牙设备
     */
    public static void startCheckBle(AppActivity activity, OnCheckListener listener) {
        // Each stage runs only after the previous one reported true. A stage reporting false is
        // passed on to the listener as false and stops the chain. Bluetooth is asked for only
        // after permissions, and the location-service check comes last.
        checkPermission(activity, isPermission -> {
            if (isPermission) {
                checkBleEnabled(activity, isBleEnable -> {
                    if (isBleEnable) {
                        checkLocationService(activity, isLocationEnable -> {
                            if (isLocationEnable) {
                                listener.onCheck(true);
                            } else {
                                listener.onCheck(false);
                            }
                        });
                    } else {
                        listener.onCheck(false);
                    }
                });
            } else {
                listener.onCheck(false);
            }
        });

    }

    /**
     * 检查蓝牙是否打开
     */
    private static void checkBleEnabled(AppActivity activity, OnCheckListener listener) {
        // A null default adapter means the hardware has no Bluetooth, so the check fails at once
        // with a toast.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            ToastUtils.show("当前设备不支持蓝牙");
            listener.onCheck(false);
            return;
        }
        if (!adapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the system to turn Bluetooth on. It then re-reads the state through BleManager
            // instead of using resultCode, so the outcome follows the adapter state when the
            // dialog returns.
            activity.startActivityForResult(intent, (resultCode, data) -> {
                if (!BleManager.getInstance().isBlueEnable()) {
                    ToastUtils.show(R.string.no_open_ble);
                    listener.onCheck(false);
                } else {
                    listener.onCheck(true);
                }
            });
        } else {
            listener.onCheck(true);
        }

    }

    /**
     * 申请权限
     */
    private static void checkPermission(AppActivity activity, OnCheckListener onCheckListener) {

        // Location and storage permissions are checked on every API level; location permission is
        // what Android requires for BLE scanning before API 31.
        List<String> permissionList = new ArrayList<>();
        permissionList.add("android.permission.ACCESS_FINE_LOCATION");
        permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
        permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
        permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");

        XXPermissions permission = XXPermissions.with(activity)
                .permission(permissionList)
                ;
        // From Android 12 (API 31), Bluetooth scanning and connecting need their own runtime
        // permissions. Both are added to permissionList, which the isGranted check below uses, and
        // to the XXPermissions request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add("android.permission.BLUETOOTH_SCAN");
            permissionList.add("android.permission.BLUETOOTH_CONNECT");
            permission.permission(new String[]{"android.permission.BLUETOOTH_SCAN"});
            permission.permission(new String[]{"android.permission.BLUETOOTH_CONNECT"})
                    .unchecked()
            ;
        }

        // When everything is already granted, the listener gets true at once with no dialog.
        // Otherwise a confirmation dialog explains the need first, and the system request starts
        // only after the user confirms.
        if (!XXPermissions.isGranted(activity, permissionList)) {
            DialogUtils.showConfirm(activity, "连接设备前需要开启：蓝牙,位置,访问媒体权限", new MessageDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    permission.request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            // allGranted is false when only part of the set was granted, and
                            // startCheckBle then stops.
                            onCheckListener.onCheck(allGranted);
                        }

                        @Override
                        public void onDenied(List<String> deniedList, boolean doNotAskAgain) {
                            super.onDenied(deniedList, doNotAskAgain);
                        }
                    });
                }
            });
        } else {
            onCheckListener.onCheck(true);
        }

    }

    /**
     * 检查定位服务是否打开
     */
    private static void checkLocationService(AppActivity activity, OnCheckListener onCheckListener) {

        // If location is already on, no settings screen is shown.
        if (isLocationEnabled()) {
            onCheckListener.onCheck(true);
        } else {
            // Opens the system location settings and re-checks the providers on return, without
            // reading resultCode.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), (resultCode, data) -> {
                if (isLocationEnabled()) {
                    onCheckListener.onCheck(true);
                } else {
                    toast(R.string.no_open_location_service);
                    onCheckListener.onCheck(false);
                }
            });
        }

    }
    public static boolean isLocationEnabled() {
        // Uses the application context from Utils, so no activity is needed.
        LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);

        // Either the network provider or the GPS provider being on counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * 检查设备是否已连接
     */
    public static boolean checkConnect(Context activity) {
        // Only the connection flag is checked here; unlike checkConnectFunction, device info and
        // feature support are not.
        if (!BleUtils.getInstance().isConnected()) {
            DialogUtils.showTip(activity, R.string.please_select_device_connect);
            return false;
        }
        return true;
    }

    /**
     * 判断是否连接并当前设备是否支持该功能
     * @param eventKind 设备id/模板id/指令id
     */
    public static boolean checkConnectFunction(String eventKind) {
        // Three gates run in order: connected, device info present, feature supported. Each
        // failure shows its own tip on the top activity and returns false.
        if (!BleUtils.getInstance().isConnected()) {
            DialogUtils.showTip(ActivityUtils.getTopActivity(), R.string.please_select_device_connect);
            return false;
        }
        // Connected but without device info: besides the tip, AppConstant.Command.XLHCommand is
        // sent through BleUtils before returning false.
        if (BleUtils.getInstance().getDeviceInfo() == null) {
            DialogUtils.showTip(ActivityUtils.getTopActivity(), R.string.please_connect_correct_device);
            LogUtils.d("checkConnectFunction", "deviceInfo=" + (BleUtils.getInstance().getDeviceInfo() == null));
            BleUtils.getInstance().sendCommand(AppConstant.Command.XLHCommand);
            return false;
        }
        LogUtils.d("checkConnectFunction",eventKind);
        boolean checkResult = false;
        // Each known code picks one status field of the device's function parameters and asks
        // isSupport. Some long numeric ids share a branch with a short code, so either spelling
        // gives the same answer.
        DeviceFunctionApi.TbideviceParam func = BleUtils.getInstance().getDeviceInfo().getFunction();
        if (!TextUtils.isEmpty(eventKind)) {
            switch (eventKind) {
                case "1001":  checkResult = func.isSupport(func.statusYlpg); break;//YLPG
                case "1101":  checkResult = func.isSupport(func.statusJdpg1); break;//JDPG1
                case "1102":  checkResult = func.isSupport(func.statusJdpg3); break;//JDPG3
                case "2001":  checkResult = func.isSupport(func.statusXbkf); break;//XBKF
                case "2101":  checkResult = func.isSupport(func.statusFbkf); break;//FBKF
                case "2201":  checkResult = func.isSupport(func.statusPdjkf); break;//PDJKF
                case "3101":  checkResult = func.isSupport(func.statusYlswfkJd); break;
                case "348115212630491136":
                case "3103":  checkResult = func.isSupport(func.statusYlswfkShark); break;
                case "348115352548278272":
                case "3104":  checkResult = func.isSupport(func.statusYlswfkBear); break;

                case "3105":  checkResult = func.isSupport(func.statusYlswfkK); break;

                case "3106":  checkResult = func.isSupport(func.statusYlswfkM); break;

                case "3107":  checkResult = func.isSupport(func.statusYlswfkKM); break;

                case "3108":  checkResult = func.isSupport(func.statusYlswfkKncj); break;

                case "3109":  checkResult = func.isSupport(func.statusYlswfkKngj); break;

                case "3201":  checkResult = func.isSupport(func.statusJdswfkK); break;

                case "3202":  checkResult = func.isSupport(func.statusJdswfkM); break;

                case "3203":  checkResult = func.isSupport(func.statusJdswfkKM); break;

                case "3204":  checkResult = func.isSupport(func.statusJdswfkG); break;
                        // 鲨鱼在游
                case "3205":  checkResult = func.isSupport(func.statusJdswfkShark); break;

                        // 小熊
                case "3206":  checkResult = func.isSupport(func.statusJdswfkBear); break;

                // This code needs no device flag; it is allowed whenever the two gates above pass.
                case "11111":  checkResult = true;break;

                case "3301":  checkResult = func.isSupport(func.statusJdknCj); break;

                case "3302":  checkResult = func.isSupport(func.statusJdknGj); break;

                case "374947006348525568":
                case "3401":  checkResult = func.isSupport(func.statusJdcf); break;

                    // 盆底训练
                case "374946586196705280": checkResult = func.isSupport(func.statusKfqxlAll); break;

                case "374946750315626496": checkResult = func.isSupport(func.statusJdswfkAll); break;

                case "374947262222041088": checkResult = func.isSupport(func.statusJdknAll); break;

                case "374944849490608128": checkResult = func.isSupport(func.statusYlswfkAll); break;

                // These two keys are not event codes; they read boolean flags straight from the
                // function parameters.
                case "isVolume": checkResult = func.isVolume(); break;
                case "isLease": checkResult = func.isLease(); break;
            }
        }
        // An empty or unrecognised eventKind leaves checkResult false, so the unsupported-function
        // tip is shown for it too.
        if (!checkResult) {
            DialogUtils.showTip(ActivityUtils.getTopActivity(), R.string.device_no_support_function);
        }
        return checkResult;
    }


    public static String convertHexToString(String hex){
        // Null or empty input gives "".
        if (TextUtils.isEmpty(hex)) {
            return "";
        }
      // Each pair of hex digits becomes one char with that code, so "4142" gives "AB". A trailing
      // odd digit is skipped because the loop stops before length-1. A non-hex pair throws
      // NumberFormatException.
      StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for( int i=0; i<hex.length()-1; i+=2 ){

            //grab the hex in pairs
        String output = hex.substring(i, (i + 2));
            //convert hex to decimal
        int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
        sb.append((char)decimal);

           temp.append(decimal);
        }

        return sb.toString();
    }


    /**
     * 检查盆底运动漂浮窗显示
     */
    public static void checkDrillWindow(Activity activity
            , boolean isShow, String timeLong, int isPause, String gameType, int gameScore) {
        // Showing needs all three: the top activity is one of the four drill screens, the user's
        // floating-window setting is on, and overlay permission is granted. Otherwise nothing
        // happens.
        if (isShow) {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity instanceof RecoveryDrillActivity
                    || topActivity instanceof StressDrillActivity
                    || topActivity instanceof KfqxlDrillActivity
                    || topActivity instanceof EMGDrillActivity
            ) {
                if (UserSPUtils.readIsFloatingWindow()) {
                    if (PermissionUtils.isGrantedDrawOverlays()) {
                        // The shared window from DrillWindow.getInstance receives the elapsed-time
                        // text, pause flag, game type and score.
                        DrillWindow.getInstance(activity).show(timeLong, isPause, gameType, gameScore);
                    }
                }
            }
        } else {
            // Hiding checks the same setting and permission but not the top activity, so it also
            // works after a drill screen has been left.
            if (UserSPUtils.readIsFloatingWindow()) {
                if (PermissionUtils.isGrantedDrawOverlays()) {
                    DrillWindow.getInstance(activity).dismiss();
                }
            }
        }
    }

    /**
     * 获得新版本
     */
    public static void checkAppVersionUpdate(AppActivity activity, boolean isBackground) {
        // Sends the fixed app name and compares the server's version code with the installed one.
        EasyHttp.post(activity)
                .api(new CheckAppVersionUpdateApi(MyUtils.getAppName()))
                .request(new HttpCallback<HttpData<CheckAppVersionUpdateApi.Bean>>(activity) {

                    // In background mode the base HttpCallback start, fail and end handling is
                    // skipped, so the check runs silently. Only a newer version shows anything.
                    @Override
                    public void onStart(Call call) {
                        if (!isBackground) {
                            super.onStart(call);
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<CheckAppVersionUpdateApi.Bean> data) {
                        // A strictly higher server code opens UpdateDialog with the name, force
                        // flag, log and download address. An equal or lower code only toasts, and
                        // only in foreground mode. data.getData() must be non-null here.
                        if (AppUtils.getAppVersionCode() < data.getData().getTlgversionVersioncode()) {
                            new UpdateDialog.Builder(activity)
                                    .setVersionName(data.getData().getTlgversionVersionname())
                                    .setForceUpdate(data.getData().getTlgversionForceupdate())
                                    .setUpdateLog(data.getData().getTlgversionUpdatecontent())
                                    .setDownloadUrl(data.getData().getTlgversionDownloadurl())
                                    .show();
                        } else {
                            if (!isBackground) {
                                MyUtils.toast(R.string.latest_new_version);
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (!isBackground) {
                            super.onFail(e);
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        if (!isBackground) {
                            super.onEnd(call);
                        }
                    }
                });
    }


    /**
     * Groups event codes into record-list item types 1–8; unrecognised codes give 0. A null code
     * throws NullPointerException from the string switch.
     */
    public static int getRecordListItemType(String eventKind) {
        switch (eventKind) {
            case "2001":
            case "2101":
            case "2201":
                return 1;
            case "3101":
                return 2;
            case "3105":
            case "3106":
            case "3107":
            case "3108":
            case "3109":
                return 3;
            case "374947262222041088":
            case "3201":
            case "3202":
            case "3203":
            case "3204":
            case "3301":
            case "3302":
                return 4;
            case "374947006348525568":
            case "3401":
                return 5;
            case "1001":
                return 6;
            case "1101":
            case "1102":
                return 7;
            case "3001":
            case "3002":
            case "3003":
            case "22222":
            case "374946586196705280":
                return 8;
        }
        return 0;
    }




    /**
     * 秒数返回时分秒
     */
    public static String ms2Time(int millis) {
        // Takes seconds rather than milliseconds: 65 becomes 65000 ms, shown as "01:05".
        return ms2Time(millis * 1000, 0);
    }
    public static String ms2Time(long millis) {
        return ms2Time(millis, 0);
    }
    /**
     * format 0 chooses the pattern from the length: under an hour uses mm:ss, and an hour or more
     * uses HH:mm:ss. Example: 3,725,000 ms is at least 3,600,000, so format 3 gives "01:02:05".
     * Explicit values are 1 for HH:mm, 2 for mm:ss and 3 for HH:mm:ss.
     */
    public static String ms2Time(long millis, int format) {

        SimpleDateFormat formatter = null;
        if (millis > 0) {
            if (format == 0) {
                if (millis >= 1000 * 60 * 60) {
                    format = 3;
                } else {
                    format = 2;
                }
            }
            if (format == 1) {
                formatter = new SimpleDateFormat("HH:mm");
            } else if (format == 2) {
                formatter = new SimpleDateFormat("mm:ss");
            } else if (format == 3) {
                formatter = new SimpleDateFormat("HH:mm:ss");
            }
            // The count is formatted as an instant in GMT, so epoch 0 maps to 00:00:00 and the
            // fields read as an elapsed duration. HH shows the hour of the day, so 24 hours or
            // more wraps around.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

            return formatter.format(millis);

        } else {
            // Zero or negative input skips formatting: format 3 gives "00:00:00", and every other
            // format value gives "00:00".
            if (format == 3) {
                return "00:00:00";
            } else {
                return "00:00";
            }
        }
    }

    /**
     * 毫秒变时间字符串
     */
    public static String ms2TimeStr(int time) {
        // Converts seconds to milliseconds in long arithmetic.
        return ms2TimeStr((long) time*1000);
    }
    public static String ms2TimeStr(long time) {
        if (time > 0) {
            StringBuilder msg = new StringBuilder();
            // Splits the value into whole hours, remaining minutes and remaining seconds; leftover
            // milliseconds are dropped. Example: 3,725,000 ms gives 1, 2 and 5.
            long hour = time / (1000 * 60 * 60);
            long minute = time / (1000 * 60) - hour * 60;
            long second = time / 1000 - minute * 60 - hour * 60 * 60;
            // Zero parts are left out. Minutes end in 分 when seconds follow and 分钟 otherwise, and
            // seconds get a leading zero only after minutes. Examples: 125,000 ms gives "2分05秒",
            // 120,000 ms gives "2分钟", and 3,605,000 ms gives "1小时5秒". Inputs from 1 to 999 ms give
            // all-zero parts and return "".
            if (hour > 0) {
                msg.append(hour).append("小时");
            }
            if (minute > 0) {
                msg.append(minute).append(second > 0 ? "分" : "分钟");
            }
            if (second > 0) {
                msg.append(second < 10 && minute > 0 ? "0" : "").append(second).append("秒");
            }
            return msg.toString();
        } else {
            // Zero or negative input gives "0秒".
            return "0秒";
        }

    }


    /**
     * Returns "1" for the six listed screen types and "" for any other activity, including null.
     */
    public static String getLittleHelperType(AppActivity activity) {
        if (activity instanceof PasswordLoginActivity) {
            return "1";
        }else if (activity instanceof RegisterActivity) {
            return "1";
        }else if (activity instanceof HomeActivity) {
            return "1";
        }else if (activity instanceof DrillEntryActivity) {
            return "1";
        }else if (activity instanceof RecoveryDrillActivity) {
            return "1";
        }else if (activity instanceof StressDrillActivity) {
            return "1";
        }
        return "";
    }

    /**
     * 盆底康复训练
     */
    public static boolean isRecoveryDrill(String eventKind) {
        // True only for the three recovery codes; a null code throws from the string switch, as in
        // the three checks below.
        switch (eventKind) {
            case "2001":
            case "2101":
            case "2201":
              return true;
        }
        return false;
    }

    /**
     * 盆底压力训练
     */
    public static boolean isStressDrill(String eventKind) {
        // True only for the pressure-drill codes listed, including 1001, 3103 and 3104; any other
        // code gives false.
        switch (eventKind) {
            case "1001":
            case "3101":
            case "3103":
            case "3104":
            case "3105":
            case "3106":
            case "3107":
            case "3108":
            case "3109":
                return true;
        }
        return false;
    }


    /**
     * 肌电训练
     */
    public static boolean isEMGDrill(String eventKind) {
        // True only for the myoelectric codes listed; note 3401 and the 33xx codes are included
        // here.
        switch (eventKind) {
            case "1101":
            case "1102":
            case "3201":
            case "3202":
            case "3203":
            case "3204":
            case "3301":
            case "3302":
            case "3401":
                return true;
        }
        return false;
    }
    /**
     * 康复器训练
     */
    public static boolean isKfqDrill(String eventKind) {
        // True for the device-drill codes 3001–3003 and 22222; any other code gives false.
        switch (eventKind) {
            case "3001":
            case "3002":
            case "3003":
            case "22222":
                return true;
        }
        return false;
    }


    public static byte[] hexStringToByte(String hex) {
        // Each two hex characters become one byte, high nibble first, so "1A2B" gives {0x1A,
        // 0x2B}. Upper-casing lets lowercase digits work, and an odd final character is ignored
        // because len rounds down.
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toUpperCase().toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }

    private static int toByte(char c) {
        // The character's position in the digit table is its nibble value, 0 to 15; a character
        // not in the table gives -1.
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }

    public static Bitmap getBitmapByView(ScrollView scrollView, int type) {
        // 得到 ScrollView 中布局的高度
        int h = 0;
        Bitmap bitmap = null;
        // ScrollView 子 View 高度总和
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // Sums the heights of the direct children to get the full scrolled content height, not
            // just the visible part. Each child is painted white so the RGB_565 bitmap, which has
            // no alpha channel, gets a white background.
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Trims 2 × type pixels from the bitmap height; type 0 keeps the full height.
        h -= type * 2;
        // 通过以上的宽高创建一个位图
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Drawing the ScrollView renders its children at full content height onto the canvas.
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 根据模板指令获取KFQYLSWFK类型
     */
    public static int getStressDrillTypeById(String commandKind) {
        // Maps a command code to stress drill type 2–7; unknown codes give 0.
        switch (commandKind) {
            case "1001":
                return 2;
            case "3105":
                return 3;
            case "3106":
                return 4;
            case "3107":
                return 5;
            case "3108":
                return 6;
            case "3109":
                return 7;
        }
        return 0;
    }


    /**
     * 获得空页
     */
    public static View getEmptyView(Context context) {
        // Each overload fills in defaults and calls the next: no_data text, full layout,
        // no_data_text_color and no fixed height.
        return getEmptyView(context, R.string.no_data);
    }
    public static View getEmptyView(Context context, int stringId) {
        return getEmptyView(context, stringId, true);
    }
    public static View getEmptyView(Context context, int stringId, boolean isFull) {
        return getEmptyView(context, StringUtils.getString(stringId), 0, R.color.no_data_text_color, isFull);
    }
    public static View getEmptyView(Context context, int stringId, int textColor) {
        return getEmptyView(context, StringUtils.getString(stringId), 0, textColor, true);
    }
    /**
     * textColor is a colour resource id and is applied only when it is positive. height is in dp
     * and applied only when positive, with MATCH_PARENT layout params created if the inflated root
     * has none. A null or empty str keeps the layout's default text.
     */
    public static View getEmptyView(Context context, String str, int height, int textColor, boolean isFull) {
        View emptyLayout = View.inflate(context, R.layout.view_empty, null);
        TextView tv = emptyLayout.findViewById(R.id.tv_text);
        if (!TextUtils.isEmpty(str)) {
            tv.setText(str);
        }
        if (textColor > 0) {
            tv.setTextColor(ColorUtils.getColor(textColor));
        }
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = emptyLayout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            layoutParams.height =  SizeUtils.dp2px(height);
            emptyLayout.setLayoutParams(layoutParams);
        }
        if (!isFull) {
            // The cast needs tv's parent in view_empty to be a LinearLayout. Non-full mode centres
            // the text horizontally and pushes it 50 dp from the top.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = SizeUtils.dp2px(50);
            tv.setLayoutParams(params);
        }
        return emptyLayout;
    }

    /**
     * 显示新手引导页,非第一次时不显示
     */
    public static void showGuideView(Activity activity, String tag, View view, int descrip
            , boolean isTop, boolean isCircle, int round, int paddingW, int paddingH, int delayedTime, PopupWindow.OnDismissListener onDismissListener) {
        // A positive delay schedules the call through view.postDelayed; zero or a negative value
        // runs it immediately.
        if (delayedTime>0) {
            view.postDelayed(() -> showGuideView(activity, tag, view, descrip, isTop,isCircle, round, paddingW, paddingH, onDismissListener), delayedTime);
        } else {
            showGuideView(activity, tag, view, descrip, isTop,isCircle, round, paddingW, paddingH, onDismissListener);
        }

    }

    //关闭后保存已显示，不再显示
    private static void showGuideView(Activity activity, String tag, View view, int text
            , boolean isTop, boolean isCircle, int round, int paddingW, int paddingH, PopupWindow.OnDismissListener onDismissListener) {
        // An empty tag, or one already recorded as shown, skips the guide but still calls
        // onDismissListener, so callers chaining several guides move on to the next one.
        if (TextUtils.isEmpty(tag)
                || AppSPUtils.readGuideShow(tag)) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
            return;
        }
        GuideBuilder builder = new GuideBuilder();

        // Dim alpha 0x96 is 150 of 255. Circle mode uses graph style 1 with no corner. Rectangle
        // mode uses style 0 with a corner of round dp, or 13 dp when round is 0. Padding widens
        // the highlight by paddingW dp on the left and right and by paddingH dp on the top and
        // bottom.
        builder
                .setTargetView(view)
                .setAlpha(0x96)
                .setHighTargetGraphStyle(isCircle ? 1 : 0)//圆形圈出时是圆形的
                .setHighTargetCorner(isCircle?0:SizeUtils.dp2px(round==0?13:round))//矩形圈出时有的
                .setHighTargetPaddingLeft(SizeUtils.dp2px(paddingW))
                .setHighTargetPaddingRight(SizeUtils.dp2px(paddingW))
                .setHighTargetPaddingTop(SizeUtils.dp2px(paddingH))
                .setHighTargetPaddingBottom(SizeUtils.dp2px(paddingH))//以上是偏移的距离
        ;
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() { }
            @Override
            public void onDismiss() {
                // The tag is marked as shown only when the guide is dismissed; the caller's
                // listener is then called.
                AppSPUtils.saveGuideShow(tag, true);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });

        // The first component is the pointer-line image, rotated 180 degrees when isTop is false.
        // Anchor 2 or 4 follows isTop, and the text component uses the same values, so both sit on
        // the same side of the target.
        builder.addComponent(new Component() {
            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.view_guide_line, null);
                view.findViewById(R.id.iv_line).setRotation(isTop? 0:180);
                return view;
            }

            @Override
            public int getAnchor() {
                return isTop? 2:4;
            }

            @Override
            public int getFitPosition() {
                return 32;
            }

            @Override
            public int getXOffset() {
                return 0;
            }

            @Override
            public int getYOffset() {
                return 0;
            }
        });

        builder.addComponent(new Component() {
            @Override
            public View getView(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.view_guide_text, null);
                TextView textView = view.findViewById(R.id.tv_text);
                textView.setText(text);
                return view;
            }

            @Override
            public int getAnchor() {
                return isTop? 2:4;
            }

            // The listed tags use fit position 48 for their text instead of 32.
            @Override
            public int getFitPosition() {
                if (tag.equals("guide_home_tab_me")
                        || tag.equals("guide_drill_enter_xbkf")
                        || tag.equals("guide_drill_enter_fbkf")
                        || tag.equals("guide_drill_enter_pdjkf")
                        || tag.equals("guide_drill_enter_pdjxl")
                ) {
                    return 48;
                }
                return 32;
            }

            @Override
            public int getXOffset() {
                return 0;
            }

            @Override
            public int getYOffset() {
                // Moves the text 10 dp up when isTop and 10 dp down otherwise.
                return SizeUtils.dp2px(isTop? -10:10);
            }
        });

        // show attaches the built overlay to the activity.
        Guide guide = builder.createGuide();
        guide.show(activity);

    }


    /**
     * 显示新手引导页,非第一次时不显示(通过自定义布局)
     */
    public static void showGuideViewLayout(Activity activity, String tag, View view, int layoutId
            , boolean isTop, boolean touchDismiss, int fitPosition, int yOffset, PopupWindow.OnDismissListener onDismissListener) {
        if (TextUtils.isEmpty(tag)
                || AppSPUtils.readGuideShow(tag)) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
            return;
        }

        // The Guide is created only after its component is defined, so the start button's click
        // handler reads it through this holder. It is set before show(), so a click always finds
        // it.
        AtomicReference<Guide> guideAtomicReference = new AtomicReference<>();
        // The skip check above runs at once, but building and showing wait for the view's message
        // queue.
        view.post(()->{
            GuideBuilder builder = new GuideBuilder();

            builder
                    .setTargetView(view)
                    .setAutoDismiss(touchDismiss)//触摸消失
                    .setHighTargetCorner(SizeUtils.dp2px(13))//圆角
                    .setAlpha(0x96)
            ;
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() { }
                @Override
                public void onDismiss() {
                    AppSPUtils.saveGuideShow(tag, true);
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
                }
            });

            builder.addComponent(new Component() {
                @Override
                public View getView(LayoutInflater inflater) {
                    View view1 = inflater.inflate(layoutId, null);
                    View btn = view1.findViewById(R.id.btn_start);
                    if (btn != null) {
                        btn.setOnClickListener(v -> {
                            guideAtomicReference.get().dismiss();
                        });
                    }
                    return view1;
                }

                @Override
                public int getAnchor() {
                    return isTop? 2:4;
                }

                @Override
                public int getFitPosition() {
                    // fitPosition and yOffset pass through unchanged; yOffset is raw pixels and is
                    // not converted from dp.
                    return fitPosition;
                }

                @Override
                public int getXOffset() {
                    return 0;
                }

                @Override
                public int getYOffset() {
                    return yOffset;
                }
            });

            guideAtomicReference.set(builder.createGuide());
            Guide guide = guideAtomicReference.get();
            guide.show(activity);
        });

    }



    /**
     * Opens the record list for a group code: "11111" lists six pressure templates, "55555" lists
     * 3201–3204, and "66666" lists 3301 and 3302. Each entry carries a title, its template code as
     * a long and a count from MMkSdkManager's cached mRecordCountBean, or 0 when nothing is
     * cached. Other codes return without starting anything, and null throws.
     */
    public static void startRecordYlswfkxl(Context context, String stressType) {

        String title = "";
        String typeId = "";

        ArrayList<LoadRecordListCountApi.Bean> arrayList = new ArrayList<>();

        switch (stressType) {

            case "11111":
                title = StringUtils.getString(R.string.pdjxl_ylswfkxl);
                typeId = stressType;

                //阶段训练
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.stage_drill_record), Long.parseLong("3101")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getStressstagetrainingcount() ));

                //快速收缩
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.template_fast_mode), Long.parseLong("3105")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getPressurefastmusclecount() ));


                //慢速收缩
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.template_slow_mode), Long.parseLong("3106")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getSlowpressuremusclecount() ));

                //快慢收缩
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.template_fast_slow_mode), Long.parseLong("3107")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getStressfastslowmusclecount() ));

                //一级尿控
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pnxl_low_stage), Long.parseLong("3108")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getThefirstorderofurinecontrolcount() ));

                //二级尿控
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pnxl_height_stage), Long.parseLong("3109")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getHighorderurinecontrolcount() ));

                break;
            case "55555"://阶段训练
                title = StringUtils.getString(R.string.pdjxl_jdswfkxl);
                // typeId is "11111" here as well, so RecordActivity gets the same type id for all
                // three groups.
                typeId = "11111";
                //快速收缩
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.template_fast_mode), Long.parseLong("3201")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getMyoelectricfastmusclecount() ));

                //慢速收缩
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.template_slow_mode), Long.parseLong("3202")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getMyoelectricslowmusclecount() ));

                //快慢收缩
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.template_fast_slow_mode), Long.parseLong("3203")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getMyoelectricfastslowmusclecount() ));

                //肌电高阶快慢收缩
                arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.template_height_mode), Long.parseLong("3204")
                        , MMkSdkManager.getInstance().mRecordCountBean == null ? 0 : MMkSdkManager.getInstance().mRecordCountBean.getHighmyoelectricordercount() ));

                break;
            case "66666"://尿控训练
                title = StringUtils.getString(R.string.pdjxl_pnxl);
                typeId = "11111";

                //尿控一阶
                if (MMkSdkManager.getInstance().mRecordCountBean  == null) {
                    arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pnxl_low_stage), Long.parseLong("3301"), 0 ));
                    //尿控高阶
                    arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pnxl_height_stage), Long.parseLong("3302"), 0 ));
                }else {
                    //尿控一阶
                    arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pnxl_low_stage), Long.parseLong("3301")
                            , MMkSdkManager.getInstance().mRecordCountBean.getMyoelectronicurinaryfirststagecount() ));
                    //尿控高阶
                    arrayList.add(new LoadRecordListCountApi.Bean(StringUtils.getString(R.string.pnxl_height_stage), Long.parseLong("3302")
                            , MMkSdkManager.getInstance().mRecordCountBean.getMyoelectronicurinehighordercount() ));
                }

                break;
            default:
                return;
        }
        // The title, type id and entry list go to RecordActivity.start using the given context.
        RecordActivity.start(context, title, typeId, arrayList);


    }
    /**
     * Returns the first index whose element equals value under ==, or -1 for a null array or no
     * match; NaN never matches.
     */
    public static int getArrayIndex(float[] arr,float value){
        int k = -1;
        if (arr != null) {
            for(int i=0;i<arr.length;i++){
                //查找数组中是否存在指定的数
                if(arr[i]==value){
                    k = i;
                    break;
                }
            }
        }
        return k;
    }

    public static String getHidePhone(String account) {
        // Masks characters 3–6, so "12345678901" gives "123****8901". Input shorter than 7
        // characters, and null, comes back unchanged.
        if (!TextUtils.isEmpty(account) && account.length() >= 7) {
            return new StringBuffer(account).replace(3, 7, "****").toString();
        }
        return account;
    }

    public static String getGameScoreKind(int i) {
        // Indexes 0–3 map to a score-kind string; any other index gives "".
        switch (i) {
            case 0: return "BIDSKDSY";
            case 1: return "BIDSJDSY";
            case 2: return "BIDSKDXX";
            case 3: return "BIDSJDXX";
        }
        return "";
    }



    public static long[] getDateTimeStamp() {
        // Reads the current year, month, day and clock time as seen in the GMT+8 zone.
        // Calendar.MONTH is 0-based, hence the +1.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
        cal.setTimeZone(tz);

        // 获取年月日时分秒
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        // TimeUtils parses the date and the time-of-day strings separately; fields are not
        // zero-padded, so 09:05:07 becomes "9:5:7". Both results are divided down to seconds:
        // index 0 holds the date value and index 1 the time value.
        long date = TimeUtils.string2Millis(year+"-"+month+"-"+day, "yyyy-MM-dd");
        long time = TimeUtils.string2Millis(hour+":"+minute+":"+second, "HH:mm:ss");
        LogUtils.d("getDateTimeStamp", (year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second), "date",date / 1000,"time",time / 1000);
        return new long[]{date / 1000, time / 1000};
    }

    /**
     * Fixed application name sent to CheckAppVersionUpdateApi.
     */
    public static String getAppName() {
        return "sdk_android";
    }

    public static void shareFile(Context context, String filePath, String type) {
        // Shares one file through ACTION_SEND with the given MIME type, turning the path into a
        // URI with UriUtils.file2Uri.
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri app = UriUtils.file2Uri(new File(filePath));
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, app);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants read and write access on the URI to every package that can handle the intent,
        // because the chooser may start any of them.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, app, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Shows the system chooser with an empty title.
        context.startActivity(Intent.createChooser(intent, ""));
    }


    public static void setLineChartY(LineChartsManager lineChartsManager, List<Float> dataSets) {
        // Values are truncated to int before comparing. max starts at 0, and min starts at the
        // first value.
        int maxFloat = 0;
        int minFloat = 0;
        if (dataSets != null && !dataSets.isEmpty()) {
            minFloat = (int) dataSets.get(0).floatValue();
            for (Float data : dataSets) {
                maxFloat = Math.max((int) data.floatValue(), maxFloat);
                // The minimum starts from the first value.
                minFloat = Math.min((int) data.floatValue(), minFloat);
            }
        }
        // When there is a spread, both sides are padded by half the range, and the minimum is kept
        // at 0 or above. Example: [10, 30] gives a distance of 10, so the axis runs from 0 to 40.
        if (maxFloat != minFloat) {
            int distance = (maxFloat - minFloat)/2;
            lineChartsManager.setYAxisMinimum(Math.max(minFloat - distance, 0));
            lineChartsManager.setYAxisMaximum(maxFloat + distance);
        } else {
            // If every value is equal to 0, or the list is null or empty, the axis is 0–50. Any
            // other single value v sets only the maximum, to 2v, and leaves the minimum as the
            // chart had it.
            if (maxFloat == 0) {
                lineChartsManager.setYAxisMinimum(0);
                lineChartsManager.setYAxisMaximum(50);
            } else {
                lineChartsManager.setYAxisMaximum(maxFloat * 2);
            }

        }

    }
}
