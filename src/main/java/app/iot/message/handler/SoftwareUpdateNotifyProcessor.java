/*
 * Parses a software-update notification from the IoT server and logs it. It forwards the message
 * through the client's sender only when the software type is 1, 2 or 3, and ignores other types
 * after logging. The return value reflects only whether parsing worked.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.CdSoftwareUpdateNotify;

/**
 * 描述：Iot服务器的软件更新通知消息处理器
 * 1、解析CdSoftwareUpdateNotify消息，软件类型为1、2、3时向下一帧转发
 */
public class SoftwareUpdateNotifyProcessor extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient client, byte[] message) {
        try {
            // 消息解析
            CdSoftwareUpdateNotify msg = new CdSoftwareUpdateNotify(message);
            msg.parse();
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotSoftwareUpdateNotifyProcessor", "软件软件更新通知消息：" + msg.toString(), 3);
            // 根据软件类型判断转发
            short softType = msg.getSoftType().getValue();
            if (1 == softType || 2 == softType || 3 == softType) {
                client.getSender().deliver(msg);
                AppLog.info("chenmingiotSoftwareUpdateNotifyProcessor单板或摄像头软件更新通知");
            }
            // True is returned for any parsed notification, including types that were not
            // forwarded.
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
