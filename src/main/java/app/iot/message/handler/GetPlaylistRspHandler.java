/*
 * Handles command 0x26, the playlist response. The packet is parsed into a GetPlaylistRsp, logged
 * without the [IOT] prefix, and passed to the connection's sender, and any exception turns into a
 * false result.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.pkg.GetPlaylistRsp;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

public class GetPlaylistRspHandler extends BaseCommandProcessor implements CommandHandler {


    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            GetPlaylistRsp rsp = new GetPlaylistRsp(msg);
            rsp.parse();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotGetPlaylistRspProcessor", "播放列表响应消息:" + rsp.toString() , 3);
            connection.getSender().deliver(rsp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
