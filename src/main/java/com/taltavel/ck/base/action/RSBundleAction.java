/*
 * Default methods that read typed values from a Bundle supplied by the implementer through
 * getBundle. Each getter calls getBundle first. When that returns null, the getter falls back to
 * the caller's default, or to null for object types. Each one-argument numeric getter passes 0 to
 * its two-argument form, and getBoolean passes false, so a missing Bundle, a missing key and a
 * stored zero or false all look the same to the caller.
 */
package com.taltavel.ck.base.action;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public interface RSBundleAction {
    // 获取Bundle对象
    Bundle getBundle();

    default int getInt(String key) {
        // Passes 0 as the default, so getInt returns 0 both when the key is absent and when 0 was
        // stored.
        return getInt(key, 0);
    }

    default int getInt(String key, int defaultValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getInt(key, defaultValue);
    }

    default long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * The default is declared int and is widened to long for the Bundle call, so getLong("k", 5)
     * returns 5L when "k" is absent.
     */
    default long getLong(String key, int defaultValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getLong(key, defaultValue);
    }

    default float getFloat(String key) {
        return getFloat(key, 0);
    }

    /**
     * The int default is widened to float, so getFloat("k", 2) returns 2.0f when "k" is absent.
     */
    default float getFloat(String key, int defaultValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getFloat(key, defaultValue);
    }

    default double getDouble(String key) {
        return getDouble(key, 0);
    }

    default double getDouble(String key, int defaultValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getDouble(key, defaultValue);
    }

    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    default boolean getBoolean(String key, boolean defaultValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getBoolean(key, defaultValue);
    }

    /**
     * Returns null both when there is no Bundle and when the key is absent or holds no String.
     */
    default String getString(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getString(key);
    }

    default <P extends Parcelable> P getParcelable(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        // The result is cast unchecked to the caller's P, so a value of another Parcelable type
        // fails with ClassCastException where it is assigned.
        return bundle.getParcelable(key);
    }

    /**
     * The declared return type is Serializable rather than S, so callers cast the result to their
     * own type.
     */
    default <S extends Serializable> Serializable getSerializable(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getSerializable(key);
    }

    default ArrayList<String> getStringArrayList(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getStringArrayList(key);
    }

    default ArrayList<Integer> getIntegerArrayList(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getIntegerArrayList(key);
    }

}
