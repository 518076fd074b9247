/*
 * Answers a procedure-file stop-upload request from the IoT server, following the same path as the
 * start-upload handler. It parses the request, logs it, and replies with an OK error code and the
 * request's session ID. The encoded reply is written directly to the connection and then logged.
 * If parsing fails, false is returned and no stop response reaches the server.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.ErrorCode;
import com.welvodor.iot.tcp.model.ProcedureFileStopUploadReq;
import com.welvodor.iot.tcp.model.ProcedureFileStopUploadRsp;

/**
 * 描述：Iot服务器的过程文件停止上传请求处理器
 * 1、接收ProcedureFileStopUploadReq消息，并回复ProcedureFileStopUploadRsp响应
 */
public class ProcedureFileStopUploadProcessor extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient nodeClient, byte[] data) {
        try {
            // 消息解析
            ProcedureFileStopUploadReq message = new ProcedureFileStopUploadReq(data);
            message.parse();
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotStoptTransferProcedureFileProcessor", "[IOT]过程文件停止上传请求消息：" + message.toString(), 3);

            // 作为服务器，响应上传
            // 响应消息封装与发送
            ProcedureFileStopUploadRsp response = new ProcedureFileStopUploadRsp();
            // Every request that parses is accepted; no other error code is ever set.
            response.setErrorCode(ErrorCode.OK);
            // The session ID is echoed back so the stop response refers to the same upload session
            // as the request.
            response.setSessionID(message.getSessionID());
            // Setters must all run before construct(), since getData() is read only after this
            // call.
            response.construct();
            // This is written straight to the node connection, not delivered to a later stage.
            nodeClient.sendBytes(response.getData());
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotStoptTransferProcedureFileProcessor", "[IOT]发送停止过程文件上传请求响应消息：" + response.toString(), 3);

            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
