/*
 * Downloads one file by chaining three asynchronous steps. download() resets the retry counters
 * and asks TokenFetcher for a token, onTokenResult hands that token to CdnRequester, and onResult
 * builds the file URL and local path and starts a FileDownloader task. Every task comes from
 * buildDownloadTask, whose listener routes library events back into this object: each connect arms
 * the stall check in retryDownload, and each error leads to a token refresh, a delayed restart, a
 * CDN switch or a final onError type. Two daemon timers share the instance fields, one for the
 * 20-second delayed restart and one for the three-minute stall check, and cancel() stops both.
 * download() has to run first, because buildDownloadTask reads the fileUrl, localPath and token
 * that the chain fills in.
 */
package app.download;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.model.FileModel;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import app.crash.CrashReporterFactory;
import app.util.core.SharedPrefs;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

public class FileDownloadUtil implements TokenFetcher.TokenCallback, CdnRequester.CdnCallback {

    /**
     * Sent in the JWT-TOKEN header of every task while enabled is true; set by onTokenResult and
     * passed to CdnRequester again on a CDN switch.
     */
    public String token;

    public String localPath;

    /**
     * Part of the CDN reply after its first colon, so a reply "a:b" gives "b"; retryDownload also
     * hands it back to CdnRequester when switching CDN.
     */
    public String cdnUrl;

    public String requestPath;

    public String fileUrl;

    /**
     * Only onResult assigns this id; cancel and retryDownload pause by it.
     */
    public int downloadId;

    public DownloadListener mProgressListener;

    public FileModel fileModel;

    /**
     * Budget for 401 answers to the download request itself, restored to 3 by download().
     */
    public int authRetryNum = 3;

    /**
     * Delayed restarts spent on network failures, shared by HTTP code 0 and the connect, socket
     * and network-policy exceptions.
     */
    public int netRetryNum;

    /**
     * Consecutive 411 errors that brought no new bytes; reset to 0 whenever the parsed byte count
     * grows.
     */
    public int sourceRetryNum;

    /**
     * CDN switches made by retryDownload; once it reaches 3, the next connect reports type 8.
     */
    public int cdnRetryNum = 0;

    public int tokenRetryNum = 3;

    /**
     * Stall checks armed on the current CDN; reset to 0 on each CDN switch.
     */
    public int sizeRetryNum;

    /**
     * The timer and its task are created and cleared as a pair; cancelTimeoutTimer checks only the
     * timer before cancelling both.
     */
    public Timer timeoutTimer;

    public TimerTask timeoutTask;

    public Timer progressTimer;

    public TimerTask progressTask;

    /**
     * Latest byte count from the progress callback; the stall check compares it with
     * lastSoFarBytes and treats lastSoFarBytes >= soFarBytes as no progress.
     */
    public int soFarBytes;

    public int lastSoFarBytes;

    public CdnRequester cdnRequester;

    public String baseUrl;

    /**
     * Largest transferred-bytes value parsed from a 411 error so far.
     */
    public long preTransferBytes;

    /**
     * Static, so it applies to every instance: when false, tasks are built without the token and
     * If-Modified-Since headers.
     */
    public static boolean enabled = true;

    /**
     * Static flag read in the paused callback of every instance's tasks.
     */
    public static boolean forceDownload;

    /**
     * Passing true empties the stored token, so TokenFetcher cannot answer from its cache and has
     * to ask the server. A new TokenFetcher is made on each call, so its own attempt budget starts
     * over every time; the answer arrives in onTokenResult, possibly before this method returns
     * when a cached token exists.
     */
    public final void requestToken(boolean isNeedResetToken) {
        if (isNeedResetToken) {
            // 清除本地token
            SharedPrefs.setToken("");
        }
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "本地dispatch地址：" + SharedPrefs.getDispatchHost(), 3);
        // 使用回调的方式获取token
        new TokenFetcher(this).fetchToken();
    }

    /**
     * Restarts the download 20 seconds from now on a daemon timer. Any pending restart is
     * cancelled first, so repeated errors leave only one restart waiting; a cancelled
     * java.util.Timer cannot be scheduled again, which is why cancelTimeoutTimer nulls it and a
     * new one is made here. The restart builds a fresh task from the current fileUrl, localPath
     * and token.
     */
    public final void scheduleDelayedStart() {
        cancelTimeoutTimer();
        // 1、创建一个定时器
        if (timeoutTimer == null) {
            timeoutTimer = new Timer(true);
        }
        // 2、创建TimerTask
        if (timeoutTask == null) {
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    buildDownloadTask().start();
                }
            };
        }
        // 3、20秒后执行一次
        timeoutTimer.schedule(timeoutTask, 20 * 1000);
    }

    /**
     * Restores every retry budget and progress mark before starting, so a reused instance does not
     * carry exhausted counters over from an earlier file. All results arrive later through
     * progressListener.
     */
    public void download(FileModel fileModel, String requestPath, String baseUrl, DownloadListener progressListener) {
        this.fileModel = fileModel;
        this.requestPath = requestPath;
        this.baseUrl = baseUrl;
        mProgressListener = progressListener;

        lastSoFarBytes = 0;
        sizeRetryNum = 0;
        authRetryNum = 3;
        cdnRetryNum = 0;
        tokenRetryNum = 3;
        netRetryNum = 0;
        sourceRetryNum = 0;
        preTransferBytes = 0;
        requestToken(false);
    }

    /**
     * After this, both timeout fields are null, so the next scheduleDelayedStart creates new ones.
     */
    public final void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTask.cancel();
            timeoutTask = null;
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Called before a new stall check is armed and when the download completes, so a late check
     * cannot pause and restart a finished file.
     */
    public final void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTask.cancel();
            progressTask = null;
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * token获取结果
     */
    @Override
    public void onTokenResult(String token, int status) {
        // Status 0 means TokenFetcher succeeded, and the first CDN request passes an empty string
        // as its third argument, where a CDN switch in retryDownload passes the current cdnUrl.
        // Any other status, which TokenFetcher sends as 5 once its attempts are spent, ends the
        // download with type 5.
        if (status == 0) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "获取token成功", 3);
            this.token = token;
            cdnRequester = new CdnRequester(token, requestPath, "", this);
            cdnRequester.requestCdn();
        } else {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "获取token失败：" + status, 3);
            mProgressListener.onError(fileModel, 5);
        }
    }

    @Override
    public void onResult(String url, int status) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "获取cdn结果：" + status + ", tokenRetryNum = " + tokenRetryNum, 3);
        if (status == 0) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "获取cdn成功：" + url, 3);
            cdnUrl = url.substring(url.indexOf(":") + 1, url.length());
            // No separators are added between baseUrl, the server path and the file name, so any
            // slashes between them have to come from those values.
            fileUrl = cdnUrl + "/" + baseUrl + fileModel.getServerPath() + fileModel.getFileName();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "mFileWholeUrl：" + fileUrl, 3);
            // 获取本地目标地址
            localPath = fileModel.getLocalSaveDir() + File.separator + fileModel.getFileName();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "本地目标路径 mDistPath：" + localPath, 3);
            // Kept so that cancel and retryDownload can pause this task later.
            downloadId = buildDownloadTask().start();
        } else {
            // A 401 clears the stored token before asking again; otherwise TokenFetcher would
            // return the same cached token. For other statuses, type 9 is reported when the code
            // begins with 5 (for example 503), and type 8 otherwise.
            if (status == 401 && tokenRetryNum > 0) {
                // tokenRetryNum starts at 3 and is tested before the decrement, so three 401
                // answers each trigger a refresh, and a fourth falls to the else branch, where 401
                // does not start with "5" and type 8 is reported.
                tokenRetryNum = tokenRetryNum - 1;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "获取cdn失败：" + status + ", tokenRetryNum = " + tokenRetryNum, 3);
                requestToken(true);
            } else {
                if (String.valueOf(status).startsWith("5")) {
                    mProgressListener.onError(fileModel, 9);
                } else {
                    mProgressListener.onError(fileModel, 8);
                }

            }
        }
    }

    /**
     * Stops both timers so neither can restart the task after it is paused, and pauses only if
     * FileDownloadList still holds the id. Within this class cancel is the only caller of
     * onCompleted; a finished download is reported as onError type 0 instead.
     */
    public void cancel() {
        cancelTimeoutTimer();
        cancelProgressTimer();
        if (FileDownloadList.getImpl().get(downloadId) != null) {
            FileDownloader.getImpl().pause(downloadId);
        }
        if (mProgressListener != null) {
            mProgressListener.onCompleted(fileModel);
        }
    }

    /**
     * Creates a fresh, unstarted task on each call, so every restart runs through the same
     * listener logic with the current token; setPath with false treats localPath as the file
     * itself, not a directory.
     */
    public final BaseDownloadTask buildDownloadTask() {
        BaseDownloadTask task = FileDownloader.getImpl().create(fileUrl).setPath(localPath, false);
        if (enabled) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "有header", 3);
            task.addHeader("JWT-TOKEN", token).addHeader("If-Modified-Since", "Fri, 02 Jan 2009 17:00:05 GMT");
        }
        // Allows up to 300 progress callbacks over the download and updates the speed no more
        // often than every 400 ms.
        return task.setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        cancelProgressTimer();
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件 completed", 3);
                        // Success goes out as onError type 0, after the stall check has been
                        // stopped.
                        mProgressListener.onError(fileModel, 0);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        // Every connect, including each restart, either arms a stall check or
                        // moves toward a CDN switch through retryDownload.
                        retryDownload();
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件 connected ：soFarBytes-->" + soFarBytes + ", totalBytes-->" + totalBytes, 3);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件错误:" + e.getClass() + e.getMessage(), 3);
                        // Exceptions are matched by exact class with ==, so a subclass of any
                        // listed exception falls to the final branch and reports type 4.
                        if (e.getClass() == FileDownloadHttpException.class) {
                            FileDownloadHttpException httpException = (FileDownloadHttpException) e;
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件错误: FileDownloadHttpException 错误码---> " + httpException.getCode(), 3);
                            switch (httpException.getCode()) {

                                case 401:
                                    // Decremented before the test, so from 3 the first two 401s
                                    // refresh the token and the third reports type 5.
                                    authRetryNum = authRetryNum - 1;
                                    if (authRetryNum > 0) {
                                        // A refresh reruns the whole chain through TokenFetcher
                                        // and CdnRequester, so the retried download also gets a
                                        // newly requested CDN URL.
                                        requestToken(true);
                                    } else {
                                        mProgressListener.onError(fileModel, 5);
                                    }
                                    break;
                                case 404:
                                    mProgressListener.onError(fileModel, 6);
                                    break;
                                case 411:
                                    // 从异常信息中解析已传输的字节数
                                    String transferBytes = e.getMessage();
                                    // The marker "transfered-bytes=[" is 18 characters long, so
                                    // the substring starts just after the bracket and the number
                                    // runs to the next ']'; a message holding
                                    // transfered-bytes=[2048] parses to 2048.
                                    int startIndex = transferBytes.indexOf("transfered-bytes=[");
                                    transferBytes = transferBytes.substring(startIndex + 18);
                                    int lastTransferBytes = transferBytes.indexOf("]");
                                    transferBytes = transferBytes.substring(0, lastTransferBytes);
                                    long nowTransferBytes = Long.parseLong(transferBytes);
                                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "411 preTransferBytes-->" + preTransferBytes + ", nowTransferBytes-->" + nowTransferBytes + "，" + " sourceRetryNum-->" + sourceRetryNum, 3);
                                    // More bytes than the previous 411 counts as progress: with
                                    // preTransferBytes 1000 and a new value 1500, the mark moves
                                    // to 1500, the budget resets and a restart is scheduled.
                                    // Without growth three more delayed restarts are allowed, and
                                    // the fourth such 411 reports type 7.
                                    if (nowTransferBytes > preTransferBytes) {
                                        preTransferBytes = nowTransferBytes;
                                        sourceRetryNum = 0;
                                        scheduleDelayedStart();
                                    } else {
                                        if (sourceRetryNum < 3) {
                                            sourceRetryNum = sourceRetryNum + 1;
                                            scheduleDelayedStart();
                                        } else {
                                            mProgressListener.onError(fileModel, 7);
                                        }
                                    }
                                    break;
                                default:
                                    // Only 5xx codes start with "5" here, and an int's text starts
                                    // with "0" only when the int is 0, so the next branch handles
                                    // code 0 as a dropped connection.
                                    if (Integer.toString(httpException.getCode()).startsWith("5")) {
                                        mProgressListener.onError(fileModel, 9);
                                    } else if (Integer.toString(httpException.getCode()).startsWith("0")) {
                                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), ("网络类型不匹配或网络中断 重试三次 netRetryNum-->" + netRetryNum), 3);
                                        // netRetryNum is shared with the exception branch below:
                                        // three restarts in total across both paths, then type 10.
                                        if (netRetryNum < 3) {
                                            netRetryNum = netRetryNum + 1;
                                            scheduleDelayedStart();
                                        } else {
                                            mProgressListener.onError(fileModel, 10);
                                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件错误:  网络类型不匹配或网络中断，重试三次也失败  --  服务端", 3);
                                        }
                                    } else {
                                        mProgressListener.onError(fileModel, 4);
                                    }
                                    break;
                            }
                        } else if (e.getClass() == FileDownloadOutOfSpaceException.class) {
                            mProgressListener.onError(fileModel, 1);
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件错误: 当前要下载的文件大小大于磁盘大小 FileDownloadOutOfSpaceException", 3);
                        } else if (e.getClass() == ConnectException.class || e.getClass() == SocketException.class || e.getClass() == FileDownloadNetworkPolicyException.class) {
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), ("网络类型不匹配或网络中断 重试三次 netRetryNum-->" + netRetryNum), 3);
                            if (netRetryNum < 3) {
                                netRetryNum = netRetryNum + 1;
                                scheduleDelayedStart();
                            } else {
                                mProgressListener.onError(fileModel, 10);
                                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件错误: 网络类型不匹配或网络中断，重试三次也失败 -- 设备", 3);
                            }
                        } else {
                            mProgressListener.onError(fileModel, 4);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        // Marks only this paused task object for a forced re-download.
                        if (forceDownload) {
                            task.setForceReDownload(true);
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "强制下载", 3);
                        } else {
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "不强制下载", 3);
                        }
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件 paused", 3);
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件 pending ：soFarBytes-->" + soFarBytes + ", totalBytes-->" + totalBytes, 3);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Stored on the outer instance because the stall check compares it with
                        // lastSoFarBytes.
                        FileDownloadUtil.this.soFarBytes = soFarBytes;
                        mProgressListener.onProgress(fileModel, FileDownloadUtil.this.soFarBytes);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "下载文件 warn", 3);
                    }
                });
    }

    /**
     * Runs on each connect of a download task. The first three connects on a CDN each arm a
     * one-shot stall check. The next one drops the cached CDN host and requests another CDN, which
     * gets three stall checks of its own. Once three CDN switches have been made, it reports type 8.
     */
    public final void retryDownload() {
        // 返回CDN重试三次
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "sizeRetryNum-->" + sizeRetryNum + ", sizeCDNRetryNum-->" + cdnRetryNum, 3);
        // Any earlier stall check is cancelled first, so only the check armed by this connect can
        // fire.
        cancelProgressTimer();
        if (cdnRetryNum >= 3) {
            mProgressListener.onError(fileModel, 8);
        } else {
            if (sizeRetryNum >= 3) {
                cdnRetryNum = cdnRetryNum + 1;
                sizeRetryNum = 0;
                // The stalled task is paused before the new CDN request, so onResult can build a
                // new fileUrl and start a replacement task from the reply.
                FileDownloader.getImpl().pause(downloadId);
                SharedPrefs.setCdnHost("");
                cdnRequester = new CdnRequester(token, requestPath, cdnUrl, this);
                cdnRequester.requestCdn();
            } else {
                sizeRetryNum = sizeRetryNum + 1;
                if (progressTimer == null) {
                    progressTimer = new Timer(true);
                }
                if (progressTask == null) {
                    // 3分钟后检查下载进度是否有变化，无变化则重新开始下载
                    progressTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs once, three minutes after connecting. If no bytes arrived since
                            // the last baseline, the task is paused and a fresh one started, whose
                            // connect re-enters retryDownload and uses another of the three
                            // checks. Otherwise the count becomes the baseline: lastSoFarBytes 0
                            // with soFarBytes 5000 sets it to 5000, and no further check is
                            // scheduled until the next connect.
                            if (lastSoFarBytes >= soFarBytes) {
                                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhaoyiqianeriot" + FileDownloadUtil.class.getSimpleName(), "发现下载进度没有变化：" + sizeRetryNum, 3);
                                FileDownloader.getImpl().pause(downloadId);
                                buildDownloadTask().start();
                            } else {
                                lastSoFarBytes = soFarBytes;
                            }
                        }
                    };
                }
                progressTimer.schedule(progressTask, 3 * 60 * 1000);
            }
        }
    }

    public interface DownloadListener {

        /**
         * finished is the byte count so far, as given by the library's progress callback.
         */
        void onProgress(FileModel model, int finished);

        /**
         * Type codes sent by this class: 0 finished, 1 out of disk space, 4 unclassified error, 5
         * token or auth failure, 6 not found, 7 repeated 411 with no progress, 8 CDN failure, 9
         * server 5xx, 10 network restarts spent.
         */
        void onError(FileModel model, int type);

        void onCompleted(FileModel model);
    }


}
