/*
 * Stores a few user values in a preferences store named "UserInfoSpUtils", behind a lazily created
 * single instance. initUserInfoSpUtils must run before any save or read, because every accessor
 * goes through mInfoUtil, which is null until then.
 */
package com.elnovo.jjs.elnovo.utils;

import android.app.Application;

/**
 * 用户信息缓存单例
 */

public class UserInfoSpUtils {

    public static final String Download_ID = "downloadId";
    private static UserInfoSpUtils mUserInfoSpUtils;
    private PreferencesUtil mInfoUtil = null;

    // 在application中进行初始化
    public void initUserInfoSpUtils(Application application) {
        mInfoUtil = new PreferencesUtil(application, "UserInfoSpUtils");
    }

    /**
     * The lock is taken only while the instance is still null, and the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static UserInfoSpUtils getInstance() {
        if (mUserInfoSpUtils == null) {
            synchronized (UserInfoSpUtils.class) {
                if (mUserInfoSpUtils == null) {
                    mUserInfoSpUtils = new UserInfoSpUtils();
                }
            }
        }
        return mUserInfoSpUtils;
    }

    /**
     * 保存最后一次连接的fhr设备
     */
    public void saveLastFHRConnectDeviceMac(String mac) {
        mInfoUtil.putString("lastFhrConnectDeviceMac", mac);
    }

    /**
     * 读取最后一次连接的fhr设备
     */
    public String readLastFHRConnectDeviceMac() {
        return mInfoUtil.getString("lastFhrConnectDeviceMac");
    }

    public void setDownloadId(long downloadId) {
        mInfoUtil.putLong(Download_ID, downloadId);
    }

    public long getDownLoadId() {
        // Passes -1 as the fallback for when no id has been stored.
        return this.mInfoUtil.getLongDefault(Download_ID, -1L);
    }

}
