/*
 * Handles command 0x13, the heartbeat response, by marking the connection's heartbeatAcked flag
 * once the packet parses.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.CdHeartbeatRsp;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 心跳响应
 */
public class HeartbeatRspHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            // 1.将数据封装至心跳对象
            CdHeartbeatRsp req = new CdHeartbeatRsp(msg);
            req.parse();
            // The flag is set only after a successful parse, so a reply that fails to parse does
            // not count as an acknowledgement. This handler only ever sets the flag to true and
            // never clears it.
            connection.heartbeatAcked = true;
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotHeartbeatRspProcessor", "[IOT]收到心跳响应消息（0x0013）" , 3);
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
