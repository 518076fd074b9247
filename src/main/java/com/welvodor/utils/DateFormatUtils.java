package com.welvodor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateFormatUtils {

    /**
     * The current time in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
