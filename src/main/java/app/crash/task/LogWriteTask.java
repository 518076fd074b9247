/*
 * Sends one log message through the output channels chosen by a flag mask. run() first checks
 * context, tag and content. For the flag value 5 it writes only the USB log; otherwise it handles
 * bits 1, 2 and 4 separately: debug output, an append to today's log file, and an asynchronous
 * upload. writeLogFile picks the file through LogFiles, gives a new file a system info header, and
 * appends the entry built by buildLogEntry.
 */
package app.crash.task;

import android.content.Context;
import android.text.TextUtils;

import app.device2.AppLog;
import app.device2.FileUtils;
import app.device2.PackageUtils;
import app.log.DeviceInfoUtils;
import app.log.LogFiles;
import app.network.RetrofitFactory;
import app.settings.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogWriteTask implements Runnable {

    public Context context;
    public String content;
    public String tag;
    /**
     * A bit mask read in run(); the exact value 5 is a separate mode, not bits 1 and 4 together.
     */
    public int flags;

    /**
     * 构造函数
     * @param tag 记录文件日志中的tag
     * @param content 记录文件日志
     * @param flags 日志写标记 (1: 调试输出, 2: 写日志文件, 4: 上传, 5: 写U盘日志)
     */
    public LogWriteTask(Context context, String tag, String content, int flags) {
        this.context = context;
        this.content = content;
        this.tag = tag;
        this.flags = flags;
    }

    /**
     * 拼接一条日志记录
     * @param logContent 日志内容
     * @param headMessage 日志文件头, 为空时不添加
     */
    public final String buildLogEntry(String logContent, String headMessage) {
        StringBuilder msgContent = new StringBuilder();
        // The header goes first, on its own line, and only when it is non-empty; writeLogFile
        // passes one only for a newly created file.
        if (!TextUtils.isEmpty(headMessage)) {
            msgContent.append(headMessage).append("\n");
        }
        // The date is followed directly by the content with no separator, giving for example the
        // date text then 'ms:123 [net]up'.
        msgContent.append(new Date().toString())
                .append(logContent).append("\n");
        return msgContent.toString();
    }

    public final void writeLogFile(String logContent, boolean useLogPath) {
        if (DeviceInfoUtils.isSdCardMounted()) {
            try {
                String headMessage = "";
                // true selects the cached daily file in the general log directory; false selects
                // the daily file in the USB log directory.
                String fileName = useLogPath ? LogFiles.getTodayLogPath(context) :
                        LogFiles.getUsbLogPath(context);
                File file = new File(fileName);
                // A missing path, or a directory sitting where the file should be, is cleared and
                // created as a new file, so the system info header is written once per new file.
                if (!file.exists() || file.isDirectory()) {
                    FileUtils.deleteRecursively(file);
                    // 新文件追加系统信息头
                    file.createNewFile();
                    headMessage = DeviceInfoUtils.buildSystemInfo(this.context);
                }
                String newline = System.getProperty("line.separator");
                // Append mode; the stream is closed in finally even if the write fails.
                FileOutputStream fout = new FileOutputStream(file, true);
                try {
                    OutputStreamWriter osw = new OutputStreamWriter(fout, "utf-8");
                    osw.write(DeviceInfoUtils.identity(buildLogEntry(logContent, headMessage)));
                    osw.flush();
                    fout.flush();
                } finally {
                    fout.close();
                }
            } catch (Exception e) {
                // Any failure, including a null path from LogFiles, is only printed, and nothing
                // is retried.
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传错误日志
     */
    public final void uploadErrorLog(String tag, String errorMsg) {
        // Sends the request asynchronously with the tag-free message, registration code, version
        // and package name; both callbacks are empty, so success or failure goes unnoticed.
        RetrofitFactory.createWithBaseUrl(this.context, "http://log-server.example/")
                .reportLog("UploadErrorLog",
                        AppState.getInstance().getRegCode().getRegcode(),
                        errorMsg,
                        PackageUtils.getVersionName(context),
                        PackageUtils.getPackageName(context),
                        "YOUR_PRODUCT_CODE"
                )
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * 任务执行体
     */
    @Override
    public void run() {
        // Quietly skips tasks that have no context, or an empty tag or content.
        if (this.context == null) {
            return;
        }
        if (TextUtils.isEmpty(content)
                || TextUtils.isEmpty(tag)) {
            return;
        }

        // 写入U盘日志
        if (this.flags == 5) {
            // The value 5 writes only the USB log and returns, so it never triggers the debug or
            // upload bits it contains.
            writeLogFile(
                    new StringBuilder().append("ms:")
                            .append(System.currentTimeMillis())
                            .append(" [").append(tag).append("]")
                            .append(content).toString(), false);
            return;
        }

        // Each bit is tested on its own: flags 3 gives debug output plus today's file, and flags 6
        // gives the file plus an upload.
        if ((this.flags & 1) > 0) {
            AppLog.debugWithTag(tag, content);
        }

        if ((this.flags & 2) > 0) {
            writeLogFile(
                    new StringBuilder().append("ms:")
                        .append(System.currentTimeMillis())
                        .append(" [").append(tag).append("]")
                        .append(content).toString(), true);
        }

        if ((this.flags & 4) > 0) {
            uploadErrorLog(tag, content);
        }
    }
}
