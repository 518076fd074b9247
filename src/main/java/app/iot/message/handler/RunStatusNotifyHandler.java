/*
 * Handles command 0x33. The packet is parsed into a RunStatusNotifyReq, logged at level 3, and
 * forwarded to the connection's sender.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.RunStatusNotifyReq;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 运行状态数据
 */
public class RunStatusNotifyHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            RunStatusNotifyReq req = new RunStatusNotifyReq(msg);
            req.parse();

            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotCdRunStatusReqProcessor", "[IOT]设备运行状态请求消息：" + req.toString() , 3);
            // Only a MessageParseException becomes false here. A failure in deliver or in logging
            // escapes to the dispatcher, which logs the raw packet instead.
            connection.getSender().deliver(req);

            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
