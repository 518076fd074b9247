/*
 * Bridges the device app and a TCP IoT connection owned by an IotService. Outbound reports and
 * replies are thin forwards to that service, and because the instance registers itself as the
 * service's message handler, inbound messages arrive in the TcpEventListener callbacks. Those
 * callbacks run device commands, apply parameters, upload files over FTP, start VoIP calls and
 * store config. Callers take the shared instance from current() and call init with a context,
 * which is passed to iotService.onNetworkReady; a successful login then triggers the first round
 * of status reports and starts WeatherService. Alarm and break events are tied to their responses
 * through event sequence codes kept in AppState's upload event, which onCtrlEventResponse matches,
 * clears on cancel and persists. Picture, SMS, video and log uploads go onto an UploadDispatcher
 * started in the constructor, and the SMS upload waits for both the manual-help response and
 * setCallInfo, in either order.
 */
package app.iot.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.RescueActivity;
import com.welvodor.iot.aidl.model.ModelIotMsg;
import com.welvodor.iot.aidl.model.ModelWeatherInfo;
import com.welvodor.iot.model.DeviceOperationBean;
import com.welvodor.iot.model.FileModel;
import com.welvodor.iot.model.WhiteListAppInfo;
import com.welvodor.iot.model.media.ConfigInfoModel;
import com.welvodor.iot.model.media.WeatherInfo;
import com.welvodor.iot.service.DownLoadSoftwareService;
import com.welvodor.iot.service.WeatherService;
import com.welvodor.iot.tcp.model.CdSoftwareUpdateNotify;
import com.welvodor.iot.tcp.model.CommonTransfer;
import com.welvodor.iot.tcp.model.CtrlEventReq;
import com.welvodor.iot.tcp.model.CtrlEventRsp;
import com.welvodor.iot.tcp.model.DataProtocolAndCommStatusReq;
import com.welvodor.iot.tcp.model.DataProtocolAndCommStatusRsp;
import com.welvodor.iot.tcp.model.DeviceCmdChanelReq;
import com.welvodor.iot.tcp.model.DeviceCmdChanelRsp;
import com.welvodor.iot.tcp.model.DeviceLoginRsp;
import com.welvodor.iot.tcp.model.ErrorCode;
import com.welvodor.iot.tcp.model.FileListReq;
import com.welvodor.iot.tcp.model.FileListRsp;
import com.welvodor.iot.tcp.model.FileTransferNotify;
import com.welvodor.iot.tcp.model.ParameterReportRsp;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyReq;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyRsp;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyRspResult;
import com.welvodor.iot.tcp.model.ProcedureFileUploadCompleteReq;
import com.welvodor.iot.tcp.model.RDTModel;
import com.welvodor.iot.tcp.model.RealTimeSpeechNotify;
import com.welvodor.iot.tcp.model.RealTimeSpeechRsp;
import com.welvodor.iot.tcp.model.RunStatusNotifyReq;
import com.welvodor.iot.tcp.model.RunStatusNotifyRsp;
import com.welvodor.iot.tcp.model.RunStatusNotifyRspResult;
import com.welvodor.iot.tcp.model.SoftwareUpdateProgressReq;
import com.welvodor.iot.tcp.model.SoftwareUpdateProgressRsp;
import com.welvodor.iot.tcp.model.meta.DataProtocolVersionAndCommunicationStatusInfoPdu;
import com.welvodor.iot.tcp.model.meta.FileNamePdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.RealtimeData;
import com.welvodor.iot.tcp.model.meta.RealtimeDataPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;
import com.welvodor.iot.tcp.pkg.GetPlaylistRsp;
import com.welvodor.iot.tcp.pkg.NewPlaylistUpdateNotify;
import com.welvodor.iot.tcp.pkg.PlaylistUpdateCompleteRsp;
import com.welvodor.iot.tcp.pkg.PlaylistUpdateProgressRsp;

import app.aidl.AidlCallbackManager;
import app.crash.CrashReporterFactory;
import app.device.DeviceControlUtils;
import app.device2.AppLog;
import app.device2.AsyncExecutor;
import app.device2.FileManager;
import app.device2.ParamsUtil;
import app.device2.RunStatusReporter;
import app.device2.StorageUtils;
import app.download.FileDownloadUtil;
import app.download.TokenFetcher;
import app.ftp.FtpSession;
import app.ftp.FtpUploader;
import app.iot.service2.IotService;
import app.iot.service2.UploadDispatcher;
import app.settings.AppState;
import app.settings.PrefsStore;
import app.util.core.ByteUtils;
import app.util.core.SharedPrefs;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import iot.tcp.type.CtrlType;
import iot.tcp.type.LogType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements TcpEventListener and registers itself as the message handler of its own IotService,
 * so inbound protocol messages land in the on... methods below while the send..., report... and
 * lifecycle methods push outbound messages through that same service.
 */
public class IotPortProxy implements TcpEventListener {


    /**
     * Non-null while file management mode is on: the "file manager" device command sets it and
     * "esc" clears it. While it is set, device commands that produce no built-in reply are handed
     * to it.
     */
    public FileManager fileManager;
    /**
     * Owns the connection; each outbound method below forwards to it, and the constructor
     * registers this object as its message handler.
     */
    public IotService iotService = new IotService();
    /**
     * Background queue for picture, SMS, rescue video and terminal log upload tasks; created and
     * started in the constructor.
     */
    public UploadDispatcher uploadDispatcher;
    /**
     * These four fields are volatile because network callbacks and setCallInfo write them
     * while tryUpload reads them. tryUpload reads each one once, separately, not as a single snapshot.
     */
    public volatile boolean manualHelpPending;
    public volatile boolean callInfoReady;
    public volatile String callNumber;
    public volatile long callDuration;
    /**
     * Set by init; startWeatherService and the login handler start WeatherService only when it is
     * non-null.
     */
    public Context context;


    /**
     * Returns the single instance held by InstanceHolder, created when that class is first
     * initialized; the JVM runs that initialization once even with concurrent callers.
     */
    public static IotPortProxy current() {
        return InstanceHolder.getInstance();
    }

    /**
     * Forwards a network-loss signal to iotService; stopAll logs out instead, and resumeAll
     * signals reconnection.
     */
    public void closeSession() {
        iotService.onNetworkDisconnected();
    }

    /**
     * Forwards a software update progress report to iotService; the other send... methods here are
     * the same one-line forwards for their message types.
     */
    public void sendSoftwareProgress(SoftwareUpdateProgressReq req) {
        iotService.sendSoftwareUpdateProgress(req);
    }

    public void sendCmdResponse(DeviceCmdChanelRsp req) {
        iotService.sendDeviceCmdChannelRsp(req);
    }

    /**
     * Records the SMS upload target and then calls tryUpload, which queues the upload only if the
     * manual-help response has already set manualHelpPending; otherwise the response handler's own
     * tryUpload call queues it later.
     */
    public void setCallInfo(String number, long duration) {
        callNumber = number;
        callDuration = duration;
        callInfoReady = true;
        tryUpload();
    }

    public void sendCtrlEvent(CtrlEventReq req) {
        // Event code 2 is the one reportBreak sends for manual help. Sending it resets the
        // manual-help upload state, so a later setCallInfo does not queue an upload for the
        // finished event.
        if (req.getEventCode().getValue() == 2) {
            manualHelpPending = false;
            callInfoReady = false;
            callNumber = null;
            callDuration = 0;
        }
        iotService.sendCtrlEvent(req);
    }

    public void sendFileUploadComplete(ProcedureFileUploadCompleteReq req) {
        iotService.sendProcedureFileUploadComplete(req);
    }

    public void sendDataProtocolStatus(DataProtocolAndCommStatusReq req) {
        iotService.sendDataProtocolStatus(req);
    }

    public void sendSpeechResponse(RealTimeSpeechRsp req) {
        iotService.sendRealTimeSpeechRsp(req);
    }

    public void sendRunStatusResponse(RunStatusNotifyRsp rsp) {
        iotService.sendRunStatusRsp(rsp);
    }

    /**
     * Asks iotService to report the device parameters; called after login and again after each
     * parameter update notice.
     */
    public void flushSender() {
        iotService.reportParameters();
    }

    public void sendParameterResponse(ParameterUpdateNotifyRsp rsp) {
        iotService.sendParameterUpdateRsp(rsp);
    }

    public void sendCommonTransfer(CommonTransfer req) {
        iotService.sendCommonTransfer(req);
    }

    public void sendFileListResponse(FileListRsp rsp) {
        iotService.sendFileListRsp(rsp);
    }

    /**
     * Asks iotService to report software versions; the login handler calls it last, after a one
     * second pause.
     */
    public void startReporting() {
        iotService.reportSoftwareVersions();
    }

    /**
     * Asks iotService to report the data protocol status.
     */
    public void resetTransport() {
        iotService.reportDataProtocolStatus();
    }

    public IotPortProxy() {
        // iotService is created by its field initializer, so it already exists when this object
        // registers itself as the message handler.
        registerCallback(this);
        // Started once here; every addTask call in this class goes onto this running dispatcher.
        uploadDispatcher = new UploadDispatcher();
        uploadDispatcher.start();
    }

    /**
     * Stores the context used to start WeatherService, then hands the same context to iotService's
     * onNetworkReady.
     */
    public void init(Context mContext) {
        this.context = mContext;
        iotService.onNetworkReady(mContext);
    }

    public void stopAll() {
        iotService.logout();
    }

    public void resumeAll() {
        iotService.onNetworkReconnected();
    }

    /**
     * Replaces iotService's message handler; the constructor passes this object, so inbound
     * messages reach the on... methods here.
     */
    public void registerCallback(TcpEventListener listener) {
        iotService.setMessageHandler(listener);
    }

    /**
     * Starts WeatherService through the context set by init and does nothing before init. When
     * startService returns a component name, its class name is logged. The login handler repeats
     * these steps itself.
     */
    public void startWeatherService() {
        if (context != null) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", " ------------- context != null 然后启动 WeatherService ", Log.DEBUG);
            ComponentName mComponentName = context.startService(WeatherService.createStartIntent(context));
            if (mComponentName != null) {
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", " ------------- context != null mComponentName =  " + mComponentName.getClassName(), Log.DEBUG);
            }


        }


    }

    /**
     * 在准备上传图片（或视频）的时候
     * 检测一下 请求是否手动
     * callNumber 是否为空  如果都不为空，就向上传任务队列添加一个item
     */
    public final void tryUpload() {
        // Three conditions must all hold, and they arrive separately. manualHelpPending is set by
        // the manual-help event response, and callInfoReady with callNumber by setCallInfo.
        // Both paths call this method, so either arrival order queues the upload. The flags are
        // not cleared here; they are cleared only when a control event with code 2 is sent. Each
        // further call while all three hold queues another task.
        String number = callNumber;
        long duration = callDuration;
        if (!manualHelpPending || !callInfoReady || TextUtils.isEmpty(number)) {
            return;
        }
        // With all three conditions met but no upload host configured, nothing is queued and the
        // flags stay set, so a later call made after the host appears can still queue the task.
        if (TextUtils.isEmpty(AppState.getInstance().getUploadHost())) {
            AppLog.infoWithTag("zhangsanIotPortProxy", "uploadSmsUrl is null");
            return;
        }
        // The task carries the values read at the top of the method, so a setCallInfo running
        // between those reads and this line does not change what is uploaded.
        uploadDispatcher.addTask(new UploadDispatcher.SmsUploadTask(number, duration, 1));
    }

    @Override
    public void onSoftwareUpdateNotify(CdSoftwareUpdateNotify notify) {
        // Soft type 1 starts the download service with the IoT app intent and type 2 with the
        // media app intent; any other type, like a null notice, is ignored and no reply is sent
        // from here.
        if (notify != null) {
            if (notify.getSoftType().getValue() == 1) {
                ADPlayerApp.getAppContext().startService(DownLoadSoftwareService.buildIotAppIntent(ADPlayerApp.getAppContext(), notify));
            } else if (notify.getSoftType().getValue() == 2) {
                ADPlayerApp.getAppContext().startService(DownLoadSoftwareService.buildMediaAppIntent(ADPlayerApp.getAppContext(), notify));
            }
        }
    }

    @Override
    public void onFileListRequest(FileListReq req) {
        // With no white list no file list response is sent at all, whatever the resource type.
        if (AppState.getInstance().getWhiteList() == null || AppState.getInstance().getWhiteList().isEmpty()) {
            AppLog.debugWithTag("zhangsanIotPortProxy", "白名单不存在");
            return;
        }
        // Only resource type 0 is answered; any other type falls through without a response.
        if (req.getResourceType().getValue() == 0) {
            FileListRsp rsp = new FileListRsp();
            List<FileNamePdu> nameList = new ArrayList<>();

            for (WhiteListAppInfo appInfo : AppState.getInstance().getWhiteList()) {
                // Turns the package name into a folder name: dots become underscores and spaces
                // are dropped, so "a.b c" gives "a_bc". reportRunningErrors builds the same folder
                // name.
                final String appName = appInfo.getAppPackageName().replace(".", "_").replace(" ", "");
                // Each white-listed app contributes the entries of its log and crash folders under
                // the external storage path; a folder that does not exist adds nothing.
                String logPath = StorageUtils.getExternalPath() + File.separator + appName + File.separator + "log";
                String crashPath = StorageUtils.getExternalPath() + File.separator + appName + File.separator + "crash";
                File logPathFile = new File(logPath);
                if (logPathFile.exists() && logPathFile.isDirectory()) {
                    for (File logPathItem : logPathFile.listFiles()) {
                        // Adds the full path of each direct entry, folders included, without
                        // descending into them.
                        nameList.add(new FileNamePdu(logPathItem.getPath()));
                    }
                }
                File crashPathFile = new File(crashPath);
                if (crashPathFile.exists() && crashPathFile.isDirectory()) {
                    for (File crashPathItem : crashPathFile.listFiles()) {
                        nameList.add(new FileNamePdu(crashPathItem.getPath()));
                    }
                }
            }
            // Error code 0 and the request's sequence number are sent even when the list is empty.
            rsp.setErrorCode(0);
            rsp.setSeq(req.getSeq().getValue());
            rsp.setFileList(nameList);
            sendFileListResponse(rsp);


        }


    }

    @Override
    public void onRealTimeSpeechNotify(final RealTimeSpeechNotify notify) {
        // Read here and held as finals so the token callback below can use them.
        final String roomId = notify.getRoomId().getValue();
        final String pwd = notify.getPwd().getValue();
        final RealTimeSpeechRsp rsp = new RealTimeSpeechRsp();
        // The response echoes the request's sequence number and operation.
        rsp.setReq(notify.getSeq());
        rsp.setOperate(notify.getOperate());

        // The success response is sent before the token is fetched, so it does not depend on the
        // token or on the room fields. Error 4 is returned while the rescue screen is open.
        if (!AppState.getInstance().isInRescue()) {
            rsp.setErrorCode(0);
            sendSpeechResponse(rsp);
            new TokenFetcher(new TokenFetcher.TokenCallback() {
                @Override
                public void onTokenResult(String token, int errorCode) {
                    // The VoIP call activity is started from the application context only when the
                    // token, room id and password are all non-empty; each missing piece is only
                    // logged, and the success reply already sent is not revised.
                    if (!TextUtils.isEmpty(token)) {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "token received roomID " + roomId, Log.DEBUG);
                        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(pwd)) {
                            Intent intent = RescueActivity.createVoipCallIntent(token, roomId, pwd);
                            ADPlayerApp.getAppContext().startActivity(intent);
                        } else {
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "voip房间号或者房间密码为空", Log.DEBUG);
                        }

                    } else {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "未获取到token", Log.DEBUG);
                    }
                }
            }).fetchAudioVideoToken();


        } else {
            rsp.setErrorCode(4);
            sendSpeechResponse(rsp);
        }


    }

    @Override
    public void onRunStatusNotify(RunStatusNotifyReq notify) {
        // The request's contents are not read; the reply is always the freshly built run status,
        // which lets the login handler call this with null.
        RunStatusNotifyRsp rsp = RunStatusReporter.getInstance().buildRunStatus();
        sendRunStatusResponse(rsp);
    }

    @Override
    public void onDeviceCmdChannel(DeviceCmdChanelReq req) {
        // Stays empty for commands with no built-in reply; that empty value later decides whether
        // the command goes to the file manager.
        String reponseValue = "";
        int errorCode;

        DeviceCmdChanelRsp deviceCmdChanelRsp = new DeviceCmdChanelRsp();
        deviceCmdChanelRsp.setSeq(req.getSeq());

        final String cmdStr = req.getValue().getValue();
        AppLog.infoWithTag("zhangsanIotPortProxy", "收到tcp下发命令" + req.toString());
        // An empty or missing command is answered with error 1 and nothing else runs.
        if (TextUtils.isEmpty(cmdStr)) {
            errorCode = 1;
            reponseValue = "received cmd is null ,please check it";
            deviceCmdChanelRsp.setErrorCode(errorCode);
            deviceCmdChanelRsp.setValue(reponseValue);
            sendCmdResponse(deviceCmdChanelRsp);
            return;
        }

        switch (cmdStr) {
            case "1":
                errorCode = 0;
                // Runs on a worker thread because it sleeps: mobile data goes off for 60 seconds
                // (1000 * 60 ms) and then back on. If the sleep is interrupted, the re-enable call
                // is skipped and mobile data stays off.
                AsyncExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DeviceControlUtils.setMobileDataEnabled(false);
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "关闭移动数据", Log.DEBUG);

                        try {
                            Thread.sleep(1000 * 60);
                            DeviceControlUtils.setMobileDataEnabled(true);
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "开启移动数据", Log.DEBUG);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            case "2":
                errorCode = 0;
                // Same pattern as command "1" with airplane mode: on for 60 seconds, then off
                // again, unless the sleep is interrupted.
                AsyncExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DeviceControlUtils.setAirplaneMode(true);
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "开启飞行模式", Log.DEBUG);
                        try {
                            Thread.sleep(1000 * 60);
                            DeviceControlUtils.setAirplaneMode(false);
                            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "关闭飞行模式", Log.DEBUG);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "3":
                errorCode = 0;
                // Commands "3" and "4" only flip the static enabled switch in FileDownloadUtil;
                // "8" and "9" do the same for forceDownload.
                FileDownloadUtil.enabled = true;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "添加header", Log.DEBUG);
                break;
            case "4":
                errorCode = 0;
                FileDownloadUtil.enabled = false;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "去掉header", Log.DEBUG);
                break;
            case "5":
                errorCode = 0;
                // Turns on the download library's logging and re-runs its setup, pausing all
                // downloads both before and after the setup call.
                FileDownloadLog.NEED_LOG = true;
                FileDownloader.getImpl().pauseAll();
                FileDownloader.setup(ADPlayerApp.getAppContext());
                FileDownloader.getImpl().pauseAll();
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "filedownload重新初始化", Log.DEBUG);
                break;
            case "6":
                errorCode = 0;
                // Commands "6" and "7" unbind and bind the download library's service.
                FileDownloader.getImpl().unBindService();
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "filedownload服务关闭", Log.DEBUG);
                break;
            case "7":
                errorCode = 0;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "filedownload服务开启", Log.DEBUG);
                FileDownloader.getImpl().bindService();
                break;
            case "8":
                errorCode = 0;
                FileDownloadUtil.forceDownload = false;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "filedownload强制重新下载关闭", Log.DEBUG);
                break;
            case "9":
                errorCode = 0;
                FileDownloadUtil.forceDownload = true;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "filedownload强制重新下载关开启", Log.DEBUG);
                break;
            case "esc":
                errorCode = 0;
                // Leaves file management mode; later commands without a built-in reply get the
                // "please enter [file manager]" error again.
                if (fileManager != null) {
                    fileManager = null;
                }
                reponseValue = "received cmd:" + req.getValue().getValue();
                AppLog.infoWithTag("fileManager", "关闭文件管理模式");
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "关闭文件管理模式", Log.DEBUG);
                break;
            // The five commands from here on act first and then set the reply "received cmd:" plus
            // the command text, so the reply is sent only after the action call returns.
            case "restart app":
                errorCode = 0;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "下发重启app", Log.DEBUG);
                DeviceControlUtils.sendRestartBroadcast(ADPlayerApp.getAppContext());
                reponseValue = "received cmd:" + req.getValue().getValue();
                break;
            case "restart system":
                errorCode = 0;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "下发重启系统", Log.DEBUG);
                DeviceControlUtils.rebootDevice();
                reponseValue = "received cmd:" + req.getValue().getValue();
                break;
            case "restart camera":
                errorCode = 0;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "下发重启摄像头", Log.DEBUG);
                DeviceControlUtils.restartCamera();
                reponseValue = "received cmd:" + req.getValue().getValue();
                break;
            case "shutdown":
                errorCode = 0;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "下发关机", Log.DEBUG);
                DeviceControlUtils.shutDown();
                reponseValue = "received cmd:" + req.getValue().getValue();
                break;
            case "clear data":
                errorCode = 0;
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "下发清除app数据", Log.DEBUG);
                // Clears this app's own data, identified by its package name.
                DeviceControlUtils.clearAppData(ADPlayerApp.getAppContext().getPackageName());
                reponseValue = "received cmd:" + req.getValue().getValue();
                break;
            case "file manager":
                errorCode = 0;
                // Enters file management mode with FileManager's shared instance; a repeated "file
                // manager" command keeps the same object.
                if (fileManager == null) {
                    fileManager = FileManager.getInstance();
                }
                reponseValue = "received cmd:" + req.getValue().getValue();
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "开启文件管理模式", Log.DEBUG);
                break;
            // Unknown commands keep an empty reply so they reach the file manager branch below.
            default:
                errorCode = 0;
                reponseValue = "";
                break;
        }
        // Every case sets errorCode to 0, so replies sent here carry 0. Commands "1" to "9" also
        // leave the reply empty, so after their action has run they too are passed to the file
        // manager when it is set, or answered with error 1 when it is not.
        if (!TextUtils.isEmpty(reponseValue)) {
            deviceCmdChanelRsp.setErrorCode(errorCode);
            deviceCmdChanelRsp.setValue(reponseValue);
            sendCmdResponse(deviceCmdChanelRsp);
        } else {
            if (fileManager != null) {
                // No reply is sent from this method here; the raw command text and the sequence
                // number go to fileManager.handleCommand.
                fileManager.handleCommand(cmdStr, deviceCmdChanelRsp.getSeq());
            } else {
                deviceCmdChanelRsp.setErrorCode(1);
                deviceCmdChanelRsp.setValue("please enter [file manager] to manage the file");
                sendCmdResponse(deviceCmdChanelRsp);
            }

        }

    }

    @Override
    public void onCtrlEventResponse(CtrlEventRsp rsp) {
        // The response's event sequence is compared with the stored event codes in this order, and
        // the first equal code wins. reportBreak stores the timestamp it sends as the sequence, so
        // a break event sent with sequence T is answered with T and matches breakEventCode T.
        long code = rsp.getEventSeq().getValue();

        if (code == AppState.getInstance().getUploadEvent().getAutoHelpEventCode()) {
            // A pending cancel consumes this response: the flag is cleared and the code reset to
            // 0, so a later response with the same sequence no longer matches, and no picture is
            // uploaded.
            if (AppState.getInstance().getUploadEvent().isAutoHelpEventInCancle()) {
                AppState.getInstance().getUploadEvent().setAutoHelpEventInCancle(false);
                AppState.getInstance().getUploadEvent().setAutoHelpEventCode(0);
            } else {
                // Without a cancel, the matched code is stored again and a picture upload keyed by
                // that sequence is queued.
                AppState.getInstance().getUploadEvent().setAutoHelpEventCode(code);
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "自动呼救上传图片", Log.DEBUG);
                uploadDispatcher.addTask(new UploadDispatcher.PictureUploadTask(String.valueOf(code), 1));
            }


        } else if (code == AppState.getInstance().getUploadEvent().getBreakEventCode()) {
            // The break, repair and battery branches follow the same cancel rule as auto help but
            // queue no upload.
            if (AppState.getInstance().getUploadEvent().isBreakEventInCancle()) {
                AppState.getInstance().getUploadEvent().setBreakEventInCancle(false);
                AppState.getInstance().getUploadEvent().setBreakEventCode(0);
            } else {
                AppState.getInstance().getUploadEvent().setBreakEventCode(code);
            }
        } else if (code == AppState.getInstance().getUploadEvent().getRepairEventCode()) {
            if (AppState.getInstance().getUploadEvent().isRepairEventInCancle()) {
                AppState.getInstance().getUploadEvent().setRepairEventInCancle(false);
                AppState.getInstance().getUploadEvent().setRepairEventCode(0);
            } else {
                AppState.getInstance().getUploadEvent().setRepairEventCode(code);
            }

        } else if (code == AppState.getInstance().getUploadEvent().getBatteryOfferEventCode()) {
            if (AppState.getInstance().getUploadEvent().isBatteryOfferEventInCancle()) {
                AppState.getInstance().getUploadEvent().setBatteryOfferEventInCancle(false);
                AppState.getInstance().getUploadEvent().setBatteryOfferEventCode(0);
            } else {
                AppState.getInstance().getUploadEvent().setBatteryOfferEventCode(code);
            }


        } else if (code == AppState.getInstance().getUploadEvent().getManualHelpEventCode()) {
            // Set before tryUpload so that an upload target which arrived earlier through
            // setCallInfo is queued now.
            manualHelpPending = true;
            tryUpload();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "手动呼救上传图片", Log.DEBUG);
            // A picture upload is queued on every matching response, whether or not tryUpload has
            // just queued an SMS upload.
            uploadDispatcher.addTask(new UploadDispatcher.PictureUploadTask(String.valueOf(code), 1));
        }

        //保存上传事件信息
        String value = JSON.toJSONString(AppState.getInstance().getUploadEvent());
        // The whole upload event state is persisted as JSON after every response, including
        // responses that matched no stored code.
        PrefsStore.getInstance().put(ADPlayerApp.getAppContext(), "upload_event_details", value);
    }

    @Override
    public void onDeviceLoginResponse(DeviceLoginRsp rsp) {
        // On success the steps run in this order on the calling thread: notify AIDL clients,
        // report parameters, control status, camera status 0, pending running errors and run
        // status, mark initialized, start WeatherService, then report software versions after a
        // one second sleep.
        if (rsp.getErrorCode() == ErrorCode.OK.getCode()) {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", " ------------- 物联网 onLogin 成功", Log.DEBUG);

            ModelIotMsg modelIotMsg = new ModelIotMsg();
            modelIotMsg.setLoginSuccess(true);
            AidlCallbackManager.getInstance().dispatchIotMsg(modelIotMsg);
            flushSender();
            reportCtrlStatus();
            sendCameraStatus(0);
            reportRunningErrors();
            onRunStatusNotify(null);
            AppState.getInstance().setInitialized(true);
            if (context != null) {
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", " ------------- context != null 然后启动 WeatherService ", Log.DEBUG);
                ComponentName mComponentName = context.startService(WeatherService.createStartIntent(context));
                if (mComponentName != null) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", " ------------- context != null mComponentName =  " + mComponentName.getClassName(), Log.DEBUG);
                }

            } else {
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", " ------------- context == null 没有启动 WeatherService ", Log.DEBUG);
            }

            try {
                // The sleep blocks the thread running this callback; if it is interrupted, the
                // software version report is skipped.
                Thread.sleep(1000);
                startReporting();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {
            // On failure the AIDL clients get loginSuccess false and the app is marked
            // uninitialized; no reports are sent.
            ModelIotMsg modelIotMsg = new ModelIotMsg();
            modelIotMsg.setLoginSuccess(false);
            AidlCallbackManager.getInstance().dispatchIotMsg(modelIotMsg);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "物联网 onLogin 失败", Log.DEBUG);
            AppState.getInstance().setInitialized(false);
        }
    }

    /**
     * Hands a weather list to the AIDL clients, one ModelWeatherInfo per entry in list order. Used
     * for the config info's weather and by WeatherService.
     */
    public void dispatchWeather(List<WeatherInfo> weather) {
        ModelIotMsg modelIotMsg = new ModelIotMsg();
        // An empty list still dispatches a message, with an empty array.
        ModelWeatherInfo[] modelWeatherInfos = new ModelWeatherInfo[weather.size()];
        for (int i = 0; i < weather.size(); i++) {
            ModelWeatherInfo modelWeatherInfo = new ModelWeatherInfo();
            modelWeatherInfo.setWeather(weather.get(i));
            modelWeatherInfos[i] = modelWeatherInfo;
        }
        modelIotMsg.setModelWeatherInfos(modelWeatherInfos);
        AppLog.debugWithTag("zhangsanIotPortProxy", "aidl回调天气" + modelIotMsg.toString());
        AidlCallbackManager.getInstance().dispatchIotMsg(modelIotMsg);
    }

    @Override
    public void onCommonTransfer(CommonTransfer req) {
        // Dispatches on the transfer type; types other than 8, 9, 3, 1 and 5 are ignored.
        int type = req.getType().getValue();
        switch (type) {
            case 8:
                try {
                    // Type 8 carries the config as JSON. It is stored in AppState, the raw string
                    // is persisted under "key_config_info_model", and weather goes to AIDL clients
                    // only when present. A parse error is logged and leaves the previous config in
                    // place.
                    ConfigInfoModel configInfoModel = JSON.parseObject(req.getValue().getValue(), ConfigInfoModel.class);
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "收到综合信息的响应消息 " + req.getValue().getValue(), Log.DEBUG);
                    AppState.getInstance().setConfigInfo(configInfoModel);
                    PrefsStore.getInstance().put(ADPlayerApp.getAppContext(), "key_config_info_model", req.getValue().getValue());
                    if (configInfoModel != null && configInfoModel.getWeather() != null) {
                        dispatchWeather(configInfoModel.getWeather());
                    }
                } catch (Exception e) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "解析综合信息消息异常:" + e.getMessage(), Log.DEBUG);
                    e.printStackTrace();
                }
                break;
            case 9:
                // Type 9 queues a rescue video upload; the whole transfer message goes with the
                // task.
                uploadDispatcher.addTask(new UploadDispatcher.RescueVideoTask(req, 1));
                break;
            case 3:
                try {
                    // Type 3: the body is parsed before the reboot call, so a body that fails to
                    // parse is logged and causes no reboot.
                    DeviceOperationBean deviceOperationBean = JSON.parseObject(req.getValue().getValue(), DeviceOperationBean.class);
                    DeviceControlUtils.rebootDevice();
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "收到收到服务端下发的重启系统请求:" + deviceOperationBean.toString(), Log.DEBUG);
                } catch (Exception e) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "解析重启请求消息异常:" + e.getMessage(), Log.DEBUG);
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    DeviceOperationBean deviceOperationBean = JSON.parseObject(req.getValue().getValue(), DeviceOperationBean.class);
                    // Type 1: the screenshot target comes from the reserve field; the JSON body is
                    // parsed first, so a parse error skips the screenshot.
                    DeviceControlUtils.uploadScreenshot(req.getReserve().getValue());
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "收到收到服务端下发的截屏请求:" + deviceOperationBean.toString(), Log.DEBUG);
                } catch (Exception e) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "解析截屏请求消息异常:" + e.getMessage(), Log.DEBUG);
                    e.printStackTrace();
                }
                break;
            case 5:
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "收到终端日志请求消息", Log.DEBUG);
                // Type 5 queues a terminal log upload carrying the transfer message.
                uploadDispatcher.addTask(new UploadDispatcher.TerminalLogTask(req, 1));
                break;
        }

    }

    @Override
    public void onFileTransferNotify(final FileTransferNotify notify) {
        //在工作线程中执行
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The requested file must resolve inside external storage; anything else is logged
                // and dropped without a reply.
                File file = new File(notify.getFileName().getValue());
                if (!isInsideExternalPath(file)) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "文件不在存储目录内:" + notify.getFileName().getValue(), Log.DEBUG);
                    return;
                }
                // The file is described by its name, parent folder and the log type code as a
                // string; onSuccess parses that string back into a short for the completion
                // message.
                FileModel fileModel = new FileModel(file.getName(), file.getParent(), String.valueOf(LogType.Log.getCode()));
                FtpUploader mFtpUploader = new FtpUploader(ADPlayerApp.getAppContext());
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "开始上传文件服务器地址全局" + notify.toString() + "开始上传文件服务器地址" + notify.getServerConnectionInfo().getFormatHost(), Log.DEBUG);
                // Host, port, account and password for the FTP connection all come from the notice
                // itself.
                FtpSession.FtpServerConfig ftpServerConfig = new FtpSession.FtpServerConfig(notify.getServerConnectionInfo().getFormatHost(), notify.getServerConnectionInfo().getPort().getValue(), notify.getDownloadUserAccount().getValue(), notify.getDownloadUserPassword().getValue());
                mFtpUploader.setConfig(ftpServerConfig);
                mFtpUploader.upload(fileModel, notify.getFilePath().getValue(), new FtpUploader.FtpUploadListener() {
                    @Override
                    public void onProgress(long progress, FileModel fileModel) {
                        AppLog.debugWithTag("zhangsanIotPortProxy", "上传文件进度" + progress);
                    }

                    @Override
                    public void onSuccess(FileModel fileModel) {
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "上传文件成功", Log.DEBUG);
                        ProcedureFileUploadCompleteReq req = new ProcedureFileUploadCompleteReq();
                        // getTimeInMillis gives the same epoch instant whatever the calendar's
                        // zone, so GMT+08:00 does not shift it; the added 28800 seconds (eight
                        // hours) does. The result becomes the session id.
                        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                        long timeStamp = cal.getTimeInMillis() / 1000 + 28800;
                        req.setSessionID(new LongPdu(timeStamp));
                        req.setFileName(new StringPdu(fileModel.getFileName()));
                        req.setFileType(new ShortPdu(Short.parseShort(fileModel.getSourceType())));
                        sendFileUploadComplete(req);
                    }

                    @Override
                    public void onError(int errorCode) {
                        // Upload errors are only logged; no completion message is sent.
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsanIotPortProxy", "上传文件进度出错:errorCode" + errorCode, Log.DEBUG);
                    }
                });
            }
        });

    }

    /**
     * Compares canonical paths, which resolve ".." parts and links, so "ext/../etc" is not
     * accepted. The separator is appended before the prefix test so a sibling folder "ext2" does
     * not match base "ext". The base itself counts as inside, and any IOException counts as
     * outside.
     */
    private static boolean isInsideExternalPath(File file) {
        try {
            String base = new File(StorageUtils.getExternalPath()).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onParameterUpdateNotify(ParameterUpdateNotifyReq req) {
        AppLog.debugWithTag("zhangsanIotPortProxy", "notifyPostSystemParameter" + req.toString());
        // Keys are parameter ids as strings; for "66", the value "0" hides and any other value
        // shows.
        Map<String, String> tempMap = req.getParametersToStr();
        if(tempMap.containsKey("66")){
            if(tempMap.get("66").equals("0")){
                AppState.getInstance().setVisible(false);
            }else {
                AppState.getInstance().setVisible(true);
            }
        }
        if(tempMap.containsKey("65")){
            // Key "65" sets the dispatch host with each '-' turned into ':', so "a-b" becomes
            // "a:b", and also clears the stored token and CDN host.
            SharedPrefs.setDispatchHost(tempMap.get("65").replace("-",":"));
            SharedPrefs.setToken("");
            SharedPrefs.setCdnHost("");
        }
        // All received parameters, "65" and "66" included, are then passed on to ParamsUtil.
        ParamsUtil.updateParams(tempMap);

        ParameterUpdateNotifyRsp rsp = new ParameterUpdateNotifyRsp();
        //更新参数成功，直接映射
        Map<String, String> rspMap = new HashMap<>();
        // Every received key is answered "ok" with error 0, whatever updateParams did.
        for (String key : req.getParametersToStr().keySet()) {
            rspMap.put(key, "ok");
        }
        rsp.setStrToParameters(rspMap);
        rsp.setErrorCode(0);
        rsp.setSeq(req.getSeq().getValue());
        sendParameterResponse(rsp);

        // After the reply, the parameters are reported back to the platform.
        flushSender();


    }

    /**
     * The callbacks from here to onParameterReport take no action for their messages.
     */
    @Override
    public void onNewPlaylistUpdateNotify(NewPlaylistUpdateNotify notify) {

    }

    @Override
    public void onPlaylistUpdateComplete(PlaylistUpdateCompleteRsp rsp) {

    }

    @Override
    public void onParameterUpdateResult(ParameterUpdateNotifyRspResult result) {

    }

    @Override
    public void onGetPlaylistResponse(GetPlaylistRsp rsp) {

    }

    @Override
    public void onPlaylistUpdateProgress(PlaylistUpdateProgressRsp rsp) {

    }

    @Override
    public void onRunStatusNotifyResult(RunStatusNotifyRspResult result) {

    }

    @Override
    public void onDataProtocolStatus(DataProtocolAndCommStatusRsp rsp) {

    }

    @Override
    public void onSoftwareUpdateProgress(SoftwareUpdateProgressRsp rsp) {

    }

    @Override
    public void onParameterReport(ParameterReportRsp rsp) {

    }

    /**
     * iot客服端设备状态发生变化时
     * 监听事件上报
     *
     * @param state
     */

    public void sendAlarmEvent(int state) {
        // Without a registration code nothing is sent; buildEventRequest reads it.
        if (AppState.getInstance().getRegCode() == null) {
            return;
        }

        // Each state re-sends its event with status 0 under the sequence stored when it was
        // raised, and a stored 0 makes buildEventRequest use a fresh timestamp. State 1 sends one
        // zero byte and state 3 two zero bytes as event data; states 4 and 5 send none, and other
        // states send nothing.
        switch (state) {
            case 1:
                byte[] eventByte = new byte[1];
                CtrlEventReq ctrlEventReq = buildEventRequest((short) 3, (short) 0, AppState.getInstance().getUploadEvent().getAutoHelpEventCode(), eventByte);
                sendCtrlEvent(ctrlEventReq);
                break;
            case 3:
                byte[] eventByte2 = new byte[2];
                CtrlEventReq ctrlEventReq3 = buildEventRequest((short) 6, (short) 0, AppState.getInstance().getUploadEvent().getBreakEventCode(), eventByte2);
                sendCtrlEvent(ctrlEventReq3);
                break;
            case 4:
                CtrlEventReq ctrlEventReq4 = buildEventRequest((short) 7, (short) 0, AppState.getInstance().getUploadEvent().getRepairEventCode(), null);
                sendCtrlEvent(ctrlEventReq4);
                break;
            case 5:
                CtrlEventReq ctrlEventReq5 = buildEventRequest((short) 8, (short) 0, AppState.getInstance().getUploadEvent().getBatteryOfferEventCode(), null);
                sendCtrlEvent(ctrlEventReq5);
                break;


        }

    }

    /**
     * 上报摄像头状态
     */

    public final void sendCameraStatus(int errorCode) {
        // Sends one status entry for the camera terminal type with empty protocol strings and the
        // given error code; the login handler sends 0.
        DataProtocolAndCommStatusReq req = new DataProtocolAndCommStatusReq();
        req.setTdTypeCode(new ShortPdu(CtrlType.Camera.getCode()));
        List<DataProtocolVersionAndCommunicationStatusInfoPdu> statusList = new ArrayList<>();
        DataProtocolVersionAndCommunicationStatusInfoPdu statusInfo = new DataProtocolVersionAndCommunicationStatusInfoPdu("", "", 1, errorCode);
        statusList.add(statusInfo);
        req.setDataProtocolVersionList(statusList);
        AppLog.debugWithTag("zhangsanIotPortProxy","sendCameraStatus");
        sendDataProtocolStatus(req);
    }

    /**
     * 终端需上报运行中的error级别异常日志
     */
    public void reportRunningErrors() {
        // Without a white list nothing is checked, deleted or reported.
        if (AppState.getInstance().getWhiteList() == null || AppState.getInstance().getWhiteList().isEmpty()) {
            AppLog.debugWithTag("zhangsanIotPortProxy", "白名单不存在");
            return;
        }
        boolean isNeedReport = false;
        for (WhiteListAppInfo appInfo : AppState.getInstance().getWhiteList()) {
            final String appName = appInfo.getAppPackageName().replace(".", "_").replace(" ", "");
            // Each app's runningErrorMsg.txt is deleted as soon as it is found, so any number of
            // found files leads to a single event, and the files are gone whether or not that
            // event is delivered.
            String errlogpath = StorageUtils.getExternalPath() + File.separator + appName + "/runningErrorMsg.txt";
            File errfile = new File(errlogpath);
            if (errfile.exists()) {
                errfile.delete();
                isNeedReport = true;
            }
        }
        if(!isNeedReport){
            return;
        }
        //存在错误日志就上报事件
        CtrlEventReq req = new CtrlEventReq();
        req.setDeviceRegCode(new StringPdu(28, AppState.getInstance().getRegCode().getRegcode()));
        req.setTdCode((short) 1);
        req.setEventCode((short) 11);
        req.setEventStatus((short) 1);
        // The timestamp is epoch seconds plus 28800, without the extra 3 seconds that
        // buildEventRequest adds, and serves as both timestamp and event sequence.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));

        AppLog.info("sys:"+System.currentTimeMillis()+",   g8:"+cal.getTimeInMillis()/1000);

        long timeStamp = cal.getTimeInMillis() / 1000 + 28800;
        req.setTimeStamp(timeStamp);
        req.setEventSeq(timeStamp);
        //2个字节保存十进制10来标识运行中错误日志上报
        req.setEventDataLength(2);
        req.setEventData(ByteUtils.intToBytesBE(10, 2));
        List<RealtimeDataPdu> dataList = new ArrayList<>();
        RealtimeData realtimeData = new RealtimeData();
        realtimeData.setTag((short) 1);
        byte[] realtimeBytes;
        // Realtime data falls back to a single zero byte only when running info is absent, unlike
        // buildEventRequest, which checks the elevator state.
        if (AppState.getInstance().getRunningInfo() != null) {
            RDTModel rdtModel = new RDTModel(1, AppState.getInstance().getRunningInfo());
            realtimeBytes = rdtModel.getData(1);
        } else {
            realtimeBytes = new byte[]{0};
        }

        realtimeData.setRealtimeDataLength(realtimeBytes.length);
        realtimeData.setRealtimeData(realtimeBytes);
        RealtimeDataPdu dataPdu = new RealtimeDataPdu(realtimeData);
        dataList.add(dataPdu);
        // One realtime data entry with tag 1, so the count sent is 1.
        req.setRealtimeDataCount((short) dataList.size());
        req.setRealtimeDataList(dataList);
        sendCtrlEvent(req);

    }


    /**
     * 构建控制事件请求
     */

    public final CtrlEventReq buildEventRequest(short eventCode, short eventStatus, long eventTimeStamp, byte[] value) {
        CtrlEventReq req = new CtrlEventReq();

        req.setEventCode(eventCode);
        req.setEventStatus(eventStatus);
        // Needs both a registration code and running info in AppState; the callers here check only
        // the registration code.
        req.setDeviceRegCode(new StringPdu(28, AppState.getInstance().getRegCode().getRegcode()));
        req.setTdCode((short) 1);
        // A zero event timestamp means a new event, which gets epoch seconds plus 28800 plus 3.
        // Any other value is reused as both sequence and timestamp, which is how sendAlarmEvent
        // repeats a stored sequence.
        if (eventTimeStamp == 0) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            long timeStamp = cal.getTimeInMillis() / 1000 + 28800 + 3;
            req.setTimeStamp(timeStamp);
            req.setEventSeq(timeStamp);
        } else {
            req.setEventSeq(eventTimeStamp);
            req.setTimeStamp(eventTimeStamp);
        }
        // A null value leaves the event data length and data unset.
        if (value != null) {
            req.setEventDataLength(value.length);
            req.setEventData(value);
        }


        List<RealtimeDataPdu> dataList = new ArrayList<>();
        RealtimeData realtimeData = new RealtimeData();
        realtimeData.setTag((short) 1);
        byte[] realtimeBytes;
        // Elevator state 26 or -1 sends a single zero byte instead of the encoded running info;
        // reportCtrlStatus maps the same two states to status 1.
        if (AppState.getInstance().getRunningInfo().getElevatorState() == 26 || AppState.getInstance().getRunningInfo().getElevatorState() == -1) {
            realtimeBytes = new byte[]{0};
        } else {
            RDTModel rdtModel = new RDTModel(1, AppState.getInstance().getRunningInfo());
            realtimeBytes = rdtModel.getData(1);
        }
        realtimeData.setRealtimeDataLength(realtimeBytes.length);
        realtimeData.setRealtimeData(realtimeBytes);
        RealtimeDataPdu dataPdu = new RealtimeDataPdu(realtimeData);
        dataList.add(dataPdu);
        req.setRealtimeDataCount((short) dataList.size());
        req.setRealtimeDataList(dataList);
        return req;


    }

    /**
     * 设备与平台建立UTCP连接状态变化时，
     * 发送新的状态（与平台保持 在线状态、终端发起离线、服务器发起离线）。
     * 设备需将事件主动上报给平台
     */
    public final void reportCtrlStatus() {
        DataProtocolAndCommStatusReq req = new DataProtocolAndCommStatusReq();
        req.setTdTypeCode(new ShortPdu(CtrlType.Ctrl.getCode()));
        List<DataProtocolVersionAndCommunicationStatusInfoPdu> statusList = new ArrayList<>();
        // Status 0 normally, 1 when the elevator state is 26 or -1.
        int status = 0;
        if (AppState.getInstance().getRunningInfo().getElevatorState() == 26 ||
                AppState.getInstance().getRunningInfo().getElevatorState() == -1) {
            status = 1;
        }
        DataProtocolVersionAndCommunicationStatusInfoPdu statusInfo = new DataProtocolVersionAndCommunicationStatusInfoPdu("AppCollect_01000101", "15080601", 1, status);
        statusList.add(statusInfo);
        req.setDataProtocolVersionList(statusList);
        sendDataProtocolStatus(req);


    }


    public void reportBreak(int breakType, int breakErrorcode) {

        // Without a registration code nothing is sent.
        if (AppState.getInstance().getRegCode() == null) {
            return;
        }
        AppLog.debugWithTag("zhangsanIotPortProxy", "breakType" + breakType + "errorCode" + breakErrorcode);
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // One timestamp, epoch seconds plus 28800 plus 3, is computed up front and used by cases
        // 3, 4 and 5.
        long timeStamp = cal.getTimeInMillis() / 1000 + 28800 + 3;

        switch (breakType) {
            case 1:
                byte[] eventByte = new byte[1];
                // Event byte 2 while the power has failed, 1 otherwise.
                if (AppState.getInstance().isPowerFailure()) {
                    eventByte[0] = 2;
                } else {
                    eventByte[0] = 1;
                }

                // Case 1 raises the event with status 1 under the stored auto-help sequence, or
                // under a fresh timestamp when that is 0; the sequence is not stored here, so
                // onCtrlEventResponse matches it only if autoHelpEventCode already holds it.
                CtrlEventReq ctrlEventReq = buildEventRequest((short) 3, (short) 1, AppState.getInstance().getUploadEvent().getAutoHelpEventCode(), eventByte);
                sendCtrlEvent(ctrlEventReq);
                break;
            case 2:
                // Case 2 sends event code 2 with status 2 under the manual-help sequence;
                // sendCtrlEvent sees code 2 and resets the manual-help upload state.
                CtrlEventReq ctrlEventReq2 = buildEventRequest((short) 2, (short) 2, AppState.getInstance().getUploadEvent().getManualHelpEventCode(), null);
                sendCtrlEvent(ctrlEventReq2);
                break;
            case 3:
                //记录下发送事件戳
                AppState.getInstance().getUploadEvent().setBreakEventCode(timeStamp);
                // The timestamp is stored before sending, so the response's sequence matches
                // breakEventCode; the break error code goes as two bytes of event data.
                byte[] eventByte2 = ByteUtils.intToBytesBE(breakErrorcode, 2);
                CtrlEventReq ctrlEventReq3 = buildEventRequest((short) 6, (short) 1, timeStamp, eventByte2);
                sendCtrlEvent(ctrlEventReq3);
                break;
            case 4:
                //记录下发送事件戳
                AppState.getInstance().getUploadEvent().setRepairEventCode(timeStamp);
                // Repair and battery events store their sequence the same way and carry no event
                // data.
                CtrlEventReq ctrlEventReq4 = buildEventRequest((short) 7, (short) 1, timeStamp, null);
                sendCtrlEvent(ctrlEventReq4);
                break;
            case 5:
                //记录下发送事件戳
                AppState.getInstance().getUploadEvent().setBatteryOfferEventCode(timeStamp);
                CtrlEventReq ctrlEventReq5 = buildEventRequest((short) 8, (short) 1, timeStamp, null);
                sendCtrlEvent(ctrlEventReq5);
                break;


        }
    }

    /**
     * Holds the shared instance, built when this class is first initialized; that also runs the
     * constructor's handler registration and dispatcher start.
     */
    public static class InstanceHolder {
        public static final IotPortProxy instance = new IotPortProxy();

        public static IotPortProxy getInstance() {
            return instance;
        }


    }


}
