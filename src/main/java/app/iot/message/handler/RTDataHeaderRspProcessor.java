/*
 * Parses the real-time data header response on the RDT connection, logs it with a tag, and passes
 * the parsed message to the client's onHeaderResponse.
 */
package app.iot.message.handler;

import app.device2.AppLog;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.RdtMsgHandler;
import app.iot.client.RdtClient;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.RTDataHeaderRsp;

/**
 * 实时数据初始化头响应包处理器
 * 1、接收类RTDataHeaderRsp,该类是实时数据初始化头响应消息
 * 2、解析后交给RdtClient处理
 */
public class RTDataHeaderRspProcessor extends BaseCommandProcessor implements RdtMsgHandler {
    @Override
    public boolean handleRdtPacket(RdtClient client, byte[] message) {
        try {
            RTDataHeaderRsp msg = new RTDataHeaderRsp(message);
            msg.parse();
            AppLog.infoWithTag("[IOT] 收到实时数据初始化头响应消息：", msg.toString());
            // This is reached only after a successful parse. On failure the client is not notified
            // and false is returned.
            client.onHeaderResponse(msg);
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
