/*
 * Handles command 0x70 by parsing a VideoEstablishReq and logging it twice: once through AppLog
 * with the getRegCode value and once through the crash reporter. It then logs the target host,
 * port and camera serial. It delivers nothing and returns true once these steps finish.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.VideoEstablishReq;
import com.welvodor.iot.tcp.model.meta.ShortPdu;

import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 功能描述 : [0x70] 获取视频数据上报服务器信息请求
 */
public class VideoEstablishReqHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            VideoEstablishReq req = new VideoEstablishReq(msg);
            req.parse();
            AppLog.info("[IOT]视频连接请求消息：{}" + connection.getDeviceInfo().getRegCode() + req.toString());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotVideoEstablishReqProcessor", "[IOT]视频连接请求消息：{}"+ req.toString(), 3);
            ShortPdu[] ips = req.getServerConnectionInfo().getHost();
            String ip = String.format("%s.%s.%s.%s",
                    ips[0].getValue(), ips[1].getValue(),
                    ips[2].getValue(), ips[3].getValue());
            // 安全码不写入日志
            AppLog.info("启动视频数据上报:host={},port={},securityCode={},cameraSerial={}" + ip + req.getServerConnectionInfo().getPort().getValue() + "***" + req.getCameraSerial());

            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
