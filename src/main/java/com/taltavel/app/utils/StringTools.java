/*
 * Static string helpers: a blank-or-"null" check, and a mapping from lease unit codes to Chinese
 * unit characters.
 */
package com.taltavel.app.utils;

public class StringTools {

    public static boolean isEmptyString(String string) {
        // The value is trimmed before comparing, so " null " counts as empty but "NULL" does not.
        return string == null || string.trim().equals("null") || string.trim().length() == 0 ? true : false;
    }

//    1=日 2=月，3=年
    public static String expiresUnit(String expiresUnit) {
        // The codes match RenGoodsInfo.expiresUnit; null or any other code, such as "4", gives an
        // empty string.
        if (expiresUnit != null) {
            switch (expiresUnit) {
                case "1":
                    return "日";
                case "2":
                    return "月";
                case "3":
                    return "年";
            }
        }
        return "";
    }
}
