/*
 * Keeps the mother's pregnancy details, a token and several screen choices in one preference file
 * named by USER_INFO, through a PreferencesUtil kept in a static field. Every accessor first calls
 * getPreferencesUtil, so the first Context passed in creates the instance and later contexts are
 * not used. Each value sits under its own literal string key, written by a setter and read by the
 * matching getter. No getter depends on another, so values can be written and read in any order.
 */
package com.taltavel.util;

import android.content.Context;

import com.elnovo.jjs.elnovo.utils.PreferencesUtil;
import com.taltavel.model.MotherInfo;

public class UserInfoManager {
    /**
     * 用户信息缓存文件名
     */
    public static final String USER_INFO = "userinfo_propertiesInfo";
    /**
     * Public and static, so it is shared by every caller; when it is null, the next accessor
     * builds a new instance.
     */
    public static PreferencesUtil mInfoUtil;

    private static PreferencesUtil getPreferencesUtil(Context context) {
        // Only the first call made while the field is still null uses its context.
        if (mInfoUtil == null) {
            mInfoUtil = new PreferencesUtil(context, USER_INFO);
        }
        return mInfoUtil;
    }

    /**
     * 保存母亲信息
     *
     * @param context
     * @param motherInfo
     */
    public static void saveMotherInfo(Context context, MotherInfo motherInfo) {
        // Field names differ from keys: expectedDate is stored as "birthDate", gravidaWeek as
        // "gestage" and usableCount as "useableCount". A null motherInfo throws before anything is
        // written.
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putString("birthDate", motherInfo.expectedDate);
        mInfoUtil.putString("gestage", motherInfo.gravidaWeek);
        mInfoUtil.putString("useableCount", motherInfo.usableCount);
    }

    /**
     * 获取预产期
     *
     * @param context 上下文
     * @return String
     */
    public static String getBirthInfo(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // Returns the value saved from motherInfo.expectedDate under "birthDate".
        return mInfoUtil.getString("birthDate");
    }

    /**
     * 获取孕周
     *
     * @param context 上下文
     * @return String
     */
    public static String getBirthWeek(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // Returns what saveMotherInfo wrote from gravidaWeek.
        return mInfoUtil.getString("gestage");
    }

    /**
     * 是否可以自动提问
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean getCanAutoAsk(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        String canAutoAsk = mInfoUtil.getString("useableCount");
        // True only when the stored text is exactly "-1"; any other value, including a missing
        // one, gives false. The text is compared, not parsed, so " -1" or "-01" also give false.
        return "-1".equals(canAutoAsk);
    }

    /**
     * 缓存token
     *
     * @param context
     */
    public static void saveToken(Context context, String token) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putString("token", token);
    }

    /**
     * 获取token
     *
     * @param context
     * @return
     */
    public static String getToken(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getString("token");
    }


    /**
     * 记录listview中按照Foco或TanXian点击的位置
     *
     * @param context
     */
    public static void setFocoIndex(Context context, int index) {
        mInfoUtil = getPreferencesUtil(context);
        // The key is a literal repeated in the setter and its getter, so renaming it on one side
        // alone would split the value.
        mInfoUtil.putInt("focoIndex", index);
    }

    /**
     * 获取listview中按照Foco或TanXian点击的位置
     *
     * @param context
     * @return
     */
    public static int getFocoIndex(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // Unlike the other int getters, no default is passed, so the result for an absent key is
        // whatever PreferencesUtil's one-argument getInt returns.
        return mInfoUtil.getInt("focoIndex");
    }


    /**
     * 记录所选择的实时胎动统计时间
     *
     * @param context
     * @param index
     */
    public static void setTDIndex(Context context, int index) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putInt("tdIndex", index);
    }

    public static int getTDIndex(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // Defaults to 1 when nothing is stored, while jmIndex and autoCompleteIndex default to 0.
        return mInfoUtil.getInt("tdIndex", 1);
    }

    /**
     * 记录所选择的实时脉率
     *
     * @param context
     * @param index
     */
    public static void setJMIndex(Context context, int index) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putInt("jmIndex", index);
    }

    public static int getJMIndex(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getInt("jmIndex", 0);
    }

    /**
     * 设置语音识别结果是否自动填充
     *
     * @param context
     * @param check
     */
    public static void setAutoComplete(Context context, boolean check) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putBoolean("autoComplete", check);
    }

    public static boolean getAutoComplete(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getBoolean("autoComplete", false);
    }

    /**
     * 记录自动填充所选择的位置
     *
     * @param context
     * @param index
     */
    public static void setAtCompleteIndex(Context context, int index) {
        mInfoUtil = getPreferencesUtil(context);
        // autoCompleteIndex is a separate key from the autoComplete flag, so the chosen position
        // is kept even while the flag is false.
        mInfoUtil.putInt("autoCompleteIndex", index);
    }

    public static int getAtCompleteIndex(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getInt("autoCompleteIndex", 0);
    }

    /**
     * Evaluation询问页面的双胎单胎问题
     *
     * @param context
     * @param checked
     */
    public static void setSingleDouble(Context context, boolean checked) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putBoolean("singleDouble", checked);
    }

    public static boolean getSingleDouble(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getBoolean("singleDouble", false);
    }

    /**
     * 在录制过程中，自动显示FoCo中部分参数和直线、法线
     *
     * @param context
     * @param check
     */
    public static void setFocoLine(Context context, boolean check) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putBoolean("focoLine", check);
    }

    public static boolean getFocoLine(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // focoLine is the one flag here that defaults to true; autoComplete, singleDouble,
        // autoFhrLine and rtLine default to false.
        return mInfoUtil.getBoolean("focoLine", true);
    }

    /**
     * 在录制过程中，自动显示FHR波形中部分参数和直线
     *
     * @param context
     * @param check
     */
    public static void setAutoFhrLine(Context context, boolean check) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putBoolean("autoFhrLine", check);
    }

    public static boolean getAutoFhrLine(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getBoolean("autoFhrLine", false);
    }

    /**
     * 在录制过程中，自动显示实时胎动统计和实时脉率值
     *
     * @param context
     * @param check
     */
    public static void setRTLine(Context context, boolean check) {
        mInfoUtil = getPreferencesUtil(context);
        // rtLine and autoFhrLine are separate keys, so setting one leaves the other as stored.
        mInfoUtil.putBoolean("rtLine", check);
    }

    public static boolean getRTLine(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        return mInfoUtil.getBoolean("rtLine", false);
    }
}
