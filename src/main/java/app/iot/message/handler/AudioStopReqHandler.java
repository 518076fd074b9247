/*
 * Handles command 0x84 by parsing an AudioStopReq and logging it at level 3. Nothing is sent back
 * or forwarded, so the result only reports whether parsing succeeded.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.AudioStopReq;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 功能描述 : [0x84] 实时音频传输--取消音频传输
 */
public class AudioStopReqHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            AudioStopReq req = new AudioStopReq(msg);
            req.parse();
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotAudioStopReqProcessor", "[IOT]停止音频连接消息：" + req.toString() , 3);
            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
