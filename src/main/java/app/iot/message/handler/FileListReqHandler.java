/*
 * Handles command 0x90, a request for the resource file list. It parses a FileListReq, logs it and
 * forwards it to the connection's sender.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.FileListReq;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 发送资源素材列表
 */
public class FileListReqHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            FileListReq req = new FileListReq(msg);
            req.parse();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotFileListReqProcessor", "[IOT]资源文件列表请求消息：" + req.toString() , 3);
            // Only parse failures are turned into false here. An exception thrown by deliver or by
            // the logging call goes on to the dispatcher's catch.
            connection.getSender().deliver(req);
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
