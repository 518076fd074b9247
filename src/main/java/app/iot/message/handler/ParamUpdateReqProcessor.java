/*
 * Parses a parameter-update request from the IoT server, logs its contents and forwards the parsed
 * message through the client's sender. No response is built or sent here, so any acknowledgement
 * depends on the receiver of the delivered message.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyReq;

/**
 * 描述：IOT服务器的参数更新请求处理器
 *      1、接收ParameterUpdateNotifyReq通知消息，并向下一帧转发该消息
 */
public class ParamUpdateReqProcessor extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient nodeClient, byte[] data) {
        try {
            // 消息解析
            ParameterUpdateNotifyReq message = new ParameterUpdateNotifyReq(data);
            message.parse();
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotParamUpdateReqProcessor", "参数更新请求消息：" + message.toString(), 3);
            // 向下一帧转发消息
            nodeClient.getSender().deliver(message);
            // True means the message was both parsed and handed to the sender.
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
