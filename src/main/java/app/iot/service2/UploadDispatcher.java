/*
 * Runs one background thread that drains a queue of upload jobs and sends pictures, call messages,
 * rescue videos, video metadata and filtered terminal logs to HTTP endpoints built by
 * RetrofitFactory. Callers enqueue UploadTask subclasses through addTask, and run takes them one
 * at a time, pauses six seconds before picture, video-info and call-message jobs, and dispatches
 * by concrete type. Those three kinds retry when the call fails or the server reports success 0,
 * by re-enqueuing a copy with retryCount plus one while the count is below 20. Rescue-video and
 * terminal-log jobs make one attempt and report an error code back through IotPortProxy in a
 * CommonTransfer. Requests are enqueued asynchronously, so run moves to the next task before a
 * response arrives.
 */
package app.iot.service2;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.model.UploadRescueVideoBean;
import com.welvodor.iot.model.media.TimeValueModel;
import com.welvodor.iot.tcp.model.CommonTransfer;
import com.welvodor.iot.tcp.model.RetCode;

import app.settings.AppState;
import app.device2.AppLog;
import app.device2.PathBuilder;
import app.iot.core.device2.TimeUtils;
import app.crash.CrashReporterFactory;
import app.log.DeviceInfoUtils;
import app.log.LogFiles;
import app.network.RetrofitFactory;
import app.iot.service.IotPortProxy;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.concurrent.LinkedBlockingQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 上传图片、通话信息、救援录像及其信息、终端日志的调度线程
 */
public class UploadDispatcher extends Thread {
    private static final String UPLOAD_DISPATCHER_TAG = "zhangsanUploadDispatcher";

    /**
     * Capacity is Integer.MAX_VALUE, so put in addTask does not wait for space in practice.
     * Outside callers and the retry paths in the callbacks both feed it, and only run consumes it.
     */
    public LinkedBlockingQueue<UploadTask> taskQueue;
    /**
     * Read at the top of each loop pass in run. Because take blocks on an empty queue, setting it
     * alone does not end the thread until another task arrives or the thread is interrupted.
     */
    public volatile boolean stopped;

    public UploadDispatcher() {
        taskQueue = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
    }

    /**
     * If the calling thread is interrupted while putting, the stack trace is printed and the task
     * is dropped.
     */
    public void addTask(UploadTask task) {
        try {
            taskQueue.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传通话信息
     */
    public final void uploadSms(final SmsUploadTask task) {
        if (!TextUtils.isEmpty(task.content)) {
            // The base URL comes from getUploadHost(). If it is empty, the message is dropped with
            // no retry. Empty content is skipped before this point.
            String uploadSmsUrl = AppState.getInstance().getUploadHost();
            if (TextUtils.isEmpty(uploadSmsUrl)) {
                AppLog.infoWithTag("sms", "uploadSmsUrl is null");
                return;
            }
            // 设备唯一码
            String deviceCode = AppState.getInstance().getRegCode().getRegcode();
            //上传通话信息时的eventCode应该是人工救援事件码
            String eventCode = String.valueOf(AppState.getInstance().getUploadEvent().getManualHelpEventCode());
            // The message is posted with the fixed type argument "1", the timestamp as a decimal
            // string and the manual-help event code. Retries reuse the same content and timestamp,
            // so the server sees the original time.
            RetrofitFactory.createWithBaseUrl(ADPlayerApp.getAppContext(), uploadSmsUrl)
                    .uploadSms(deviceCode, "1", task.content, String.valueOf(task.timestamp), eventCode).enqueue(new Callback<RetCode>() {
                @Override
                public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                    if (response.body() != null) {
                        // Only a success value of exactly 0 counts as failure here; any other
                        // value is logged as success, and a null body neither retries nor reports.
                        // Starting from retryCount 0, the job is attempted at most 21 times: the
                        // first try plus retries with counts 1 through 20.
                        if (response.body().getSuccess() == 0) {
                            if (task.retryCount < 20) {
                                addTask(new SmsUploadTask(task.content, task.timestamp, task.retryCount + 1));
                                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传通话信息时服务器返回码失败，再次上传" + "response.code()" + response.code() + "response.body()" + response.body().toString(), Log.DEBUG);
                            } else {
                                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传通话信息时服务器返回码失败，且全部失败不进行再次上传" + "response.code()" + response.code() + "response.body()" + response.body().toString(), Log.DEBUG);
                            }
                        } else {
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传通话信息成功", Log.DEBUG);
                        }
                    } else {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传通话信息结果response为空", Log.DEBUG);
                    }

                }

                @Override
                public void onFailure(Call<RetCode> call, Throwable t) {
                    // Transport or conversion failures share the same 20-retry limit, and each
                    // retry goes back through the queue and its six-second pause in run.
                    if (task.retryCount < 20) {
                        addTask(new SmsUploadTask(task.content, task.timestamp, task.retryCount + 1));
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传通话信息时http返回码失败，再次上传" + (t != null ? t.toString() : "t为空"), Log.DEBUG);
                    } else {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传通话信息时http返回码失败，且全部失败不进行再次上传" + (t != null ? t.toString() : "t为空"), Log.DEBUG);
                    }
                }
            });
        }
    }

    public final void uploadPicture(final PictureUploadTask task) {
        // An empty upload host or a missing image file ends the job with only a log entry and no
        // retry.
        String uploadUrl = AppState.getInstance().getUploadHost();
        if (TextUtils.isEmpty(uploadUrl)) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "物联网域名为空，故不上传图片了", Log.DEBUG);
            return;
        }
        // imagePath is a base name without extension: "abc" gives abc.jpg under record_picture,
        // and the same "abc" is also sent as the image time part.
        String filePath = PathBuilder.appPath("/record_picture", File.separator, task.imagePath, ".jpg");
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "救援图片地址" + filePath, Log.DEBUG);
        File file = new File(filePath);
        if (!file.exists()) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "图片不存在", Log.DEBUG);
            return;
        }
        // The multipart part uses field name "file" with the jpg name, while the name, time and
        // registration code travel as separate untyped parts in the argument order of the service
        // call.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RequestBody imageName = RequestBody.create(null, file.getName());
        RequestBody imageTime = RequestBody.create(null, task.imagePath);
        RequestBody uniqueCode = RequestBody.create(null, AppState.getInstance().getRegCode().getRegcode());
        Call<RetCode> call = RetrofitFactory.createWithBaseUrl(ADPlayerApp.getAppContext(), uploadUrl)
                .uploadPicture(body, imageName, uniqueCode, imageTime);
        call.enqueue(new Callback<RetCode>() {
            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response.body() != null) {
                    // Same retry rule as uploadSms: success 0 requeues with retryCount plus one
                    // while the count is below 20.
                    if (response.body().getSuccess() == 0) {
                        if (task.retryCount < 20) {
                            addTask(new PictureUploadTask(task.imagePath, task.retryCount + 1));
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传图片时服务器返回码失败，再次上传" + "response.code()" + response.code() + "response.body()" + response.body().toString(), Log.DEBUG);
                        } else {
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传图片时服务器返回码失败，且全部失败不进行再次上传" + "response.code()" + response.code() + "response.body()" + response.body().toString(), Log.DEBUG);
                        }
                    } else {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传图片成功", Log.DEBUG);
                    }
                } else {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传图片结果response为空", Log.DEBUG);
                }

            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                if (task.retryCount < 20) {
                    addTask(new PictureUploadTask(task.imagePath, task.retryCount + 1));
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传图片时http返回码失败，再次上传" + (t != null ? t.toString() : "t为空"), Log.DEBUG);
                } else {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传图片时http返回码失败，且全部失败不进行再次上传" + (t != null ? t.toString() : "t为空"), Log.DEBUG);
                }
            }
        });
    }

    /**
     * 上传救援视频
     */
    public final void uploadRescueVideo(final RescueVideoTask task) {
        // Parses the request's inner JSON value. A null transfer or a null parse result ends the
        // job without any reply to the server.
        UploadRescueVideoBean uploadRescueVideoBean = task.transfer != null ? JSON.parseObject(task.transfer.getValue().getValue(), UploadRescueVideoBean.class) : null;
        if (uploadRescueVideoBean == null) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "uploadRescueVideoBean 为空，直接return", Log.DEBUG);
            return;
        }
        // Parsed again from the same string, and eventSeq from this object becomes the video
        // file's base name.
        UploadRescueVideoBean uploadRescueVideoBeans = JSON.parseObject(task.transfer.getValue().getValue(), UploadRescueVideoBean.class);
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "收到救援录像上传消息：  " + task.transfer.toString() + "     uploadRescueVideoBean:" + uploadRescueVideoBeans.toString(), Log.DEBUG);
        final String fileName = uploadRescueVideoBeans.getEventSeq();
        // The reply carries type 10 and the request's reserve object, so the server can match it
        // to its request. Its error code is set per outcome below: 7 for a missing file, 8 for a
        // failed upload, 0 for success.
        final CommonTransfer transfer = new CommonTransfer();
        //上传救援录像消息
        transfer.setType(10);
        transfer.setReserve(task.transfer.getReserve());
        String videoDirPath = PathBuilder.appPath("/record_video");
        final File file = new File(videoDirPath + File.separator + fileName + ".mp4");
        // The canonical-path check rejects an eventSeq that resolves outside record_video, for
        // example one containing "../", and answers it the same way as a missing file.
        if (!file.exists() || !isInsideDir(videoDirPath, file)) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传救援视频时，本地文件不存在！", Log.DEBUG);
            transfer.setErrorCode(7);
            IotPortProxy.current().sendCommonTransfer(transfer);
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("video/mp4"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileName + ".mp4", requestBody);

        RequestBody reserve = RequestBody.create(null, task.transfer.getReserve().getValue());
        // An empty host returns here, after the file check, without sending any reply transfer,
        // unlike the missing-file case.
        String uploadVideoUrl = AppState.getInstance().getUploadHost();
        if (TextUtils.isEmpty(uploadVideoUrl)) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传录像物联网域名不存在！", Log.DEBUG);
            return;
        }
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传录像domainUrl" + uploadVideoUrl, Log.DEBUG);

        Call<RetCode> call = RetrofitFactory.createWithBaseUrl(ADPlayerApp.getAppContext(), uploadVideoUrl)
                .uploadRescueVideo(body, reserve);
        call.enqueue(new Callback<RetCode>() {

            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {

                // Only success exactly 1 counts as uploaded; a null body or any other value sends
                // error code 8. Video uploads are never retried.
                if (response.body() == null || response.body().getSuccess() != 1) {
                    transfer.setErrorCode(8);
                    IotPortProxy.current().sendCommonTransfer(transfer);
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传救援录像异常", Log.DEBUG);
                } else {
                    transfer.setErrorCode(0);
                    IotPortProxy.current().sendCommonTransfer(transfer);
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传救援录像成功！", Log.DEBUG);
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                transfer.setErrorCode(8);
                IotPortProxy.current().sendCommonTransfer(transfer);
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "onFailure 上传救援录像异常", Log.DEBUG);

            }
        });
    }

    /**
     * 上传救援视频的信息
     */
    public final void uploadRescueVideoInfo(final RescueVideoInfoTask task) {
        // The end time is taken when this attempt runs, so each retry reports a later end time
        // while startTime stays fixed.
        String startTimeFormat = TimeUtils.formatTime(task.startTime);
        String endTimeFormat = TimeUtils.formatTime(System.currentTimeMillis());
        AppLog.debugWithTag(UPLOAD_DISPATCHER_TAG, "startTimeFormat" + startTimeFormat);
        AppLog.debugWithTag(UPLOAD_DISPATCHER_TAG, "endTimeFormat" + endTimeFormat);
        RequestBody startTime = RequestBody.create(null, startTimeFormat);
        RequestBody endTime = RequestBody.create(null, endTimeFormat);
        RequestBody videoName = RequestBody.create(null, task.eventSeq + ".mp4");
        RequestBody deviceCode = RequestBody.create(null, AppState.getInstance().getRegCode().getRegcode());
        RequestBody eventSeq = RequestBody.create(null, task.eventSeq);
        RequestBody videoSize;
        String videoDirPath = PathBuilder.appPath("/record_video");
        // eventSeq plus .mp4 under record_video is the same name uploadRescueVideo uses for the
        // same event.
        File file = new File(videoDirPath + File.separator + task.eventSeq + ".mp4");
        if (!file.exists() || !isInsideDir(videoDirPath, file)) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传救援视频信息时，本地文件不存在！", Log.DEBUG);
            return;
        }
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "videoFileSize" + file.length(), Log.DEBUG);
        // A zero-length file ends the job without upload or retry, as do a missing file and an
        // empty host below.
        if (file.length() == 0L) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传救援视频信息时，录像大小为零，直接返回！", Log.DEBUG);
            return;
        }
        // Size is sent in whole mebibytes, rounded down and raised to at least 1: 5,500,000 bytes
        // gives 5,500,000/1024 = 5371, then 5371/1024 = 5; 300,000 bytes gives 0, which becomes 1.
        long videoFileSizeByte = file.length() / 1024 / 1024;
        if (videoFileSizeByte == 0) {
            videoFileSizeByte = 1;
        }
        videoSize = RequestBody.create(null, String.valueOf(videoFileSizeByte));

        String uploadUrl = AppState.getInstance().getUploadHost();
        if (TextUtils.isEmpty(uploadUrl)) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传救援视频信息时，物联网域名为空！", Log.DEBUG);
            return;
        }
        Call<RetCode> call = RetrofitFactory.createWithBaseUrl(ADPlayerApp.getAppContext(), uploadUrl)
                .uploadRescueVideoInfo(startTime, endTime, videoName, deviceCode, eventSeq, videoSize);
        call.enqueue(new Callback<RetCode>() {

            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                if (response.body() != null) {
                    // The retry rule matches uploadSms and uploadPicture. The rebuilt task keeps
                    // startTime and eventSeq, so the next attempt reads the same file.
                    if (response.body().getSuccess() == 0) {
                        if (task.retryCount < 20) {
                            addTask(new RescueVideoInfoTask(task.startTime, task.eventSeq, task.retryCount + 1));
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传录像信息时服务器返回码失败，再次上传" + "response.code()" + response.code() + "response.body()" + response.body().toString(), Log.DEBUG);
                        } else {
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传录像信息时服务器返回码失败，且全部失败不进行再次上传" + "response.code()" + response.code() + "response.body()" + response.body().toString(), Log.DEBUG);
                        }
                    } else {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传录像信息成功", Log.DEBUG);
                    }
                } else {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传录像信息结果response为空", Log.DEBUG);
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                if (task.retryCount < 20) {
                    addTask(new RescueVideoInfoTask(task.startTime, task.eventSeq, task.retryCount + 1));
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传录像信息时http返回码失败，再次上传" + (t != null ? t.toString() : "t为空"), Log.DEBUG);
                } else {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传录像信息时http返回码失败，且全部失败不进行再次上传" + (t != null ? t.toString() : "t为空"), Log.DEBUG);
                }
            }
        });

    }

    /**
     * 上传终端日志
     */
    public final void uploadTerminalLog(final TerminalLogTask task) throws NumberFormatException {
        // Every exit path after this point sends this type-6 transfer with an error code: 1 for a
        // malformed request, 2 when no log file or no matching lines are found or the output file
        // is empty, 3 for an empty platform host or a failed upload, 0 for success. There is no
        // retry.
        final CommonTransfer transfer = new CommonTransfer();
        //上传终端日志消息
        transfer.setType(6);
        // Both time strings and the reserve string must be non-empty. Only the reserve's string
        // value is copied into the reply, whereas uploadRescueVideo passes the reserve object
        // itself.
        if (task == null || TextUtils.isEmpty(task.startTime) || TextUtils.isEmpty(task.endTime) || task.transfer.getReserve() == null || TextUtils.isEmpty(task.transfer.getReserve().getValue())) {
            transfer.setErrorCode(1);
            IotPortProxy.current().sendCommonTransfer(transfer);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "收到收到服务端下发的终端日志请求数据错误", Log.DEBUG);
            return;
        } else {
            transfer.setReserve(task.transfer.getReserve().getValue());
        }
        File file = null;
        // Only the directory returned for "log" is searched. A null, missing or non-directory
        // result leaves file null, and the request is answered with error code 2.
        File logDir = DeviceInfoUtils.getLogDir(ADPlayerApp.getAppContext(), "log");
        if (logDir != null && logDir.exists() && logDir.isDirectory()) {
            // If several files share the same 10-character prefix, which one is taken depends on
            // the order listFiles returns, since that order is not specified.
            for (File file_in : logDir.listFiles()) {
                // Log files are matched on their first 10 characters against the first 10
                // characters of the requested start time, and the loop stops at the first match. A
                // file name shorter than 10 characters is skipped. A start time shorter than 10
                // characters throws StringIndexOutOfBoundsException.
                if (file_in.getName().length() < 10) {
                    continue;
                }
                String fileName = file_in.getName().substring(0, 10);
                String startTime = task.startTime.substring(0, 10);
                if (fileName.equals(startTime)) {
                    file = file_in;
                    break;
                }
            }
        }
        if (file == null) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "找不到txt日志文件", Log.DEBUG);
            transfer.setErrorCode(2);
            IotPortProxy.current().sendCommonTransfer(transfer);
            return;
        }
        StringBuilder buffer = new StringBuilder();
        String line;
        // Each kept line ends with the platform line separator, or with a newline when the
        // property is absent.
        String separator = System.getProperty("line.separator");
        if (separator == null) {
            separator = "\n";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                // The 13 characters right after the first "ms:" are read as a millisecond time.
                // For example, a line with "ms:" at index 20 needs at least 36 characters for the
                // slice, which the 50-character minimum already covers.
                if (!TextUtils.isEmpty(line) && line.length() >= 50 && line.contains("ms:")) {
                    int headStart = line.indexOf("ms:");
                    // headStart > 0 means the marker cannot open the line. The length check keeps
                    // the 13-character slice inside the line. A line with a non-numeric slice is
                    // skipped.
                    if (headStart > 0 && line.length() >= headStart + 3 + 13) {
                        long time;
                        try {
                            time = Long.parseLong(line.substring(headStart + 3, headStart + 3 + 13));
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        // Both bounds are parsed again for each candidate line. A line is kept
                        // when its time lies in the inclusive range and the start bound is
                        // positive.
                        long startTime = TimeUtils.parseTime(task.startTime);
                        long endTime = TimeUtils.parseTime(task.endTime);
                        if (startTime > 0 && time >= startTime && time <= endTime) {
                            buffer.append(line);
                            buffer.append(separator);
                        }
                        // Reading stops at the first line later than the end bound, so the file is
                        // taken to be in time order, and later lines are never read even if they
                        // fall back into range.
                        if (endTime > 0 && time > endTime) {
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A read error keeps the lines gathered so far. If there are none, the empty-buffer
            // check below answers with error code 2.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (buffer.length() <= 0) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "日志文件为空", Log.DEBUG);
            transfer.setErrorCode(2);
            IotPortProxy.current().sendCommonTransfer(transfer);
            return;
        }

        FileOutputStream outputStream = null;
        File OutTxtFile = null;
        try {
            // Filtered lines go to a new file named after the current time in milliseconds. They
            // are written in UTF-8 after DeviceInfoUtils.identity is applied. Append mode only matters
            // if a file with that name already exists.
            OutTxtFile = new File(LogFiles.getTerminalLogDir(ADPlayerApp.getAppContext()), System.currentTimeMillis() + ".txt");
            if (!OutTxtFile.exists()) {
                OutTxtFile.createNewFile();
            }
            outputStream = new FileOutputStream(OutTxtFile, true);
            // Only the writer is flushed, never closed. Flushing it before the underlying stream
            // is closed is what pushes its buffered characters into the file.
            OutputStreamWriter ow = new OutputStreamWriter(outputStream, "utf-8");
            ow.write(DeviceInfoUtils.identity(buffer.toString()));
            ow.flush();
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A failed write leaves the file missing or empty, which is reported as error code 2, not
        // as an upload failure.
        if (!OutTxtFile.exists() || OutTxtFile.length() <= 0) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "txt中找不到日志文件", Log.DEBUG);
            transfer.setErrorCode(2);
            IotPortProxy.current().sendCommonTransfer(transfer);
            return;
        }

        // Logs go to the platform host, while every other upload in this class uses the upload
        // host.
        String uploadUrl = AppState.getInstance().getPlatformHost();
        if (TextUtils.isEmpty(uploadUrl)) {
            transfer.setErrorCode(3);
            IotPortProxy.current().sendCommonTransfer(transfer);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传终端日志文件失败，原因：uploadUrl is null", Log.DEBUG);
            return;
        }
        // The file is sent as octet-stream under the field "file" with its generated name, plus
        // the reserve string so the server can link the upload to its request.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), OutTxtFile);
        RequestBody reserve = RequestBody.create(null, task.transfer.getReserve().getValue());
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", OutTxtFile.getName(), requestBody);

        Call<RetCode> call = RetrofitFactory.createWithBaseUrl(ADPlayerApp.getAppContext(), uploadUrl)
                .uploadTerminalLog(body, reserve);
        call.enqueue(new Callback<RetCode>() {

            @Override
            public void onResponse(Call<RetCode> call, Response<RetCode> response) {
                // Success requires a body whose success value is exactly 1. Anything else,
                // including a null body, sends error code 3.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    transfer.setErrorCode(0);
                    IotPortProxy.current().sendCommonTransfer(transfer);
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传终端日志成功！", Log.DEBUG);
                } else {
                    transfer.setErrorCode(3);
                    IotPortProxy.current().sendCommonTransfer(transfer);
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传终端日志异常", Log.DEBUG);
                }
            }

            @Override
            public void onFailure(Call<RetCode> call, Throwable t) {
                transfer.setErrorCode(3);
                IotPortProxy.current().sendCommonTransfer(transfer);
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "onFailure 上传终端日志文件失败", Log.DEBUG);
            }
        });
    }

    @Override
    public void run() {
        // This has no effect, since the thread is built without a Runnable.
        super.run();
        while (!stopped) {
            try {
                // Blocks until a task is available. Tasks are handled one after another in queue
                // order, and retries from callbacks join the back of the queue.
                final UploadTask task = taskQueue.take();
                if (task instanceof PictureUploadTask) {
                    // The pause runs before every picture, video-info and call-message task,
                    // retries included, so a backlog of n such tasks takes at least 6n seconds.
                    // Rescue-video and terminal-log tasks have no pause of their own.
                    Thread.sleep(6000);
                    uploadPicture((PictureUploadTask) task);
                } else if (task instanceof RescueVideoInfoTask) {
                    Thread.sleep(6000);
                    uploadRescueVideoInfo((RescueVideoInfoTask) task);
                } else if (task instanceof SmsUploadTask) {
                    Thread.sleep(6000);
                    uploadSms((SmsUploadTask) task);
                } else if (task instanceof RescueVideoTask) {
                    uploadRescueVideo((RescueVideoTask) task);
                } else if (task instanceof TerminalLogTask) {
                    // uploadTerminalLog searches, filters and writes the log on this thread before
                    // enqueuing its request, so later tasks wait for it. A runtime exception from
                    // any upload method is not caught here and ends run.
                    uploadTerminalLog((TerminalLogTask) task);
                }

            } catch (InterruptedException e) {
                // An interrupt during take or sleep drops any task taken but not yet sent, and the
                // loop goes on unless stopped is true.
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(UPLOAD_DISPATCHER_TAG, "上传图片延迟报错", Log.DEBUG);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is added to
     * the prefix so that a sibling such as record_video2 does not pass as inside record_video. An
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(String dirPath, File file) {
        try {
            String dir = new File(dirPath).getCanonicalPath();
            String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Base of every queued job. retryCount counts earlier attempts, and retries build a new task
     * with the count plus one instead of changing this one.
     */
    public static class UploadTask {
        public int retryCount;
    }

    /**
     * imagePath holds the picture's base name without extension, and uploadPicture builds the full
     * path and the time field from it.
     */
    public static class PictureUploadTask extends UploadTask {
        public String imagePath;

        public PictureUploadTask(String imagePath, int retryCount) {
            this.imagePath = imagePath;
            this.retryCount = retryCount;
        }
    }

    public static class SmsUploadTask extends UploadTask {
        public String content;
        public long timestamp;

        public SmsUploadTask(String content, long timestamp, int retryCount) {
            this.content = content;
            this.timestamp = timestamp;
            this.retryCount = retryCount;
        }
    }

    /**
     * startTime is in the same milliseconds as System.currentTimeMillis, since both go through
     * TimeUtils.formatTime, and eventSeq names the video file.
     */
    public static class RescueVideoInfoTask extends UploadTask {
        // 录像起始时间
        public long startTime;
        // 事件Seq
        public String eventSeq;

        public RescueVideoInfoTask(long startTime, String eventSeq, int retryCount) {
            this.startTime = startTime;
            this.eventSeq = eventSeq;
            this.retryCount = retryCount;
        }
    }

    /**
     * transfer is the incoming request: its value holds the JSON parsed into
     * UploadRescueVideoBean, and its reserve is echoed in the reply. uploadRescueVideo never reads
     * retryCount.
     */
    public static class RescueVideoTask extends UploadTask {
        public CommonTransfer transfer;

        public RescueVideoTask(CommonTransfer transfer, int retryCount) {
            this.transfer = transfer;
            this.retryCount = retryCount;
        }
    }

    public static class TerminalLogTask extends UploadTask {
        public CommonTransfer transfer;
        public String startTime;
        public String endTime;

        /**
         * The times come from the request's JSON value ({"startTime","endTime"});
         * uploadTerminalLog rejects the task with error code 1 when either is empty.
         */
        public TerminalLogTask(CommonTransfer transfer, int retryCount) {
            this.transfer = transfer;
            this.retryCount = retryCount;
            TimeValueModel times = JSON.parseObject(transfer.getValue().getValue(), TimeValueModel.class);
            // A null parse result leaves both times null, which uploadTerminalLog answers with
            // error code 1.
            if (times != null) {
                startTime = times.getStartTime();
                endTime = times.getEndTime();
            }
        }
    }

}
