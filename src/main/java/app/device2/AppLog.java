package app.device2;

import android.util.Log;

public class AppLog {
    /**
     * This is read once, when the class loads. When it is false, every method logs nothing,
     * including error. The field is public and not final, so it can be changed at runtime.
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
     * The public log methods call this directly, one frame shallower than callerLocation, so the
     * caller is at index 4 here and at index 5 in the two helpers below.
     */
    public static String callerFileName() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String fileName = stackTraceElements[4].getFileName();
        // strip the ".java" extension
        fileName = fileName.substring(0, fileName.length() - 5);
        return fileName;
    }

    public static int callerLineNumber() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[5].getLineNumber();
    }

    public static String callerMethodName() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[5].getMethodName();
    }
}
