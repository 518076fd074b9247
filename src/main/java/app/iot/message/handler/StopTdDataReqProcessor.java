/*
 * Parses a request to stop reporting real-time device data and logs it with the device's
 * registration code. Nothing is forwarded or answered, so the request has no effect beyond the
 * log.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.StopTdDataReq;

/**
 * 描述：Iot服务器的停止上报设备实时数据请求消息处理器
 * 1、解析StopTdDataReq消息并打印日志
 */
public class StopTdDataReqProcessor extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient nodeClient, byte[] data) {
        try {
            // 消息解析
            StopTdDataReq message = new StopTdDataReq(data);
            message.parse();
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotStopRTDataReqProcessor", "[IOT]停止上报控制器运行数据消息：{}"+nodeClient.getDeviceInfo().getRegCode() + message.toString(), 3);
            // True signals only that parsing and logging completed.
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
