/*
 * Handles command 0x73 by parsing a VideoStopReq and logging it through both AppLog and the crash
 * reporter. Nothing is delivered, and the result is false only when parsing throws a
 * MessageParseException.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.VideoStopReq;

import app.crash.CrashReporterFactory;
import app.device2.AppLog;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * 功能描述 : [0x73] 停止通过视通道实时上报数据
 */
public class VideoStopReqHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            VideoStopReq req = new VideoStopReq(msg);
            req.parse();
            AppLog.info("[IOT]停止视频连接消息：{}" + req.toString());
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotVideoStopReqProcessor", "[IOT]停止视频连接消息：{}" + req.toString() , 3);

            return true;
        } catch (MessageParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
