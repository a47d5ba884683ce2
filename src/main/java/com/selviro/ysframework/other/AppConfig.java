/*
 * Provides static app settings: the package name comes from AppUtils, while the version name,
 * version code, Bugly id and the debug and log switches are fixed values. isInitBugly is a mutable
 * static flag that other code may set. getHostUrl picks the server base URL at call time.
 */
package com.selviro.ysframework.other;

import com.blankj.utilcode.util.AppUtils;
import com.selviro.ysframework.app.MMkSdkManager;

/**
 * 功能：APP配置信息类
 */
public final class AppConfig {

    /**
     * 获取包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        return AppUtils.getAppPackageName();
    }

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        return "1.0.10";
    }

    /**
     * 获取版本编码
     *
     * @return 版本编码
     */
    public static int getVersionCode() {
        return 211;
    }

    public static String getBuglyId() {
        return "YOUR_BUGLY_APP_ID";
    }

    /**
     * 获取来决定是否bugly是否初始化
     */
    public static boolean isInitBugly;


    /**
     * Debug模式
     *
     * @return 是否为Debug模式
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * LOG输出
     *
     * @return 是否为LOG输出
     */
    public static boolean isLogEnable() {
        return false;
    }

    /**
     * HOST地址
     *
     * @return HOST地址URL
     */
    public static String getHostUrl() {
        // A non-null app.server.url system property overrides both built-in addresses.
        if (System.getProperty("app.server.url") != null) return System.getProperty("app.server.url");
        // This branch follows MMkSdkManager.isDebug, not isDebug() above, which always returns
        // false.
        if (MMkSdkManager.isDebug) {
            return "http://203.0.113.10:8084/";//测试地址
        } else {
            return "https://service.example:8086/";//正式地址
        }
    }


}
