/*
 * Wraps one private preferences file with put and get methods that pick the stored type at
 * runtime, plus language helpers that store an entry of LoginActivity.Language_list under a single
 * key.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirotia.classroom.activity.LoginActivity;

/**
 * All app settings live in one preferences file. The type of the value (or of the default when
 * reading) chooses the stored type.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "classroom";
    private static final String LANGUAGE = "language";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Strings and every other type fall here as their toString text: a Double 1.5 is saved
            // as "1.5" and reads back only as a String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background and returns at once, while the new value is
        // already visible to get.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default must have the type the key was stored with: reading a key saved as an
        // Integer with a String default throws ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default or any other type reads the key as a String.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * 当前语言代码，"zh"（默认）或 "mn"
     */
    public static String GetLanguage(Context context) {
        return prefs(context).getString(LANGUAGE, LoginActivity.Language_list[0]);
    }

    /**
     * index 为 LoginActivity.Language_list 的下标
     */
    public static void SetLanguage(Context context, int index) {
        // index must lie within Language_list or this throws ArrayIndexOutOfBoundsException; the
        // language code itself is stored, not the index.
        put(context, LANGUAGE, LoginActivity.Language_list[index]);
    }
}
