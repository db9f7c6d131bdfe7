/*
 * Static typed access to the app's private preferences file named config. setParam and getParam
 * pick the String, Integer, Boolean, Float or Long accessor from the value's runtime class, and
 * removeParam and clearAllParam delete entries. Each call reopens the file and commits
 * synchronously.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferencesUtils {


    /**
     * A cached handle that every method reassigns; no method reads it before setting it.
     */
    private static SharedPreferences sharePreferners;

    private static final String FILENAME = "config";

    public static void setParam(Context context, String key, Object value) {
        // The value's runtime class name picks the typed setter; a null value throws here, and any
        // other type commits without writing anything.
        String type = value.getClass().getSimpleName();
        sharePreferners = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferners.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        editor.commit();
    }

    /**
     * The default's class picks the typed getter, so the default must match the stored type. With
     * level stored as 1, passing 0 returns 1, while passing "0" fails with ClassCastException. Any
     * other default type is returned as is, and a null default throws.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        sharePreferners = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
        String type = defaultValue.getClass().getSimpleName();
        if ("String".equals(type)) {
            return sharePreferners.getString(key, (String) defaultValue);
        } else if ("Integer".equals(type)) {
            return sharePreferners.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(type)) {
            return sharePreferners.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(type)) {
            return sharePreferners.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(type)) {
            return sharePreferners.getLong(key, (Long) defaultValue);
        }
        return defaultValue;
    }

    public static void removeParam(Context context, String key) {
        // A null or empty key leaves the file untouched.
        if (!TextUtils.isEmpty(key)) {
            sharePreferners = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePreferners.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    public static void clearAllParam(Context context) {
        // Removes every key in config, including the login data that OutTimeUtils resets key by
        // key.
        sharePreferners = context.getSharedPreferences(FILENAME, context.MODE_PRIVATE);
        if (sharePreferners != null) {
            sharePreferners.edit().clear().commit();
        }
    }
}
