/*
 * Answers a device command request from the IoT server. After parsing and logging the request, it
 * builds a response whose payload is a fixed string. The response copies the request's sequence
 * number, device code and device type, then is encoded and written straight to the connection and
 * logged. A parse failure returns false with no response sent.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.TdCmdTransferReq;
import com.welvodor.iot.tcp.model.TdCmdTransferRsp;

/**
 * 描述：IOT服务器的设备指令请求消息处理器
 * 1、接收TdCmdTransferReq消息，并回复带固定响应数据的TdCmdTransferRsp
 */
public class TdCmdTransferProcessor extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient nodeClient, byte[] data) {
        try {
            // 消息解析
            TdCmdTransferReq message = new TdCmdTransferReq(data);
            message.parse();

            // The response object is created before logging, but it is filled and encoded only
            // after the request is logged.
            TdCmdTransferRsp rsp = new TdCmdTransferRsp();

            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotTdCmdTransferReqProcessor", "[IOT]设备指令请求消息：" + message.toString(), 3);
            // 以固定数据响应，序号、设备编码和类型沿用请求中的值
            byte[] rspData = new String("ttet").getBytes();
            rsp.setCmdRspData(rspData);
            // The length is taken from the array itself, so it always matches the payload passed
            // to setCmdRspData.
            rsp.setCmdRspDataLength(rspData.length);
            // These three copied fields let the response refer back to the specific request it
            // answers.
            rsp.setMsgSeq(message.getMsgSeq());
            rsp.setTdCode(message.getTdCode());
            rsp.setTdType(message.getTdType());
            rsp.construct();

            // The encoded response goes directly onto the node connection rather than through the
            // sender.
            nodeClient.sendBytes(rsp.getData());
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotTdCmdTransferReqProcessor", "[IOT]上报设备指令响应消息：" + rsp.toString(), 3);
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
