/*
 * Parses a heartbeat response arriving on the RDT connection and, once it parses, sets the
 * client's heartbeatAcked flag. A packet that fails to parse leaves the flag untouched, and the
 * handler returns false.
 */
package app.iot.message.handler;

import app.device2.AppLog;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.RdtMsgHandler;
import app.iot.client.RdtClient;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.DataConnHeartBeatRsp;

/**
 * RDT心跳包处理器
 * IOT服务器的RDT心跳包响应：收到该消息标志心跳正常，更新心跳确认标志位
 */
public class DataConnHeartBeatRspProcessor extends BaseCommandProcessor implements RdtMsgHandler {
    @Override
    public boolean handleRdtPacket(RdtClient client, byte[] message) {
        try {
            DataConnHeartBeatRsp heartBeatRsp = new DataConnHeartBeatRsp(message);
            heartBeatRsp.parse();
            // This is set only after parse() succeeds, so a malformed packet never counts as an
            // acknowledgement.
            client.heartbeatAcked = true;
            AppLog.debug("RDTHeartbeatRspProcessor 收到心跳响应消息");
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
