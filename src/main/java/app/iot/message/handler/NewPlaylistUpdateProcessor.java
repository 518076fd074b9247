/*
 * Parses a new-playlist notification from the IoT server, logs its contents through the crash
 * reporter, and hands the parsed message to the client's sender for the next stage. No reply goes
 * back to the server.
 */
package app.iot.message.handler;

import app.crash.CrashReporterFactory;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.iot.client.NodeClient;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.pkg.NewPlaylistUpdateNotify;

/**
 * 描述：Iot服务器的新播放列表更新消息处理器
 * 1、接收NewPlaylistUpdateNotify通知消息，并向下一帧转发该消息
 */
public class NewPlaylistUpdateProcessor extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient client, byte[] message) {
        try {
            // 消息解析
            NewPlaylistUpdateNotify msg = new NewPlaylistUpdateNotify(message);
            msg.parse();
            // 日志打印
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("chenmingiotNewPlaylistNotifyProcessor", "新播放列表更新消息:" + msg.toString(), 3);
            // 向下一帧转发消息
            client.getSender().deliver(msg);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
