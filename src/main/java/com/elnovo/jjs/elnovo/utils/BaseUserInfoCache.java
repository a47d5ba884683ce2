/*
 * Stores and reads the "show privacy" flag in the USER_INFO preferences file, through one
 * PreferencesUtil that is created lazily and shared by both accessors.
 */
package com.elnovo.jjs.elnovo.utils;

import android.content.Context;

public class BaseUserInfoCache {
    public static final String USER_INFO = "userinfo_propertiesInfo";

    public static PreferencesUtil mInfoUtil;

    /**
     * Only the first Context passed is used to build the instance; later calls reuse it whatever
     * context they pass.
     */
    private static PreferencesUtil getPreferencesUtil(Context context) {
        if (mInfoUtil == null) {
            mInfoUtil = new PreferencesUtil(context, USER_INFO);
        }
        return mInfoUtil;
    }

    /**
     * 保存 isShowPrivacy
     */
    public static void savaIsShowPrivacy(Context context, boolean isShowPrivacy) {
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putBoolean("IsShowPrivacy", isShowPrivacy);
    }

    /**
     * 获取 isShowPrivacy
     */
    public static boolean getIsShowPrivacy(Context context) {
        mInfoUtil = getPreferencesUtil(context);
        // Reads false when the flag was never saved.
        return mInfoUtil.getBoolean("IsShowPrivacy", false);
    }

}
