/*
 * Handles command 0x62, a response to a control event. It parses a CtrlEventRsp and passes it to
 * the connection's sender, then logs it together with the device's getRegCode value.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.model.CtrlEventRsp;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 处理过程调用的返回
 */
public class CtrlEventRspHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            CtrlEventRsp rsp = new CtrlEventRsp(msg);
            rsp.parse();
            // The response is delivered before logging, so a failure while building the log line,
            // such as while reading device info, happens after delivery. In either case the catch
            // returns false.
            connection.getSender().deliver(rsp);

            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotCtrlEventRspProcessor", "[IOT]事件确认消息:" + connection.getDeviceInfo().getRegCode() + rsp.toString() , 3);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
