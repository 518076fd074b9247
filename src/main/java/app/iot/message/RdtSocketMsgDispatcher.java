/*
 * Dispatches packets from the RDT data channel to an RdtMsgHandler chosen by the command ID in the
 * header. It works like DefaultSocketMsgProcessor but keeps its own separate table of two entries.
 * messageReceived logs the raw bytes at debug level before decoding, so every packet is recorded
 * even when its ID is unknown.
 */
package app.iot.message;

import com.welvodor.iot.tcp.model.Header;

import app.iot.client.RdtClient;
import app.device2.AppLog;
import app.util.core.ByteUtils;
import app.iot.message.handler.DataConnHeartBeatRspProcessor;
import app.iot.message.handler.RTDataHeaderRspProcessor;

import java.util.HashMap;
import java.util.Map;

public class RdtSocketMsgDispatcher {

    public Map<Integer, RdtMsgHandler> handlers;

    public RdtSocketMsgDispatcher() {
        handlers = new HashMap<>();
        if (handlers.isEmpty()) {
            registerHandlers();
        }
    }

    public void registerHandlers() {
        // Only 0x77 and 0x69 are routed on this channel. Any other ID is logged and dropped, even
        // if the command socket has a handler registered for it.
        handlers.put(0x77, new DataConnHeartBeatRspProcessor());
        handlers.put(0x69, new RTDataHeaderRspProcessor());
    }

    /**
     * 接收到报文消息。
     *
     * @param nodeClient RDT客户端
     * @param msg 报文
     */
    public void messageReceived(RdtClient nodeClient, byte[] msg) {
        AppLog.debug("RDTSocketMsgProcFty messageReceived() 接收到报文：" + ByteUtils.bytesToHexSpaced(msg));
        try {
            int commandID = Header.getCommandId(msg);
            RdtMsgHandler handler = handlers.get(commandID);
            AppLog.debug("RDTSocketMsgProcFty ****mgstype*****" + commandID + "**hex:" + Integer.toHexString(commandID) + "------map-----" + handlers);

            if(null == handler){
                AppLog.error("RDTSocketMsgProcFty Commands[{}]无法识别:{}" + commandID + ByteUtils.bytesToHexSpaced(msg));
                return;
            }

            if (!handler.handleRdtPacket(nodeClient, msg)) {
                AppLog.error("RDTSocketMsgProcFty processMessage() 消息处理失败 Commands[{}] msg[{}]" + commandID);
            }
        } catch (Exception e) {
            // Exceptions from header parsing or from a handler are logged with the raw packet and
            // swallowed, so messageReceived does not rethrow them.
            e.printStackTrace();
            AppLog.error("RDTSocketMsgProcFty processMessage() 处理消息发生未可预知错误 msg[{}]" + ByteUtils.bytesToHexSpaced(msg));
        }
    }
}
