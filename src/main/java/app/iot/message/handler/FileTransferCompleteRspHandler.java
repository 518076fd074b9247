/*
 * Handles command 0x9B by parsing the packet as a ProcedureFileUploadCompleteRsp and logging it.
 * The response is not forwarded, so the result only says whether parsing and logging succeeded,
 * and any exception gives false.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.model.ProcedureFileUploadCompleteRsp;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 上/下载完成响应
 */
public class FileTransferCompleteRspHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            ProcedureFileUploadCompleteRsp rsp = new ProcedureFileUploadCompleteRsp(msg);
            rsp.parse();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotFileTransferCompleteRspProcessor", "[IOT]资源文件上/下载完成响应：" + rsp.toString() , 3);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
