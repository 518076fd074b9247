/*
 * Handles command 0x40 on the command channel. The packet is parsed into a DeviceCmdChanelReq,
 * logged with the device's getRegCode value, and then passed to the connection's sender.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.DeviceCmdChanelReq;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 设备数据命令消息
 */
public class DeviceCmdChanelHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            DeviceCmdChanelReq req = new DeviceCmdChanelReq(msg);
            req.parse();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotCmdChanelReqProcessor", "[IOT]命令行请求消息：" + connection.getDeviceInfo().getRegCode() + req.toString() , 3);
            // This line is reached only when parsing and logging succeed. A MessageParseException
            // gives false, while any other exception from logging or deliver escapes to the
            // dispatcher's catch.
            connection.getSender().deliver(req);
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
