/*
 * Stores per-user settings in the SharedPreferences file "user" through SPUtils, keeping flags,
 * strings and Gson-serialized objects under fixed keys. Object readers fall back to empty beans
 * instead of returning null where callers expect a value. saveUserInfo also records the login
 * phone and privacy consent through AppSPUtils. getDeviceParam combines the stored device version
 * with MMKV and BLE state into a JSON device description.
 */
package com.selviro.ysframework.other;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.selviro.ysframework.R;
import com.selviro.ysframework.bean.UserInfoBean;
import com.selviro.ysframework.ui.game.bean.GameSettingBean;

import java.util.HashMap;

/**
 * 用户数据存储
 */
public class UserSPUtils {
    private static SPUtils getSP() {
        return SPUtils.getInstance("user");
    }

    public static void clear() {
        getSP().clear();
    }

    /**
     * If serialization throws, an empty string is stored, which getBean then treats as absent and
     * returns null for.
     */
    public static void putBean(String key, Object value) {
        String beanJson = "";
        try {
            beanJson = GsonUtils.toJson(value);
        } catch (Exception e) {

        }
        getSP().put(key, beanJson);
    }

    /**
     * Returns null when the key is missing, empty or holds JSON that fails to parse.
     */
    public static <T> T getBean(String key, Class<T> mClass) {
        String beanJson = getSP().getString(key, "");
        if (!TextUtils.isEmpty(beanJson)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(beanJson, mClass);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * 是否加锁
     */
    public static boolean readIsLock() {
        return getSP().getBoolean("islock", false);
    }

    public static void saveIsLock(boolean islock) {
        getSP().put("islock", islock);
    }
    public static boolean readIsLittleHelper() {
        // Unlike the other flags, this one defaults to true when never saved.
        return getSP().getBoolean("isLittleHelper", true);
    }

    public static void saveIsLittleHelper(boolean islock) {
        getSP().put("isLittleHelper", islock);
    }


    public static boolean readIsFloatingWindow() {
        return getSP().getBoolean("isFloatingWindow", false);
    }

    public static void saveIsFloatingWindow(boolean isFloatingWindow) {
        getSP().put("isFloatingWindow", isFloatingWindow);
    }



    /**
     * 加锁的密码
     */
    public static String readLockPassword() {
        return getSP().getString("LockPassword");
    }

    public static void saveLockPassword(String password) {
        getSP().put("LockPassword", password);
    }

    /**
     * 设备版本
     */
    public static String readDeviceVersion() {
        return getSP().getString("deviceVersion");
    }

    public static void saveDeviceVersion(String deviceVersion) {
        getSP().put("deviceVersion", deviceVersion);
    }

    /**
     * 用户信息
     */
    public static void saveUserInfo(UserInfoBean obj) {
        Gson gson = new Gson();
        // Saving null stores an empty string, which readUserInfo treats as no logged-in user.
        getSP().put("userInfo", obj != null ? gson.toJson(obj) : "");
        if(obj!=null){
            AppSPUtils.saveLoginPhone(obj.getPersonphone());
            AppSPUtils.saveIsAgreePrivacy(true);
        }
    }

    /**
     * An empty stored profile returns a new empty bean rather than null, and first logs the user
     * out with the token error message when asked to.
     */
    public static UserInfoBean readUserInfo(boolean isLoginOutOnEmpty) {
        String json = getSP().getString("userInfo");
        if (TextUtils.isEmpty(json)) {
            if (isLoginOutOnEmpty) {
                LoginUtils.loginOut(R.string.http_token_error);
            }
            return new UserInfoBean();
        } else {
            Gson gson = new Gson();
            UserInfoBean lastLoginUserInfo = gson.fromJson(json, UserInfoBean.class);
            return lastLoginUserInfo;
        }
    }

    public static String getDeviceParam() {
        String pcbVersion = "", driverVersion = "";
        String deviceVersion = UserSPUtils.readDeviceVersion();
        if (!StringUtils.isEmpty(deviceVersion)) {
            // The stored version is "pcb,driver", for example "V2,V5" gives pcbversion V2 and
            // driverversion V5; a value without a comma leaves driverversion empty.
            String[] versions = deviceVersion.split(",", -1);
            pcbVersion = versions[0];
            driverVersion = versions.length > 1 ? versions[1] : "";
        }


        // A non-empty stored device_param is returned as is, ignoring the version, MMKV and BLE
        // values computed above.
        String deviceParam = getSP().getString("device_param");
        if (TextUtils.isEmpty(deviceParam)) {
            HashMap<String, String> map = new HashMap<>();

            String deviceModel = MMKV.defaultMMKV().decodeString("deviceType");
            map.put("devicemodel", deviceModel);
            map.put("pcbversion", pcbVersion);
            map.put("driverversion", driverVersion);
            // The serial number stays empty when no BLE device info is available.
            String mac = "";
            if (BleUtils.getInstance().getDeviceInfo() != null)
                mac = BleUtils.getInstance().getDeviceInfo().getMacStr();
            map.put("serialno", mac);
            map.put("softname", MyUtils.getAppName());
            map.put("softversion", "1.0.10");
            deviceParam = GsonUtils.toJson(map);
            // The built JSON is not saved, so it is rebuilt on each call until something stores
            // device_param.
            return deviceParam;
        }
        return deviceParam;
    }


    /**
     * Falls back to a new default GameSettingBean when nothing is stored or the stored JSON cannot
     * be parsed.
     */
    public static GameSettingBean readUserGameSetting() {
        GameSettingBean gameSettingBean = getBean("gameSetting", GameSettingBean.class);
        if (gameSettingBean == null) {
            return new GameSettingBean();
        }
        return gameSettingBean;
    }

    public static void saveUserGameSetting(GameSettingBean obj) {
        putBean("gameSetting", obj);
    }


    public static int readKfqUserId() {
       return getSP().getInt( "kfq_userid");
    }

    public static void saveKfqUserId(int id) {
        getSP().put( "kfq_userid", id);
    }
}
