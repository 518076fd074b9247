/*
 * Appends timestamped lines to per-tag text files in a log directory on external storage, opening
 * and closing the file on every call.
 */
package com.welvodor.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Appends one line, with the time, to log/&lt;tag&gt;.txt on external storage.
     */
    public static void appendLog(String tag, String text) {
        File dir = new File(Environment.getExternalStorageDirectory(), "log");
        // If the directory is missing and cannot be created, the line is dropped without logging
        // anything.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The true argument opens the file in append mode, and try-with-resources closes it even
        // when the write fails.
        try (FileWriter writer = new FileWriter(new File(dir, tag + ".txt"), true)) {
            writer.write(DateFormatUtils.format("yyyy-MM-dd HH:mm:ss") + " " + text + "\n");
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }
}
