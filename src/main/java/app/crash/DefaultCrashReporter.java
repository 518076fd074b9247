/*
 * Reports crashes by becoming the process-wide default uncaught exception handler, and moves log
 * work onto a lazily created thread pool. Both report() and the crash path wrap messages in
 * LogWriteTask runnables and pass them to submitTask, which calls ensureExecutor first so the pool
 * exists. On a crash, the stack text is formatted and appended at once to the daily crash file
 * when LogFiles.writeEnabled is set. It is queued for upload when uploading is enabled and the
 * network is up, and a restart broadcast is sent last. install must run before crashes are
 * captured; uninstall restores the handler captured when the class loaded.
 */
package app.crash;

import android.content.Context;
import android.util.Log;

import app.crash.task.LogWriteTask;
import app.device.DeviceControlUtils;
import app.device2.NetworkUtil;
import app.log.DeviceInfoUtils;
import app.log.LogFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DefaultCrashReporter
        implements CrashReporter, Thread.UncaughtExceptionHandler {

    /**
     * The canonical class name is also given to every pool thread as its name and used as the tag
     * for crash uploads.
     */
    public final static String TAG = DefaultCrashReporter.class.getCanonicalName();

    /**
     * 默认的 UncaughtExceptionHandler
     */
    public static Thread.UncaughtExceptionHandler defaultHandler
            = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Android 系统执行环境
     */
    public Context context;

    /**
     * 异步ExecutorService
     */
    public ExecutorService executor = null;

    /**
     * ExecutorService线程数量
     */
    public int threadCount = 1;

    /**
     * 构造函数
     */
    public DefaultCrashReporter(Context context) {
        this.context = context;
        // The pool is sized to the processor count, so queued tasks can run in parallel;
        // ensureExecutor reads this value when it builds the pool.
        this.threadCount = Runtime.getRuntime().availableProcessors();
    }

    /**
     * 获取处理的tag (即文件的工具标记)
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * 提交日志任务
     */
    @Override
    public boolean report(String tag, String errorMessage, int writeFlag) {
        // Returns false without queuing anything when logging is switched off globally; true only
        // means the task was queued, not that it was written or uploaded.
        if (!LogFiles.enabled) {
            return false;
        }

        submitTask(new LogWriteTask(
                this.context, tag, errorMessage, writeFlag));

        return true;
    }

    /**
     * 安装 CrashReporter
     * 作为 Thread 的默认UncaughtExceptionHandler
     */
    @Override
    public boolean install() {
        // Replaces the default handler for every thread in the process, so a crash on any thread
        // without its own handler reaches uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
        return true;
    }

    /**
     * 卸载CrashReporter, 使用默认的UncaughtExceptionHandler
     */
    @Override
    public boolean uninstall() {
        // Restores the handler captured when this class was first loaded, not whatever handler was
        // the default just before install.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        return true;
    }

    /**
     * 格式化日志
     */
    public final String formatCrashLog(String stackTrace) {
        // Output has four parts, each ended by a newline: a '#' line with Date.toString(), a start
        // marker line, the stack text, then an end marker line.
        StringBuilder msgContent = new StringBuilder()
                .append("#").append(new Date().toString()).append("\n")
                .append("#------------AndroidRuntime crash start------------\n")
                .append(stackTrace)
                .append("\n#------------AndroidRuntime crash end------------\n");

        return msgContent.toString();
    }

    /**
     * 确认executor线程池可用
     */
    public final void ensureExecutor() {
        // A live pool is reused, and a null or shut-down one is rebuilt, so callers never have to
        // create it themselves.
        if (this.executor != null && !this.executor.isShutdown()) {
            return;
        }

        if (this.threadCount < 0) {
            this.threadCount = 1;
        }

        // A fixed pool of threadCount threads; extra tasks wait in its queue until a thread is
        // free.
        this.executor = Executors.newFixedThreadPool(
                this.threadCount, new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r);
                        // Pool threads run one step below normal priority and carry the class tag
                        // as their name.
                        t.setPriority(Thread.NORM_PRIORITY -1);
                        t.setName(DefaultCrashReporter.getTag());
                        return t;
                    }
                });
    }

    /***
     * 将错误日志写入SD卡中
     * @param logContent 错误日志
     */
    public final String writeCrashLogToFile(String logContent) {
        // Returns null without writing anything when external storage is not mounted.
        if (DeviceInfoUtils.isSdCardMounted()) {
            FileOutputStream fout = null;
            try {
                // getCrashLogPath also prunes old crash files before naming today's file; a null
                // path makes the File constructor throw, which lands in the catch and yields null.
                String logFilePath = LogFiles.getCrashLogPath(this.context);
                File file = new File(logFilePath);
                // Opens in append mode, so several crashes on the same day collect in one file.
                fout = new FileOutputStream(file, true);
                String newline = System.getProperty("line.separator");
                OutputStreamWriter osw = new OutputStreamWriter(fout, "utf-8");
                osw.write(DeviceInfoUtils.identity(logContent));
                osw.flush();
                fout.flush();
                fout.close();
                // Success returns the path written; the close in finally repeats this one and only
                // matters when an exception skipped it.
                return logFilePath;
            } catch (Exception e) {
                Log.e(TAG, "write crash log failed", e);
                return null;
            } finally {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return null;
    }


    /**
     * 提交任务
     */
    public final void submitTask(Runnable r) {
        // Must come before submit, because the pool is created lazily and may have been shut down.
        ensureExecutor();

        this.executor.submit(r);
    }

    /**
     * 未捕获异常处理
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // 1, 获取 stack trace
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // The text starts with the exception message (the literal 'null' when there is none),
            // then the full trace of e, then a trace for each cause, following getCause until it
            // is null.
            pw.append(e.getMessage());
            e.printStackTrace(pw);
            String stackTrace = Log.getStackTraceString(e);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            String msgContent = formatCrashLog(sw.toString());
            pw.close();

            //2, 写 crash log
            String logFilePath = null;
            // Written on the crashing thread itself, so the record is on disk before the restart
            // broadcast goes out.
            if (LogFiles.writeEnabled) {
                logFilePath = writeCrashLogToFile(msgContent);
            }

            //3, 上传 crash log
            if (LogFiles.uploadEnabled && NetworkUtil.isNetworkAvailable(this.context)) {
                // Upload goes through the pool with flag 4, meaning upload only; it is skipped
                // when the network is unavailable.
                submitTask(new LogWriteTask(
                        this.context,
                        TAG,
                        msgContent,
                        4
                ));
            }
        } catch (Exception ex) {
        }

        // Runs even if collecting or writing failed, because every exception inside the try is
        // swallowed.
        DeviceControlUtils.sendRestartBroadcast(context);
    }

}
