/*
 * Parses a real-time voice intercom notification from the IoT server, logs it, and forwards the
 * parsed message through the client's sender to the next stage. No reply is sent to the server.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.model.RealTimeSpeechNotify;

/**
 * 描述：Iot服务器的实时语音对讲通知消息处理器
 *      1、接收RealTimeSpeechNotify通知消息，并向下一帧转发该消息
 */
public class RealTimeSpeechNotifyProcessor extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient client, byte[] msg) {
        try {
            // 消息解析
            RealTimeSpeechNotify message = new RealTimeSpeechNotify(msg);
            message.parse();
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingRTSpeechNotifyProcessor", "实时语音对讲通知消息：" + message.toString(), 3);
            // 向下一帧转发消息
            client.getSender().deliver(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
