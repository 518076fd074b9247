/*
 * Handles command 0x11, the server's login response. The packet is parsed into a DeviceLoginRsp,
 * logged with the getRegCode value, and handed to the connection's processLoginResponse.
 */
package app.iot.message.handler;

import com.welvodor.iot.tcp.model.DeviceLoginRsp;

import app.device2.AppLog;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 登录响应
 */
public class DeviceLoginRspHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            DeviceLoginRsp rsp = new DeviceLoginRsp(msg);
            rsp.parse();
            AppLog.infoWithTag("jdoeLoginRspProcessor", connection.getDeviceInfo().getRegCode() + rsp.toString());
            // This is called only after a successful parse, so the connection never receives an
            // unparsed response. Any exception makes the result false.
            connection.processLoginResponse(rsp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
