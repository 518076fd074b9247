/*
 * Answers a procedure-file start-upload request from the IoT server. It parses the request, logs
 * it, and builds a response with an OK error code and the request's session ID. It then writes the
 * encoded bytes straight to the client connection and logs the response too. A parse failure
 * returns false before any response exists, so no reply is sent in that case.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.ErrorCode;
import com.welvodor.iot.tcp.model.ProcedureFileStartUploadReq;
import com.welvodor.iot.tcp.model.ProcedureFileStartUploadRsp;

/**
 * 描述：Iot服务器的过程文件上传请求消息处理器
 * 1、接收ProcedureFileStartUploadReq消息，并回复ProcedureFileStartUploadRsp响应
 */
public class ProcedureFileStartUploadProcessor extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient nodeClient, byte[] data) {
        try {
            // 消息解析
            ProcedureFileStartUploadReq message = new ProcedureFileStartUploadReq(data);
            message.parse();
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotStartTransferProcedureFileProcessor", "[IOT]过程文件上传请求消息：" + message.toString(), 3);

            // 作为服务器，响应上传
            // 响应消息封装与发送
            ProcedureFileStartUploadRsp response = new ProcedureFileStartUploadRsp();
            // The reply is always OK; nothing in the request is checked before accepting it.
            response.setErrorCode(ErrorCode.OK);
            // Copying the session ID from the request ties this response to that request's
            // session.
            response.setSessionID(message.getSessionID());
            // Encoding happens here, after every field has been set; getData() is read only
            // afterwards.
            response.construct();
            // The response goes directly onto the connection rather than through the sender used
            // by the forwarding handlers.
            nodeClient.sendBytes(response.getData());
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotStartTransferProcedureFileProcessor", "[IOT]发送过程文件上传请求响应消息：" + response.toString(), 3);

            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
