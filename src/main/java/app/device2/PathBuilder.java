/*
 * Builds absolute path strings under the external storage root or under a USB path held in
 * AppState. Each argument is appended verbatim, so callers supply their own leading "/"
 * separators.
 */
package app.device2;

import android.text.TextUtils;

import app.settings.AppState;

public class PathBuilder {

    public static String erasablePath(String... middlePath) {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtils.getExternalPath())
                .append("/com_welvodor_iot")
                .append("/erasableDir");
        for (String s : middlePath) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String appPath(String... middlePath) {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtils.getExternalPath())
                .append("/com_welvodor_iot");
        for (String s : middlePath) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String tempPath(String... middlePath) {
        StringBuilder sb = new StringBuilder();
        sb.append(StorageUtils.getExternalPath())
                .append("/com_welvodor_iot");
        for (String s : middlePath) {
            // Every segment gets "_temp", so ("/a", "/b") gives "/a_temp/b_temp" after the app
            // directory.
            sb.append(s + "_temp");
        }
        return sb.toString();
    }


    public static String configPath(String... middlePath) {
        StringBuilder sb = new StringBuilder();
        // Without a USB path the result is an empty string and middlePath is ignored.
        if (!TextUtils.isEmpty(AppState.getInstance().getUsbPath())) {
            sb.append(AppState.getInstance().getUsbPath());
            for (String s : middlePath) {
                sb.append(s);
            }
            return sb.toString();
        }
        return sb.toString();
    }
}
