/*
 * Treats null, empty, and the literal text "null" as empty.
 */
package com.elnovo.jjs.elnovo.utils;

/**
 * 字符串工具类
 */

public class StringUtil {
    public static boolean isEmptyWithNull(String strData) {
        return strData == null || strData.length() == 0 || "null".contentEquals(strData);
    }
}
