/*
 * Parses a request from the IoT server to start reporting real-time device data, logs it, and
 * passes the parsed request to the client's handleStartTdData. The client, not this handler, acts
 * on the request.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.StartTdDataReq;

/**
 * 描述：Iot服务器的开始上报设备实时数据请求消息处理器
 * 1、接收StartTdDataReq消息，并交给NodeClient处理
 */
public class StartTdDataReqProcessor extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient client, byte[] message) {
        try {
            // 消息解析
            StartTdDataReq msg = new StartTdDataReq(message);
            msg.parse();
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotStartRTDataReqProcessor", "[IOT]收到RDTS服务器请求上报运行数据消息：" + msg.toString(), 3);
            // 交给NodeClient去处理
            client.handleStartTdData(msg);
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
