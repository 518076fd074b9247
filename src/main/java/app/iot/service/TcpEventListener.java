/*
 * Declares the callbacks through which parsed TCP messages reach the app, one method per message
 * model, covering login, run status, file and playlist transfer, software updates, parameters,
 * speech, control and data-protocol status.
 */
package app.iot.service;

import com.welvodor.iot.tcp.model.CdSoftwareUpdateNotify;
import com.welvodor.iot.tcp.model.CommonTransfer;
import com.welvodor.iot.tcp.model.CtrlEventRsp;
import com.welvodor.iot.tcp.model.DataProtocolAndCommStatusRsp;
import com.welvodor.iot.tcp.model.DeviceCmdChanelReq;
import com.welvodor.iot.tcp.model.DeviceLoginRsp;
import com.welvodor.iot.tcp.model.FileListReq;
import com.welvodor.iot.tcp.model.FileTransferNotify;
import com.welvodor.iot.tcp.model.ParameterReportRsp;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyReq;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyRspResult;
import com.welvodor.iot.tcp.model.RealTimeSpeechNotify;
import com.welvodor.iot.tcp.model.RunStatusNotifyReq;
import com.welvodor.iot.tcp.model.RunStatusNotifyRspResult;
import com.welvodor.iot.tcp.model.SoftwareUpdateProgressRsp;
import com.welvodor.iot.tcp.pkg.GetPlaylistRsp;
import com.welvodor.iot.tcp.pkg.NewPlaylistUpdateNotify;
import com.welvodor.iot.tcp.pkg.PlaylistUpdateCompleteRsp;
import com.welvodor.iot.tcp.pkg.PlaylistUpdateProgressRsp;

/**
 * Every method returns void and declares no checked exception, so an implementer reports results
 * through its own state or calls, never back to the caller. As the method comments say, some
 * methods carry replies the server sends to earlier device messages, while others carry requests
 * or notifications the server starts on its own, such as new playlists or software updates. Each
 * argument is the already decoded message object.
 */
public interface TcpEventListener {
    /**
     * 设备登录响应
     */
    void onDeviceLoginResponse(DeviceLoginRsp response);

    /**
     * 运行状态上报结果
     */
    void onRunStatusNotifyResult(RunStatusNotifyRspResult result);

    /**
     * 开始文件列表请求
     */
    void onFileListRequest(FileListReq req);

    /**
     * 开始文件传输
     */
    void onFileTransferNotify(FileTransferNotify de);

    /**
     * 开始命令通道
     */
    void onDeviceCmdChannel(DeviceCmdChanelReq req);

    /**
     * 控制指令
     */
    void onCtrlEventResponse(CtrlEventRsp event);

    /**
     * 待更新序列，收到服务器回复
     */
    void onGetPlaylistResponse(GetPlaylistRsp rsp);

    /**
     * 文件更新进度, 收到服务器回复
     */
    void onPlaylistUpdateProgress(PlaylistUpdateProgressRsp progressRsp);

    /**
     * 文件更新结果, 收到服务器回复
     */
    void onPlaylistUpdateComplete(PlaylistUpdateCompleteRsp completeRsp);

    /**
     * 服务器通知发布了新的播放列表
     */
    void onNewPlaylistUpdateNotify(NewPlaylistUpdateNotify notify);

    /**
     * 服务器通知软件更新
     */
    void onSoftwareUpdateNotify(CdSoftwareUpdateNotify softwareUpdateNotify);

    /**
     * 实时语音
     */
    void onRealTimeSpeechNotify(RealTimeSpeechNotify notify);

    /**
     * 参数上报
     */
    void onParameterReport(ParameterReportRsp rsp);

    /**
     * 参数设置
     */
    void onParameterUpdateNotify(ParameterUpdateNotifyReq req);

    /**
     * 公共数据传输
     */
    void onCommonTransfer(CommonTransfer transfer);

    /**
     * 远程升级进度
     */
    void onSoftwareUpdateProgress(SoftwareUpdateProgressRsp softwareUpdateProgressRsp);

    /**
     * 数据协议与通信状态上报
     */
    void onDataProtocolStatus(DataProtocolAndCommStatusRsp statusRsp);

    /**
     * 参数更新通知结果
     */
    void onParameterUpdateResult(ParameterUpdateNotifyRspResult updateNotifyRspResult);

    /**
     * 运行状态通知请求
     */
    void onRunStatusNotify(RunStatusNotifyReq runStatusNotifyReq);
}
