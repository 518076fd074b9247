/*
 * Connects MINA session events for the device login link to NodeClient and SocketMsgProcessor.
 * Most events are only logged, while each received message is forwarded with the device to the
 * processor. Closing is the main path: an exception forces an immediate close, and sessionClosed
 * then waits a fixed time before deciding whether the device reconnects or reports a failed login.
 * The device's redirected flag is shared state that is read and cleared here.
 */
package iot.tcp.handler;

import android.util.Log;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.tcp.model.AbstractRspPackage;
import com.welvodor.iot.tcp.model.DeviceLoginRsp;
import com.welvodor.iot.tcp.model.ErrorCode;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.iot.message.SocketMsgProcessor;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

/**
 * Handles MINA events for the device login session. Received bytes go to dataReceiver, and a
 * closed session sends an offline notice, then either reconnects (redirect), leaves a session closed
 * on purpose to the code that closed it, or simulates a login failure.
 */
public class LoginIoHandler extends IoHandlerAdapter {
    public NodeClient device;
    public SocketMsgProcessor dataReceiver;

    public LoginIoHandler(SocketMsgProcessor dataReceiver, NodeClient device) {
        this.dataReceiver = dataReceiver;
        this.device = device;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotNodeClientIoHandler", "设备与CDAG的连接异常" + cause.getMessage(), Log.DEBUG);

        // Closes immediately rather than after pending writes flush, and blocks until the close
        // completes, which leads into sessionClosed below.
        session.close(true).awaitUninterruptibly();
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        // The cast assumes the decoder in front of this handler yields byte[]; any other message
        // type throws ClassCastException here.
        dataReceiver.process(device, (byte[]) message);
    }

    @Override
    public void messageSent(IoSession session, Object message) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotNodeClientIoHandler", "已发送数据：" + message.toString(), Log.DEBUG);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        // 通知设备离线，10s后重新连接
        AbstractRspPackage arp = new DeviceLoginRsp();
        // Delivered first on every close, before the wait, so the offline notice goes out
        // whichever branch follows.
        arp.setErrorCode(ErrorCode.EQUIPMENT_OFFLINE);
        device.getSender().deliver(arp);
        try {
            // Sleeps 10 seconds on the thread that delivered this event, which delays both the
            // reconnect and the failure report; an interrupt skips all three branches and only
            // prints the trace.
            Thread.sleep(10 * 1000);
            // redirected is checked first, so a redirect reconnects even when the session also
            // carries ACTIVE_CLOSE; the flag is cleared before closeClient and connect so that the
            // next close does not redirect again.
            if (device.redirected) {
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotNodeClientIoHandler", "设备重定向，睡眠10s后继续正常的流程", Log.DEBUG);
                device.redirected = false;
                device.closeClient();
                device.connect();
            } else if (session.containsAttribute("ACTIVE_CLOSE")) {
                // Closed on purpose by NodeClient.closeClient(): the code that closed it runs its own retry.
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotNodeClientIoHandler", "主动关闭的连接，不再重连", Log.DEBUG);
            } else {
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotNodeClientIoHandler", "其他所有原因引起的关闭，睡眠10s后继续正常的流程", Log.DEBUG);
                // For any other close, the client is torn down and simulateLoginFailure is called
                // instead of reconnecting directly here.
                device.closeClient();
                device.simulateLoginFailure();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sessionCreated(IoSession session) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotNodeClientIoHandler", session + "创建连接", Log.DEBUG);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotNodeClientIoHandler", session + "空闲超时", Log.DEBUG);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("zhangsaniotNodeClientIoHandler", session + "建立连接", Log.DEBUG);
    }
}
