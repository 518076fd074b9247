/*
 * Handles command 0x80 by parsing the packet into an AudioEstablishReq and logging its contents.
 * It returns true once parsing and logging finish, and it does not deliver the request to the
 * connection's sender.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.AudioEstablishReq;
import com.welvodor.iot.tcp.model.meta.ShortPdu;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 功能描述 : [0x80] 音频连接请求
 */
public class AudioEstablishReqHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            AudioEstablishReq req = new AudioEstablishReq(msg);
            req.parse();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotAudioEstablishReqProcessor", "[IOT]音频连接请求消息：" + req.toString() , 3);
            // The host is read as an array of ShortPdu, and entries 0 to 3 are indexed. An index
            // error is not a MessageParseException, so it would reach the dispatcher's catch
            // rather than the catch here.
            ShortPdu[] ips = req.getServerConnectionInfo().getHost();
            String ip = String.format("%s.%s.%s.%s",
                    ips[0].getValue(), ips[1].getValue(),
                    ips[2].getValue(), ips[3].getValue());
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
