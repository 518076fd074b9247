/*
 * Reads and writes single values in the private preferences file "welvodorXmlData" through one
 * shared instance, choosing the typed SharedPreferences accessor from the runtime class of the
 * value passed in. get uses that value both as the type selector and as the default returned when
 * the key is absent; put writes it and hands the editor to EditorCompat to apply or commit.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储和读取类
 */
public class PrefsStore {

    public static PrefsStore instance;

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public Object get(Context context, String key, Object typeObj) {
        Object result;
        SharedPreferences preferences = context.getSharedPreferences("welvodorXmlData",
                Context.MODE_PRIVATE);
        // Example: passing Integer 0 calls getInt(key, 0), which returns 0 for a missing key and
        // throws ClassCastException if the key holds a non-int value.
        if (typeObj instanceof String) {
            result = preferences.getString(key, (String) typeObj);
        } else if (typeObj instanceof Integer) {
            result = preferences.getInt(key, (Integer) typeObj);
        } else if (typeObj instanceof Boolean) {
            result = preferences.getBoolean(key, (Boolean) typeObj);
        } else if (typeObj instanceof Float) {
            result = preferences.getFloat(key, (Float) typeObj);
        } else if (typeObj instanceof Long) {
            result = preferences.getLong(key, (Long) typeObj);
        } else {
            // Any other type, including a null typeObj, yields null without reading the file.
            result = null;
        }

        return result;
    }


    public void put(Context context, String key, Object typeObj) {
        SharedPreferences preferences = context.getSharedPreferences("welvodorXmlData",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (typeObj instanceof String) {
            editor.putString(key, (String) typeObj);
        } else if (typeObj instanceof Integer) {
            editor.putInt(key, (Integer) typeObj);
        } else if (typeObj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) typeObj);
        } else if (typeObj instanceof Float) {
            editor.putFloat(key, (Float) typeObj);
        } else if (typeObj instanceof Long) {
            editor.putLong(key, (Long) typeObj);
        } else {
            // Other types are stored as their toString text, so reading them back needs a String
            // default; a null value throws NullPointerException here.
            editor.putString(key, typeObj.toString());
        }
        EditorCompat.getInstance().applyOrCommit(editor);
    }
}
