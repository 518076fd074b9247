/*
 * Handles command 0x92, an upload or download notice. The packet is parsed into a
 * FileTransferNotify, logged, and then passed to the connection's sender.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.model.FileTransferNotify;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 上/下载通知
 */
public class FileTransferNotifyHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            FileTransferNotify notify = new FileTransferNotify(msg);
            notify.parse();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotFileTransferNofityProcessor", "[IOT]资源文件上/下载通知消息：" + notify.toString() , 3);
            // Any exception, up to and including one from deliver, is caught below and reported as
            // false.
            connection.getSender().deliver(notify);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
