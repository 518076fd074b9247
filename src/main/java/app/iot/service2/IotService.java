/*
 * Keeps one NodeClient connection to the IoT server alive and routes messages both ways.
 * startClient and forceRestartClient build the client from the registration code and serial number
 * in AppState and start it on a background thread, while a daemon Timer retries every five minutes
 * when the network is up and no client is connected or connecting. Packets from the client come
 * back through deliver, which picks a TcpEventListener callback by message type. The send and
 * report methods forward outgoing messages only while a client exists. The client field is shared
 * by callers, the start threads and the timer thread.
 */
package app.iot.service2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.model.WhiteListAppInfo;
import com.welvodor.iot.tcp.login.IPDBManager;
import com.welvodor.iot.tcp.model.AbstractPackage;
import com.welvodor.iot.tcp.model.AbstractRspPackage;
import com.welvodor.iot.tcp.model.CdSoftwareUpdateNotify;
import com.welvodor.iot.tcp.model.CommonTransfer;
import com.welvodor.iot.tcp.model.CtrlEventReq;
import com.welvodor.iot.tcp.model.CtrlEventRsp;
import com.welvodor.iot.tcp.model.DataProtocolAndCommStatusReq;
import com.welvodor.iot.tcp.model.DataProtocolAndCommStatusRsp;
import com.welvodor.iot.tcp.model.DeviceCmdChanelReq;
import com.welvodor.iot.tcp.model.DeviceCmdChanelRsp;
import com.welvodor.iot.tcp.model.DeviceInfo;
import com.welvodor.iot.tcp.model.DeviceLoginRsp;
import com.welvodor.iot.tcp.model.ErrorCode;
import com.welvodor.iot.tcp.model.FileListReq;
import com.welvodor.iot.tcp.model.FileListRsp;
import com.welvodor.iot.tcp.model.FileTransferNotify;
import com.welvodor.iot.tcp.model.ParameterReportReq;
import com.welvodor.iot.tcp.model.ParameterReportRsp;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyReq;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyRsp;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyRspResult;
import com.welvodor.iot.tcp.model.ProcedureFileUploadCompleteReq;
import com.welvodor.iot.tcp.model.RealTimeSpeechNotify;
import com.welvodor.iot.tcp.model.RealTimeSpeechRsp;
import com.welvodor.iot.tcp.model.RunStatusNotifyReq;
import com.welvodor.iot.tcp.model.RunStatusNotifyRsp;
import com.welvodor.iot.tcp.model.RunStatusNotifyRspResult;
import com.welvodor.iot.tcp.model.SoftwareUpdateProgressReq;
import com.welvodor.iot.tcp.model.SoftwareUpdateProgressRsp;
import com.welvodor.iot.tcp.model.SoftwareUpdateReq;
import com.welvodor.iot.tcp.model.meta.DataProtocolVersionAndCommunicationStatusInfoPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.SoftwareVersionInfoPdu;
import com.welvodor.iot.tcp.pkg.GetPlaylistRsp;
import com.welvodor.iot.tcp.pkg.NewPlaylistUpdateNotify;
import com.welvodor.iot.tcp.pkg.PlaylistUpdateCompleteRsp;
import com.welvodor.iot.tcp.pkg.PlaylistUpdateProgressRsp;

import app.settings.AppState;
import app.iot.client.NodeClient;
import app.iot.service.TcpEventListener;
import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.device2.NetworkUtil;
import app.device2.ParamsUtil;
import app.device2.PackageUtils;
import app.device2.RunStatusReporter;
import iot.tcp.type.CtrlType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each NodeClient built here gets this instance through setSender, making deliver the path for
 * incoming packets, while the public send methods carry outgoing ones.
 */
public class IotService implements NodeClient.ResponseSender {

    private static final String TAG = "jdoeIOTService";

    /**
     * Null until startClient or the delayed thread in forceRestartClient assigns it, and reset to
     * null by releaseClient; the non-synchronized methods read it directly, so a send made while
     * it is null is skipped.
     */
    public NodeClient client;
    /**
     * Created with reconnectTask by startReconnectTimer and cleared with it by stopReconnectTimer;
     * a cancelled Timer cannot schedule again, so a stopped timer is always discarded and rebuilt.
     */
    public Timer reconnectTimer;
    public TimerTask reconnectTask;
    /**
     * Target of every deliver case except a RESTART_EQUIPMENT login response; message types with
     * no case reach no callback.
     */
    public TcpEventListener messageHandler;

    /**
     * Only arms the reconnect timer, whose first attempt comes five minutes later unless
     * startClient or onNetworkReady is called sooner.
     */
    public IotService() {
        startReconnectTimer();
    }

    /**
     * Being synchronized, a second caller waits until the first has assigned client, so two
     * concurrent calls cannot both build a NodeClient here. Once credentials exist there are three
     * outcomes: no client means create and start one, a connected client means an OK login
     * response is delivered locally, and any other existing client is rebuilt through
     * forceRestartClient.
     */
    public final synchronized void startClient(){

        AppLog.debugWithTag(TAG, "startClient");

        // A missing regcode or sn means no login is tried. A login response carrying
        // EQUIPMENT_NO is delivered locally in place of a server reply. deliver calls
        // messageHandler without a null check, so setMessageHandler must come before any start.
        if(AppState.getInstance().getRegCode() == null ||
            TextUtils.isEmpty(AppState.getInstance().getRegCode().getRegcode()) ||
            TextUtils.isEmpty(AppState.getInstance().getRegCode().getSn())){
            AbstractRspPackage pkg = new DeviceLoginRsp();
            pkg.setErrorCode(ErrorCode.EQUIPMENT_NO.getCode());

            deliver(pkg);
            return;
        }

        if(client == null){
            DeviceInfo deviceInfo = new DeviceInfo(AppState.getInstance().getRegCode().getRegcode(),AppState.getInstance().getRegCode().getSn());
            // The sender is registered before start, so packets from this client are routed to
            // deliver.
            client = new NodeClient(deviceInfo);
            client.setSender(this);

            // client is already assigned at this point, so with no network the method returns
            // leaving an unstarted client in place; the next call finds it non-null and not
            // connected and goes to forceRestartClient instead of this branch.
            if(!NetworkUtil.isNetworkAvailable(ADPlayerApp.getAppContext())){
                AbstractRspPackage pkg = new DeviceLoginRsp();
                pkg.setErrorCode(ErrorCode.NETWORK_ERROR.getCode());
                deliver(pkg);

                return;
            }

            // Runs before start, so a changed SIM has its stored IP/port wiped before this client
            // connects. forceRestartClient does not repeat this check.
            checkSimChange();

            // The thread reads client once into a local, so if releaseClient nulls the field
            // before the thread runs there is nothing to start; start itself runs off the caller's
            // thread.
            Thread startClientThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    NodeClient current = client;
                    if(current != null){
                        current.start();
                    }
                }
            });
            startClientThread.start();
        }else if(client != null && client.isConnected()){

            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "nodeClient不为空，且deviceInfo与请求的一致，且连接正常。不进行重复登录", Log.DEBUG);
            AbstractRspPackage pkg = new DeviceLoginRsp();
            pkg.setErrorCode(ErrorCode.OK);
            deliver(pkg);

        }else{
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "nodeClient不为空，且deviceInfo与请求的不一致或且连接正常。进行重连", Log.DEBUG);

            forceRestartClient();
        }
    }

    /**
     * Unlike startClient this is not synchronized. It stops and drops the current client at once,
     * then after a one-second pause on a new thread builds a fresh NodeClient with this instance
     * as sender.
     */
    public final void forceRestartClient(){

        AppLog.debugWithTag(TAG, "forceStartClient");
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "强制重连中……", Log.DEBUG);

        if(AppState.getInstance().getRegCode() == null ||
            TextUtils.isEmpty(AppState.getInstance().getRegCode().getRegcode()) ||
            TextUtils.isEmpty(AppState.getInstance().getRegCode().getSn())){

            AbstractRspPackage pkg = new DeviceLoginRsp();
            pkg.setErrorCode(ErrorCode.EQUIPMENT_NO.getCode());
            deliver(pkg);

            return;
        }

        // Credentials are read on the calling thread before the pause; the worker thread uses only
        // this copy, so a change made during the pause is not picked up.
        final DeviceInfo deviceInfo = new DeviceInfo(AppState.getInstance().getRegCode().getRegcode(),AppState.getInstance().getRegCode().getSn());

        // Releasing before the thread starts leaves client null for the whole one-second pause:
        // sends in that window are skipped, and a timer run in that window sees no client and
        // calls startClient.
        releaseClient();

        Thread startClientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupt during the sleep ends the thread before any client is created,
                // leaving client null.
                try {
                    Thread.sleep(1000);
                    client = new NodeClient(deviceInfo);
                    client.setSender(IotService.this);
                    client.start();
                } catch (InterruptedException e) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"启动client出现异常：" + e.getMessage(),Log.DEBUG);
                    e.printStackTrace();
                }
            }
        });
        startClientThread.start();
    }

    /**
     * Does nothing when no client exists, so repeated calls are harmless. Used by
     * forceRestartClient and logout; onNetworkDisconnected stops the client without clearing the
     * field.
     */
    public final void releaseClient(){
        if(client != null){
            client.stop();
            client = null;
        }
    }

    /**
     * Called by NodeClient for incoming packets and directly by this class for locally built login
     * responses. The header's message type selects both the cast and the callback; a type with no
     * case is only logged, and a packet whose class does not match its case throws
     * ClassCastException.
     */
    @Override
    public void deliver(AbstractPackage packet) {
        //根据messageId执行相应功能
        int messageType = packet
                .getHeader().getMsgType();
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "IOTService onMsgFinish  :  " + messageType, Log.DEBUG);

        switch (messageType) {
            //登录响应
            case 17:
                DeviceLoginRsp loginRsp = ((DeviceLoginRsp) packet);
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG, "IOTService onMsgFinish loginRsp : " + loginRsp.toString(), Log.DEBUG);

                // A RESTART_EQUIPMENT error never reaches the listener: it triggers
                // forceRestartClient, so a new client is built about one second later; every other
                // login result, including the locally built EQUIPMENT_NO, NETWORK_ERROR and OK
                // responses, goes to onDeviceLoginResponse.
                if(loginRsp.getErrorCode() == ErrorCode.RESTART_EQUIPMENT.getCode()){
                    forceRestartClient();
                }else {
                    messageHandler.onDeviceLoginResponse(loginRsp);
                }

                break;

            case 33:
                CdSoftwareUpdateNotify softwareUpdateNotify = ((CdSoftwareUpdateNotify) packet);
                messageHandler.onSoftwareUpdateNotify(softwareUpdateNotify);
                break;

            case 41:
                //播放申请单下载（播放单通知）
                NewPlaylistUpdateNotify playlistUpdateNotify = (NewPlaylistUpdateNotify) packet;
                messageHandler.onNewPlaylistUpdateNotify(playlistUpdateNotify);
                break;

            case 64:
                //节目指令下达
                DeviceCmdChanelReq deviceCmdChanelReq = (DeviceCmdChanelReq) packet;
                messageHandler.onDeviceCmdChannel(deviceCmdChanelReq);
                break;

            case 38:
                //获取播放单的响应
                GetPlaylistRsp playlistUpdateProgressReq = (GetPlaylistRsp) packet;
                messageHandler.onGetPlaylistResponse(playlistUpdateProgressReq);
                break;

            case 10042:
                //播放申请单更新结果上报回复
                PlaylistUpdateProgressRsp playlistUpdateProgressRsp = (PlaylistUpdateProgressRsp) packet;
                messageHandler.onPlaylistUpdateProgress(playlistUpdateProgressRsp);
                break;

            case 40:
                //播放单完全下载完的响应
                PlaylistUpdateCompleteRsp playlistUpdateCompleteRsp = (PlaylistUpdateCompleteRsp) packet;
                messageHandler.onPlaylistUpdateComplete(playlistUpdateCompleteRsp);
                break;

            case 10034:
                //软件更新进度回复
                SoftwareUpdateProgressRsp softwareUpdateProgressRsp = (SoftwareUpdateProgressRsp) packet;
                messageHandler.onSoftwareUpdateProgress(softwareUpdateProgressRsp);
                break;

            case 133:
                //实时插播下达
                RealTimeSpeechNotify speechNotify = (RealTimeSpeechNotify) packet;
                messageHandler.onRealTimeSpeechNotify(speechNotify);
                break;

            case 165:
                //通用透传下达的反馈
                CommonTransfer commonTransfer = (CommonTransfer) packet;
                messageHandler.onCommonTransfer(commonTransfer);
                break;

            case 10048:
                //参数上报回复
                ParameterReportRsp parameterReportReq = (ParameterReportRsp) packet;
                messageHandler.onParameterReport(parameterReportReq);
                break;

            case 49:
                //参数更新请求
                ParameterUpdateNotifyReq parameterUpdateNotifyReq = (ParameterUpdateNotifyReq)packet;
                messageHandler.onParameterUpdateNotify(parameterUpdateNotifyReq);
                break;

            case 10050:
                //参数更新回复结果
                ParameterUpdateNotifyRspResult parameterUpdateNotifyRspResult = (ParameterUpdateNotifyRspResult)packet;
                messageHandler.onParameterUpdateResult(parameterUpdateNotifyRspResult);
                break;

            case 146:
                //文件下载下达
                FileTransferNotify fileTransferNotify = (FileTransferNotify)packet;
                messageHandler.onFileTransferNotify(fileTransferNotify);
                break;

            case 144:
                //文件列表请求
                FileListReq fileListReq = (FileListReq)packet;
                messageHandler.onFileListRequest(fileListReq);
                break;

            case 10080:
                //数据协议版本及通信状态的响应
                DataProtocolAndCommStatusRsp commStatusRsp = (DataProtocolAndCommStatusRsp)packet;
                messageHandler.onDataProtocolStatus(commStatusRsp);
                break;

            case 98:
                // 运维控制指令下发 响应
                CtrlEventRsp ctrlEventRsp = (CtrlEventRsp)packet;
                messageHandler.onCtrlEventResponse(ctrlEventRsp);
                break;

            case 51:
                //运行状态通知(IOT->Node)
                RunStatusNotifyReq runStatusNotifyReq = (RunStatusNotifyReq)packet;
                messageHandler.onRunStatusNotify(runStatusNotifyReq);
                break;

            case 10051:
                //运行状态通知(IOT->Node) 的返回结果
                RunStatusNotifyRspResult runStatusNotifyRspResult = (RunStatusNotifyRspResult) packet;
                messageHandler.onRunStatusNotifyResult(runStatusNotifyRspResult);
                break;
        }
    }

    /**
     * Builds one version entry per whitelist app of type 1 or 2, each with a third field of 0.
     * Type 1 uses the version name held in AppState and is skipped while that info is null; type 2
     * uses the name PackageUtils returns for the app context; other types add nothing. Example:
     * types 1, 2 and 3 with no version info give a single entry, for the type-2 app. An empty list
     * is still sent.
     */
    public void reportSoftwareVersions() {
        if (client != null) {

            SoftwareUpdateReq softwareUpdateReq = new SoftwareUpdateReq();
            List<SoftwareVersionInfoPdu> softwareVersionInfoList = new ArrayList<>();

            for (WhiteListAppInfo info : AppState.getInstance().getWhiteList()) {
                SoftwareVersionInfoPdu softwareVersionInfoPdu = null;
                if (info.getType() == 1) {
                    if (AppState.getInstance().getVersionInfo() != null) {
                        softwareVersionInfoPdu = new SoftwareVersionInfoPdu(info.getSoftwareName(), AppState.getInstance().getVersionInfo().getVersionName(), (short) 0);
                        AppLog.debugWithTag(TAG, "上传媒体app的版本号" + AppState.getInstance().getVersionInfo().getVersionName());
                    }
                } else if (info.getType() == 2) {
                    softwareVersionInfoPdu = new SoftwareVersionInfoPdu(info.getSoftwareName(), PackageUtils.getVersionName(ADPlayerApp.getAppContext()), (short) 0);
                    AppLog.debugWithTag(TAG, "上传IOTapp软件版本" + PackageUtils.getVersionName(ADPlayerApp.getAppContext()));

                }

                if (softwareVersionInfoPdu != null) {
                    softwareVersionInfoList.add(softwareVersionInfoPdu);
                }
            }

            softwareUpdateReq.setSoftwareVersionInfoList(softwareVersionInfoList);

            client.sendSoftwareUpdateCheck(softwareUpdateReq);
        }
    }

    /**
     * Sends two messages in order: a run-status snapshot built by RunStatusReporter, then a
     * one-entry data protocol status request tagged with the Ctrl type code. There is no client
     * check here, but both sends pass through methods that skip when client is null.
     */
    public void reportDataProtocolStatus() {

        RunStatusNotifyRsp runStatusNotifyRsp = RunStatusReporter.getInstance().buildRunStatus();

        sendRunStatusRsp(runStatusNotifyRsp);

        DataProtocolAndCommStatusReq dataProtocolAndCommStatusReq = new DataProtocolAndCommStatusReq();
        dataProtocolAndCommStatusReq.setTdTypeCode(new ShortPdu(CtrlType.Ctrl.getCode()));
        List<DataProtocolVersionAndCommunicationStatusInfoPdu> dataProtocolVersionList = new ArrayList<>();


        // 电梯状态为26或-1时上报状态1，否则为0
        int status = 0;
        if( AppState.getInstance().getRunningInfo().getElevatorState() == 26 || AppState.getInstance().getRunningInfo().getElevatorState() == -1 ){
            status = 1;
        }

        // Only the last argument varies between calls; the two strings and the 1 are passed as
        // fixed values.
        DataProtocolVersionAndCommunicationStatusInfoPdu dataProtocolVersionAndCommunicationStatusInfoPdu = new DataProtocolVersionAndCommunicationStatusInfoPdu
                ("AppCollect_01000101", "15080601",
                        1, status);
        dataProtocolVersionList.add(dataProtocolVersionAndCommunicationStatusInfoPdu);
        dataProtocolAndCommStatusReq.setDataProtocolVersionList(dataProtocolVersionList);

        sendDataProtocolStatus(dataProtocolAndCommStatusReq);

    }

    /**
     * 是否有sim卡改变的判断和参数替换
     */
    public final void checkSimChange(){

        // Compares the current subscriber id with the value saved under parameter key 13. If
        // either is empty nothing happens, so with no saved value nothing is wiped and nothing is
        // stored either.
        String mIMSI = ParamsUtil.getSubscriberId();
        String savedIMSI = ParamsUtil.getParamValue("13");

        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"检查sim卡是否更换。currentIMSI:" + mIMSI + ",savedIMSI:" + savedIMSI,Log.DEBUG);

        if(!TextUtils.isEmpty(savedIMSI)
                && !TextUtils.isEmpty(mIMSI)){
            if(!mIMSI.equals(savedIMSI)){

                // The wipe comes before the new id is saved; once saved, later checks match and
                // wipe nothing until the subscriber id changes again.
                IPDBManager.getInstance().wipeCurrentIPPort();

                // 更新为新的sim卡参数
                ParamsUtil.updateParam("13",mIMSI);


                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"保存的imsi不为空，且与当前手机的imsi不同，清除第一个备份ip池。currentIMSI:"+mIMSI+",savedIMSI:"+savedIMSI,Log.DEBUG);
            }
        }
    }

    /**
     * Sends the full parameter set from ParamsUtil.loadParams, and nothing when no client exists.
     */
    public void reportParameters() {
        if (client != null) {

            ParameterReportReq parameterReportReq = new ParameterReportReq();

            parameterReportReq.setStrToParameters(ParamsUtil.loadParams());

            client.sendParameterReport(parameterReportReq);
        }
    }

    /**
     * This and the send methods below forward to the matching NodeClient call and drop the message
     * when client is null, for example after logout or during the pause in forceRestartClient.
     */
    public void sendDeviceCmdChannelRsp(DeviceCmdChanelRsp ccreq) {
        if (client != null) {
            client.sendCommandResult(ccreq);
        }
    }

    public void sendRealTimeSpeechRsp(RealTimeSpeechRsp rsp) {
        if (client != null) {
            client.sendRealTimeSpeechResult(rsp);
        }
    }

    /**
     * Runs startClient on the caller's thread with no delay, unlike onNetworkReconnected.
     */
    public void onNetworkReady(Context context) {
        startClient();
    }

    /**
     * Stops the client and the reconnect timer, so no reconnect happens until startClient,
     * onNetworkReconnected or startReconnectTimer is called again.
     */
    public void logout() {

        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"logout  :  " + Thread.currentThread().getId(), Log.DEBUG);

        releaseClient();
        stopReconnectTimer();
    }

    /*
    * 重连网络状态已变化 可用
    */
    public void onNetworkReconnected() {

        // The caller returns at once; startClient runs after one second on a new thread. Because
        // onNetworkDisconnected keeps the stopped client, startClient then finds an unconnected
        // client, unless it has reconnected, and goes through forceRestartClient with its own
        // one-second pause.
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"网络重新连接成功，重连iot通讯", Log.DEBUG);

        Thread startClientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    startClient();
                } catch (InterruptedException e) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"网络状态已变化 可用 重连，重新启动client出现异常：" + e.getMessage(),Log.DEBUG);
                    e.printStackTrace();
                }
            }
        });

        startClientThread.start();
    }

    /**
     * Stops the client but keeps the reference and leaves the timer running; timer runs then skip
     * while the network is down, and the kept client later steers startClient into its restart
     * branch.
     */
    public void onNetworkDisconnected() {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"网络连接断开，断开iot通讯", Log.DEBUG);

        if(client != null){
            client.stop();
        }
    }

    public void sendCtrlEvent(CtrlEventReq req) {
        if(client != null){
            client.sendCtrlEvent(req);
        }
    }

    public void sendFileListRsp(FileListRsp req) {
        if(client != null){
            client.sendFileList(req);
        }
    }

    public void sendSoftwareUpdateProgress(SoftwareUpdateProgressReq req){
        if (client != null) {
            client.sendSoftwareUpdateProgress(req);
        }
    }

    public void sendParameterUpdateRsp(ParameterUpdateNotifyRsp parameterUpyNotifyRsp) {
        if (client != null) {
            client.sendParameterUpdateReply(parameterUpyNotifyRsp);
        }
    }

    public void sendCommonTransfer(CommonTransfer tmpRsp) {
        if (client != null) {
            client.sendCommonTransfer(tmpRsp);
        }
    }

    public void sendDataProtocolStatus(DataProtocolAndCommStatusReq req) {
        if (client != null) {
            client.sendDataProtocolAndCommStatus(req);
        }
    }

    public void sendRunStatusRsp(RunStatusNotifyRsp rsp) {

        if (client != null) {
            client.sendRunStatusNotify(rsp);
        }
    }



    public void sendProcedureFileUploadComplete(ProcedureFileUploadCompleteReq fileUploadCompleteReq) {
        if (client != null) {
            client.sendFileUploadComplete(fileUploadCompleteReq);
        }
    }

    /**
     * 设置消息处理事件
     */
    public void setMessageHandler(TcpEventListener handler) {
        // Replaces any earlier handler; packets delivered afterwards go to the new one.
        this.messageHandler = handler;
    }

    /**
     * 启动重连定时器
     */
    public final void startReconnectTimer(){
        // Calling stop first makes this a full reset: the old timer and task are cancelled and
        // nulled, so the checks below build a new Timer and TimerTask. A cancelled TimerTask
        // cannot be scheduled again, which is why the task is recreated too.
        stopReconnectTimer();

        if(reconnectTimer == null){
            // true makes the timer thread a daemon, so it does not keep the JVM running.
            reconnectTimer = new Timer(true);
        }

        if(reconnectTask == null){
            reconnectTask = new TimerTask() {
                @Override
                public void run() {

                    // Each run gives up when there is no network, or when the client is connected
                    // or still connecting; otherwise it calls startClient on the timer thread,
                    // which then takes the create or restart branch.
                    if(!NetworkUtil.isNetworkAvailable(ADPlayerApp.getAppContext())){
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"5分钟检查一次连接，无网络", Log.DEBUG);

                        return;
                    }

                    // client is read once into a local so the checks and the log all use the same
                    // instance even if another thread replaces the field meanwhile.
                    NodeClient current = client;
                    if(current != null && current.isConnected() ||
                            current != null && current.connecting){
                        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"5分钟检查一次连接，设备已连接或正在连接 ConnectStatus isLogining --> " + current.isConnected() + "   " + current.connecting, Log.DEBUG);

                        return;
                    }

                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log(TAG,"5分钟检查一次连接，开始重连", Log.DEBUG);

                    startClient();
                }
            };
        }

        // First run five minutes after scheduling, then every five minutes: 5 * 60 * 1000 = 300000
        // ms for both delay and period.
        reconnectTimer.schedule(reconnectTask,5 * 60 * 1000,5 * 60 * 1000);
    }

    /**
     * 停止定时器
     */
    public final void stopReconnectTimer(){
        // Only the timer is null-checked before both are cancelled, relying on startReconnectTimer
        // setting timer and task together; a call with no timer does nothing.
        if(reconnectTimer != null){
            reconnectTask.cancel();
            reconnectTask = null;
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }
}
