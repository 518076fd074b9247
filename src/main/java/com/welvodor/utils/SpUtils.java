/*
 * Reads and writes single values in a private SharedPreferences file named by the caller. The
 * typed getter or putter is chosen from the runtime class of the value passed in.
 */
package com.welvodor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储和读取, in the preferences file the caller names
 */
public class SpUtils {

    /**
     * The default's type picks the getter; any other type gives null.
     */
    public static Object get(Context context, String prefsName, String key, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A null default matches no branch and gives null. If the stored value has a different
        // type than the default, the SharedPreferences getter throws ClassCastException.
        if (defaultValue instanceof String) {
            return preferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    /**
     * Types not listed are stored as their toString text.
     */
    public static void put(Context context, String prefsName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Needs a non-null value. e.g. a Double 1.5 becomes "1.5", which get returns only when
            // called with a String default.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a failed write is never reported to the caller.
        editor.apply();
    }
}
