/*
 * Writes Logcat messages at error, debug, verbose and info level, each guarded by one global
 * enabled switch. Every public method joins its arguments with buildMessage and tags the line with
 * the caller's file name and line number from callerTag. As a result, the tag points at the code
 * that logged, not at this class.
 */
package com.welvodor.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志打印
 */
@SuppressWarnings("unused")
public class LogUtils {

    // 是否允许打印
    private static boolean enabled = true;

    /**
     *  开启日志打印
     * @param value true 允许，false 禁止
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * 打印异常信息
     * @param info 异常信息
     */
    public static void error(Object... info){

        if(!enabled) {
            return;
        }

        String tag = callerTag();
        String msg = buildMessage(info);
        Log.e(tag, msg);
    }

    /**
     * 打印调试信息
     * @param info 调试信息
     */
    public static void debug(Object... info){

        if(!enabled) {
            return;
        }

        String tag = callerTag();
        String msg = buildMessage(info);
        Log.d(tag, msg);
    }

    /**
     * 打印详细信息
     * @param info 详细信息
     */
    public static void verbose(Object... info){

        if(!enabled) {
            return;
        }

        String tag = callerTag();
        String msg = buildMessage(info);
        Log.v(tag, msg);
    }

    /**
     * 打印提示信息
     * @param info 提示信息
     */
    public static void info(Object... info){
        if(!enabled) {
            return;
        }

        String tag = callerTag();
        String msg = buildMessage(info);
        Log.i(tag, msg);
    }

    /**
     * 构建消息
     * @param info message参数
     * @return 消息
     */
    private static String buildMessage(Object... info) {
        StringBuilder sb = new StringBuilder();
        // Null arguments are dropped and each kept one is followed by a space, e.g. ("id", null,
        // 7) gives "id 7 ".
        for (Object i : info) {
            if(i != null){
                sb.append(i + " ");
            }
        }
        String msg = sb.toString();
        // With no arguments, or only nulls, the builder stays empty, so a fixed placeholder text
        // is logged instead of a blank line.
        return TextUtils.isEmpty(msg) ? "Logger : the printed message is empty!" : msg;
    }

    /**
     * 日志打印的标签：日志被调用的文件名和行数
     * @return 标签
     */
    private static String callerTag(){
        Throwable t = new Throwable();
        t = t.fillInStackTrace();

        // Frame 0 is callerTag and frame 1 is the public logging method, so index 2 is the line
        // that called it. Calling callerTag from any other depth would tag the wrong frame.
        StackTraceElement trace = t.getStackTrace()[2];
        String tag = "(" + trace.getFileName() + ":" + trace.getLineNumber() + ")";
        return tag;
    }
}
