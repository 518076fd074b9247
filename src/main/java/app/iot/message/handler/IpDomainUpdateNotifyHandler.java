/*
 * Handles command 0x14, a notice that the server addresses have changed. When the notice lists at
 * least one entry, it stores the new list through IPDBManager and clears the current address. It
 * then waits five seconds on the calling thread and delivers a DeviceLoginRsp carrying
 * RESTART_EQUIPMENT to the connection's sender.
 */
package app.iot.message.handler;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.login.IPDBManager;
import com.welvodor.iot.tcp.model.AbstractRspPackage;
import com.welvodor.iot.tcp.model.DeviceLoginRsp;
import com.welvodor.iot.tcp.model.DeviceServerIpDomainUpdateNotify;
import com.welvodor.iot.tcp.model.ErrorCode;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.BaseCommandProcessor;
import app.iot.message.CommandHandler;

/**
 * ip更新
 */
public class IpDomainUpdateNotifyHandler extends BaseCommandProcessor implements CommandHandler {

    @Override
    public boolean handle(NodeClient connection, byte[] msg) {
        try {
            DeviceServerIpDomainUpdateNotify notify = new DeviceServerIpDomainUpdateNotify(msg);
            notify.parse();

            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("IotModule IpDomainUpdateNotifyProcessor", "IP/DNS更新消息：{}"  + connection.getDeviceInfo().getRegCode() + notify.toString() , 3);

            // The count is compared as a short. A value of zero or below leaves the stored
            // addresses untouched, sends nothing, and still returns true.
            if (notify.getIpDomainNums().getValue().shortValue() > 0) {
                IPDBManager.getInstance().setServerIPPorts(notify);
                IPDBManager.getInstance().wipeCurrentIPPort();
                // This blocks the dispatching thread for 5000 ms. An interrupt here is caught
                // below and returns false without delivering the restart response, although the
                // addresses have already been replaced.
                Thread.sleep(5000);
                // The response is built locally rather than parsed from a packet, and only its
                // error code carries the restart request to the sender.
                AbstractRspPackage arp = new DeviceLoginRsp();
                arp.setErrorCode(ErrorCode.RESTART_EQUIPMENT);
                connection.getSender().deliver(arp);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
