/*
 * Handles command 0x63 without decoding the packet. The raw bytes are only logged as spaced hex
 * together with the device's getRegCode value, and the result is true unless that logging throws.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;
import app.util.core.ByteUtils;

/**
 * 接收过程通知事件
 */
public class CtrlProcedureRecordNotifyHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("jdoeiotCtrlProcedureRecordNotifyProcessor", "[IOT]过程记录通知消息:{}" + connection.getDeviceInfo().getRegCode() + ByteUtils.bytesToHexSpaced(msg) , 3);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
