/*
 * Parses a camera capture request from the IoT server and logs it together with the device's
 * registration code. The request is neither forwarded nor answered here.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.PhotoCaptureReq;

/**
 * 描述：IOT服务器的摄像头抓拍请求消息处理器
 *      1. 解析PhotoCaptureReq消息并打印日志
 */
public class PhotoCaptureReqProcessor extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient nodeClient, byte[] data) {
        try {
            // 消息解析
            PhotoCaptureReq message = new PhotoCaptureReq(data);
            message.parse();
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotPhotoCaptureReqProcessor", "[IOT]摄像头抓拍请求消息：{}"+nodeClient.getDeviceInfo().getRegCode() + message.toString(), 3);
            // True only reports a successful parse and log; nothing is captured by this method.
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
