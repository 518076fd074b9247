/*
 * Appends timestamped text lines to a log file in the app's cache directory, writing on one
 * background thread. init sets the path and then either deletes the old file or queues a newline
 * after its contents. log and errorLog queue LogWriteTask jobs that call logToLocal, which opens,
 * appends to and closes the file for each message.
 */
package com.welvodor.facent.hc;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welvodor.utils.DateFormatUtils;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LogThread {
    public static final LogThread INSTANCE = new LogThread();

    private static String LOG_NAME = "facent_sdk_log.txt";
    private static String fullPath;
    /**
     * One worker thread runs all file writes in submission order, so lines from concurrent callers
     * never interleave.
     */
    private static final ExecutorService pool = Executors.newSingleThreadExecutor();

    private LogThread() {
    }

    public final void init(@NotNull Context context, boolean keepBefore) {
        File cFile;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            cFile = context.getExternalCacheDir();
        } else {
            cFile = context.getCacheDir();
        }
        fullPath = cFile.getAbsolutePath() + File.separator + LOG_NAME;
        if (!keepBefore) {
            File logFile = new File(fullPath);
            if (!logFile.exists()) {
                logFile = null;
            }
            if (logFile != null) {
                logFile.delete();
            }
        } else {
            pool.submit((Runnable)LogFlushTask.INSTANCE);
        }
    }

    final void logToLocal(String msg) {
        // The path is checked when the task runs, not when it is queued. A message whose task runs
        // before init has set fullPath is discarded.
        if (TextUtils.isEmpty(fullPath)) {
            return;
        }
        FileWriter writer = null;
        try {
            // Append mode keeps earlier lines, and each message reopens the file and closes it
            // again.
            writer = new FileWriter(fullPath, true);
            writer.write(msg);
            writer.flush();
        } catch (Exception e) {
            // 写入失败时忽略
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception exception) {
                }
            }
        }
    }

    public final void log(@NotNull String msg) {
        String ts = DateFormatUtils.format("yyyy-MM-dd HH:mm:ss");
        pool.submit(new LogWriteTask(ts + ": " + msg + "\n"));
    }

    public final void errorLog(@NotNull String msg) {
        this.log("[Error] " + msg);
    }
}
