/*
 * Persists small app settings in one preference store named "RSpUtils": the last connected device
 * address, a floating-window flag, a per-address device name table kept as one JSON object, and
 * free-form string and boolean entries under caller-chosen keys. getInstance hands out one shared
 * object. initUserInfoSpUtils must run before any read or write, because every accessor goes
 * through mInfoUtil, which stays null until then.
 */
package com.taltavel.ck.utils.other;

import android.app.Application;
import android.text.TextUtils;

import com.elnovo.jjs.elnovo.utils.PreferencesUtil;
import com.elnovo.jjs.elnovo.utils.UserInfoSpUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class RSSpUtils {

    public static final String RSPlanidentifierTip = "RSPlanidentifierPop";

    private static RSSpUtils mUserInfoSpUtils;
    private PreferencesUtil mInfoUtil = null;

    /**
     * Calling this again builds a new helper over the same store name.
     */
    public void initUserInfoSpUtils(Application c) {
        mInfoUtil = new PreferencesUtil(c, "RSpUtils");
    }

    public static RSSpUtils getInstance() {
        if (mUserInfoSpUtils == null) {
            synchronized (UserInfoSpUtils.class) {
                mUserInfoSpUtils = new RSSpUtils();
            }
        }
        return mUserInfoSpUtils;
    }

    public void saveLastConnectDeviceMac(String mac) {
        mInfoUtil.putString("lastConnectDeviceMac", mac);
    }

    public String readLastConnectDeviceMac() {
        String text = mInfoUtil.getString("lastConnectDeviceMac");
        // A stored null and a stored empty string both come back as "", so callers can test the
        // result with isEmpty alone.
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return "";
    }



    public boolean readIsFloatingWindow() {
        return mInfoUtil.getBoolean("isFloatingWindow",false);
    }

    public void saveIsFloatingWindow(boolean isFloatingWindow) {
         mInfoUtil.putBoolean("isFloatingWindow",isFloatingWindow);
    }


    /**
     * The whole table is read, parsed, changed in one entry and written back as JSON. An existing
     * address is overwritten, e.g. {"A1":"Kitchen"} plus ("A1","Hall") saves {"A1":"Hall"}.
     */
    public void saveDeviceName(String mac, String name) {
        // 从 SP 中获取现有的 map
        String jsonString = mInfoUtil.getString("RSDeviceNameMap");
        HashMap<String, String> deviceMap;

        if (TextUtils.isEmpty(jsonString)) {
            // 如果没有现有数据，创建新的 map
            deviceMap = new HashMap<>();
        } else {
            // 将 JSON 字符串转换回 Map
            deviceMap = GsonUtils.fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }

        // 更新 map
        deviceMap.put(mac, name);

        // 将 Map 转换为 JSON 字符串并保存到 SP
        mInfoUtil.putString("RSDeviceNameMap", GsonUtils.toJson(deviceMap));
    }


    public String getDeviceName(String mac) {
        // 从 SP 中获取现有的 map
        String jsonString = mInfoUtil.getString("RSDeviceNameMap");

        // Returns "" when no table is stored yet or the address has no entry.
        if (!TextUtils.isEmpty(jsonString)) {
            // 将 JSON 字符串转换回 Map
            HashMap<String, String> deviceMap = GsonUtils.fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
            }.getType());

            // 如果 map 中包含对应的 mac，返回对应的名字
            if (deviceMap.containsKey(mac)) {
                return deviceMap.get(mac);
            }
        }

        // 如果没有找到对应的 mac 或 map 为空，返回一个默认值
        return "";
    }





    /**
     * These keys share the store with the fixed keys above, so an identifier equal to
     * "lastConnectDeviceMac" or "RSDeviceNameMap" would overwrite that setting.
     */
    public void saveIdentifier(String identifier,String content){
        mInfoUtil.putString(identifier,content);
    }

    public String getIdentifier(String identifier){
        return mInfoUtil.getString(identifier,"");
    }

    public void saveGuideShow(String identifier,boolean isShow){
        mInfoUtil.putBoolean(identifier,isShow);
    }

    public boolean readGuideShow(String identifier){
        return  mInfoUtil.getBoolean(identifier,false);
    }


}
