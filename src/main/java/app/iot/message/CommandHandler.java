package app.iot.message;

import app.iot.client.NodeClient;

/**
 * socket message handler of the device.
 */
public interface CommandHandler {

    /**
     * Return false when the packet was not handled; the dispatcher only logs that.
     */
    boolean handle(NodeClient nodeClient, byte[] pkt);

}
