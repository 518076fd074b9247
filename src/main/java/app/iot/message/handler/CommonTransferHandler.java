/*
 * Handles command 0xA5, a pass-through message from the server. The packet is parsed into a
 * CommonTransfer, logged, and then handed to the connection's sender through deliver.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.model.CommonTransfer;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

public class CommonTransferHandler extends BaseCommandProcessor implements CommandHandler {
    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            CommonTransfer req = new CommonTransfer(msg);
            req.parse();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotCommonTransferProcessor", "[IOT]收到服务端下发的通用透传消息:"+ req.toString() , 3);
            // Delivery happens only after a successful parse. Any exception here, including one
            // from deliver, becomes a false return instead of reaching the dispatcher's catch.
            connection.getSender().deliver(req);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
