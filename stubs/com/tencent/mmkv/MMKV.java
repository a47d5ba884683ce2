/*
 * Stand-in for MMKV, whose served build is native only (its .so files do not load on the JVM):
 * the same key-value store kept in the platform's SharedPreferences, one file per store. Only the
 * members the code calls.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static Context sContext;
    private static String sRootDir;

    private final SharedPreferences mStore;

    private MMKV(SharedPreferences store) {
        mStore = store;
    }

    /** Must come before the first store is opened; returns the root directory of the stores. */
    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sRootDir = new File(sContext.getFilesDir(), "mmkv").getAbsolutePath();
        return sRootDir;
    }

    public static MMKV defaultMMKV() {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(sContext.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            mStore.edit().remove(key).apply();
        } else {
            mStore.edit().putString(key, value).apply();
        }
        // Always returns true here, while MMKV returns the result of its native write, which can
        // be false.
        return true;
    }

    /** The stored text, or null when there is none. */
    public String decodeString(String key) {
        return mStore.getString(key, null);
    }
}
