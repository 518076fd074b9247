/*
 * Static logging helpers that write to android.util.Log only when verbose logging is enabled for
 * one fixed tag, and prefix each message with the calling method's name and line number. Methods
 * without a tag use the caller's source file name as the tag, while the *WithTag variants take the
 * tag from their argument. All caller details come from walking the current thread's stack past
 * AppLog's own frames.
 */
package app.device2;

import android.util.Log;

public class AppLog {
    /**
     * Read once at class load, and every log method returns immediately while it is false. It is
     * public and not final, so other code can switch logging at runtime.
     */
    public static boolean isDebug = Log.isLoggable("adVideoPlayer", Log.VERBOSE);


    public static void verbose(String message) {
        if (!isDebug) {
            return;
        }

        Log.v(callerFileName(), callerLocation() + message);
    }


    public static void verboseWithTag(String tag, String message) {
        if (!isDebug) {
            return;
        }

        Log.v(tag, callerLocation() + message);
    }


    public static void debug(String message) {
        if (!isDebug) {
            return;
        }

        Log.d(callerFileName(), callerLocation() + message);
    }


    public static void debugWithTag(String tag, String message) {
        if (!isDebug) {
            return;
        }

        Log.d(tag, callerLocation() + message);
    }

    public static void info(String message) {
        if (!isDebug) {
            return;
        }

        Log.i(callerFileName(), callerLocation() + message);
    }

    public static void infoWithTag(String tag, String message) {
        if (!isDebug) {
            return;
        }

        Log.i(tag, callerLocation() + message);
    }


    public static void error(String message) {
        if (!isDebug) {
            return;
        }

        Log.e(callerFileName(), callerLocation() + message);
    }


    public static void errorWithTag(String tag, String message) {
        if (!isDebug) {
            return;
        }

        Log.e(tag, callerLocation() + message);
    }


    public static String callerLocation() {
        return "[" + callerMethodName() + "()-" + callerLineNumber() + "]: ";
    }

    /**
     * The caller is the first frame below AppLog's own, however deep the log call and whatever
     * frames the VM puts on top (Android's stack starts with VMStack, the JVM's does not).
     */
    private static StackTraceElement caller() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int i = 0;
        while (!stackTraceElements[i].getClassName().equals(AppLog.class.getName())) {
            i++;
        }
        while (stackTraceElements[i].getClassName().equals(AppLog.class.getName())) {
            i++;
        }
        return stackTraceElements[i];
    }

    public static String callerFileName() {
        String fileName = caller().getFileName();
        // strip the ".java" extension
        fileName = fileName.substring(0, fileName.length() - 5);
        return fileName;
    }

    public static int callerLineNumber() {
        return caller().getLineNumber();
    }

    public static String callerMethodName() {
        return caller().getMethodName();
    }
}
