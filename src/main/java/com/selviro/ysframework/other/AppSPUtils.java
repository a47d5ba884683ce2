/*
 * Stores app state in the SPUtils store named "app". It holds flags for the first-start guide,
 * privacy consent and per-key guide pages, plus strings for the login phone and the last device
 * MAC. Device names are kept as one JSON-encoded map under a single key. Game records and settings
 * are saved as Gson-serialized beans through putBean and getBean, and clearGameData overwrites
 * them.
 */
package com.selviro.ysframework.other;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selviro.ysframework.ui.game.bean.GameRecordBean;
import com.selviro.ysframework.ui.game.bean.SettingBean;

import java.util.HashMap;

public class AppSPUtils {

    /**
     * Every accessor goes through this method, so all keys share one preferences file and one
     * namespace.
     */
    private static SPUtils getSP() {
        return SPUtils.getInstance("app");
    }

    /**
     * 是否第一次进入APP （只显示一次非新手指南，显示过启动页）
     */
    public static void saveIsShowFirstStartGuide(boolean isFirst) {
        getSP().put("is_show_first_start_guide", isFirst);
    }

    public static boolean readIsShowFirstStartGuide() {
        // The default is true, so an install that never saved this flag is treated as still
        // needing the guide.
        return getSP().getBoolean("is_show_first_start_guide", true);
    }

    /**
     * 第一次进入APP时展示的用户隐私协议
     */
    public static boolean readIsAgreePrivacy() {
        // Consent reads as false until saveIsAgreePrivacy(true) has been called.
        return getSP().getBoolean("isAgreePrivacy", false);
    }

    public static void saveIsAgreePrivacy(boolean isAgree) {
        getSP().put("isAgreePrivacy", isAgree);
    }

    /**
     * 保存用户手机号码
     */
    public static void saveLoginPhone(String phone) {
        getSP().put("loginPhone", phone);
    }

    public static String readLoginPhone() {
        return getSP().getString("loginPhone");
    }


    /**
     * 记录是否已显示过App引导页
     */
    public static void saveGuideShow(String key, boolean isShow) {
        getSP().put(key, isShow);
    }

    public static boolean readGuideShow(String key) {
        // No default is passed, so an unknown key returns the SPUtils default for booleans.
        return getSP().getBoolean(key);
    }

    /**
     * 最后一次连接的设备mac
     */
    public static void saveLastConnectDeviceMac(String mac) {
        getSP().put("lastConnectDeviceMac", mac);
    }

    public static String readLastConnectDeviceMac() {
        return getSP().getString("lastConnectDeviceMac");
    }

    //====================================硬件信息====================================
    public static void saveDeviceName(String deviceKey, String deviceName) {
        // This is a read-modify-write of the whole map: load, put, then save everything back. For
        // example, stored {"A":"x"} plus ("B","y") becomes {"A":"x","B":"y"}, and putting "A"
        // again replaces its name.
        String jsonString = getSP().getString("deviceNameMap");
        HashMap<String, String> map;
        if (TextUtils.isEmpty(jsonString)) {
            map=new HashMap<>();
        }else {
            map = GsonUtils.fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        map.put(deviceKey, deviceName);
        jsonString = GsonUtils.toJson(map);
        getSP().put("deviceNameMap", jsonString);

    }

    public static String getDeviceName(String deviceKey) {
        String jsonString = getSP().getString("deviceNameMap");
        // An empty stored string or a missing key both give "", so callers cannot tell an unnamed
        // device from an empty name.
        if (!TextUtils.isEmpty(jsonString)) {
            HashMap<String, String> map = GsonUtils.fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
            }.getType());
            if (map.containsKey(deviceKey)) {
                return map.get(deviceKey);
            }
        }
        return "";
    }

    //存
    public static void putBean(String key, Object object) {
        // If serialization throws, an empty string is stored. getBean reads that back as null, and
        // so it does for a null object such as those passed by clearGameData.
        String json = "";
        try {
            json = GsonUtils.toJson(object);
        } catch (Exception e) {
        }
        getSP().put(key, json);
    }

    //取
    public static <T> T getBean(String key, Class<T> clazz) {
        T t = null;
        String string = getSP().getString(key, "");
        if (!TextUtils.isEmpty(string)) {
            try {
                // Parse failures are swallowed, so corrupt or mismatched JSON reads as null rather
                // than throwing.
                t = new Gson().fromJson(string, clazz);
            } catch (Exception e) {
            }
        }
        return t;
    }

    public static int readGameLevel(int index) {
        // Keys are built from the index, so index 2 uses "GameLevel_2". A level that was never
        // saved reads as 0.
        return getSP().getInt("GameLevel_" + index, 0);
    }

    public static void saveGameLevel(int index, int level) {
        getSP().put("GameLevel_" + index, level);
    }

    public static GameRecordBean readGameRecord(int index) {
        return getBean("GameRecord_" + index, GameRecordBean.class);
    }

    public static void saveGameRecord(int index, GameRecordBean bean) {
        putBean("GameRecord_" + index, bean);
    }

    public static SettingBean readGameSetting(boolean isShark) {
        // true selects the "GameSetting_Shark" key, false selects "GameSetting_Bear".
        return getBean(isShark ? "GameSetting_Shark" : "GameSetting_Bear", SettingBean.class);
    }

    public static void saveGameSetting(boolean isShark, SettingBean bean) {
        putBean(isShark ? "GameSetting_Shark" : "GameSetting_Bear", bean);
    }

    public static void clearGameData() {
        // This resets records 0 to 3 and both settings. Stored game levels are left untouched.
        saveGameRecord(0, null);
        saveGameRecord(1, null);
        saveGameRecord(2, null);
        saveGameRecord(3, null);
        saveGameSetting(true, null);
        saveGameSetting(false, null);
    }
}
