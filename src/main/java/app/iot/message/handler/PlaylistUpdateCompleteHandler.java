/*
 * Handles command 0x28. The packet is parsed into a PlaylistUpdateCompleteRsp and passed to the
 * connection's sender, then logged.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.pkg.PlaylistUpdateCompleteRsp;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

public class PlaylistUpdateCompleteHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            PlaylistUpdateCompleteRsp rsp = new PlaylistUpdateCompleteRsp(msg);
            rsp.parse();
            // The response is delivered before logging, so it reaches the sender even if the log
            // call then throws. That exception still makes the result false.
            connection.getSender().deliver(rsp);
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotUpdateCompleteRspProcessor", "播放列表更新完成响应消息:" + rsp.toString(), 3);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
