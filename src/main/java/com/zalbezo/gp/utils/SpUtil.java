/*
 * Wraps one private SharedPreferences file, which sp() reopens on every call, with typed getters
 * and setters. The generic get and put choose the stored type from the runtime class of the
 * default or value. A key must therefore be read with a default of the same type it was written
 * with, since SharedPreferences throws ClassCastException on a mismatch. Writes use apply(), so
 * they return before the data reaches disk.
 */
package com.zalbezo.gp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one SharedPreferences file.
 */
public class SpUtil {
    private static final String FILE_NAME = "eyou_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value of the default's type (String, Boolean or Long), or the default.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return sp(context).getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp(context).getLong(key, (Long) defaultObject);
        }
        // Any other default, null included, reads as a String; a default such as an Integer fails
        // the String cast with ClassCastException.
        return sp(context).getString(key, (String) defaultObject);
    }

    /**
     * Stores a Boolean or Long as such, anything else as a String.
     */
    public static void put(Context context, String key, Object object) {
        if (object instanceof Boolean) {
            putBoolean(context, key, (Boolean) object);
        } else if (object instanceof Long) {
            putLong(context, key, (Long) object);
        } else {
            // Everything else is stored as its string form, so "1" and Integer 1 both store "1",
            // and a null value stores the text "null".
            putString(context, key, String.valueOf(object));
        }
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }
}
