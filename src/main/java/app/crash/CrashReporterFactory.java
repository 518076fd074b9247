/*
 * Lazily builds one shared DefaultCrashReporter; the context passed on the first call is kept, and
 * later contexts are ignored.
 */
package app.crash;

import android.content.Context;

public class CrashReporterFactory {

    public static CrashReporter instance;

    public static synchronized CrashReporter getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultCrashReporter(context);
        }
        return instance;
    }
}
