/*
 * Stores string settings in one private preferences file through a single shared editor. The
 * static block fetches the application context at class load, so the first use must come after
 * that context is available. Keys that are not set read back as an empty string.
 */
package app.util.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvodor.iot.ADPlayerApp;

/**
 *  Shared Prefs wrapper.
 */
public class SharedPrefs {

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public static Context appContext;

    static {
        appContext = ADPlayerApp.getAppContext();
        prefs = appContext.getSharedPreferences("iotSpfs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void putValue(String key, String value) {
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread before returning.
        editor.commit();
    }

    public static String getValue(String key) {
        return prefs.getString(key, "");
    }

    public static void setDispatchHost(String host) {
        putValue("dispatch", host);
    }

    public static String getDispatchHost() {
        String dispatchHost = prefs.getString("dispatch", "");
        // An unset or empty value is replaced by a built-in default, which is saved so later reads
        // return it directly.
        if (TextUtils.isEmpty(dispatchHost)) {
            String defaultHost = "http://dispatcher.example";
            setDispatchHost(defaultHost);
            return defaultHost;
        }
        return dispatchHost;
    }

    public static String getCdnHost() {
        return prefs.getString("cdnhost", "");
    }

    public static void setCdnHost(String host) {
        putValue("cdnhost", host);
    }

    public static void setFailEvent(String v) {
        putValue("failevent", v);
    }

    public static String getFailEvent() {
        return prefs.getString("failevent", "");
    }

    public static void setToken(String token) {
        putValue("token", token);
    }

    public static String getToken() {
        return prefs.getString("token", "");
    }
}
