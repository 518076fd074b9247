package app.iot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.welvodor.iot.model.RegCodeModel;
import com.welvodor.iot.model.ctrlevent.CtrlEventReqModel;
import com.welvodor.iot.tcp.login.IPDBManager;
import com.welvodor.iot.tcp.model.CtrlEventReq;
import com.welvodor.iot.tcp.model.DeviceInfo;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.device2.CtrlEventMsgUtil;
import app.iot.client.NodeClient;
import app.iot.service.IotPortProxy;
import app.iot.service2.IotService;
import app.settings.AppState;
import app.util.core.SharedPrefs;
import platformstub.IotPlatformServer;
import platformstub.RdtDataServer;

/**
 * The IoT platform jobs as the program runs them: IotPortProxy.init starts IotService and its
 * NodeClient, which logs in to the platform stand-in on 127.0.0.1 (found through the stored server
 * setting) and then answers the stand-in's commands; the data channel goes to the RDT stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IotLinkTest {
    private static final String SN = "SN20240001";
    private static final String REG = "748865688" + "0123456789" + "000000000";
    private static final long WAIT = 15000;

    private static String text(byte[] frame, int from, int length) {
        return new String(frame, from, length, StandardCharsets.UTF_8).replace("\0", "");
    }

    private static int u16(byte[] frame, int at) {
        return ((frame[at] & 0xff) << 8) | (frame[at + 1] & 0xff);
    }

    @Test
    public void platformJobsRunFromLoginOverBothChannels() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(new File("/mnt/sdcard2"), Environment.MEDIA_UNMOUNTED);
        IotPlatformServer platform = new IotPlatformServer(0, SN);
        RdtDataServer rdt = new RdtDataServer(0);
        try {
            startClient(app, platform.getPort());

            // J1 login with the reg code; the stand-in checks the password against the SN
            byte[] login = platform.await(0x10, WAIT);
            assertNotNull(login);
            assertEquals(REG, text(login, 7, 28));
            // after the OK: parameter report, control and camera status, run status, versions
            byte[] params = platform.await(0x30, WAIT);
            assertNotNull(params);
            assertTrue(new String(params, StandardCharsets.UTF_8).contains("127.0.0.1-" + platform.getPort()));
            assertNotNull(platform.await(0x50, WAIT));
            assertNotNull(platform.await(0x50, WAIT));
            assertNotNull(platform.await(0x34, WAIT));
            // the IoT app's own version is the manifest's
            byte[] versions = platform.await(0x20, WAIT);
            assertTrue(text(versions, 0, versions.length).contains(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), 0).versionName));
            // J2 heartbeat; the last login address is kept as pool 0
            assertNotNull(platform.await(0x12, WAIT));
            assertEquals("127.0.0.1:" + platform.getPort(), SharedPrefs.getValue(IPDBManager.KEY_CURRENT));

            // J5 run status on request
            platform.sendCommand("runstatus");
            byte[] runStatus = platform.await(0x34, WAIT);
            assertTrue(new String(runStatus, StandardCharsets.UTF_8).contains("Communiacate Timeout"));

            // J4 remote parameter update: applied, answered "ok" with the seq, reported again
            platform.sendCommand("param 9 66=0");
            byte[] paramRsp = platform.await(0x32, WAIT);
            assertEquals(0, paramRsp[7]);
            assertEquals(9, paramRsp[11]);
            assertEquals("ok", text(paramRsp, 8 + 4 + 2 + 4, 2));
            assertFalse(AppState.getInstance().isVisible());
            assertNotNull(platform.await(0x30, WAIT));

            // J9 command channel outside file-manager mode
            platform.sendCommand("cmd 5 ls");
            byte[] cmdRsp = platform.await(0x41, WAIT);
            assertEquals(1, cmdRsp[7]);
            assertTrue(text(cmdRsp, 14, cmdRsp.length - 14).startsWith("please enter [file manager]"));

            // J15 fixed answers: target-device command and procedure upload start
            platform.sendCommand("tdcmd 3 1 0 open");
            byte[] tdRsp = platform.await(0x52, WAIT);
            assertEquals("ttet", text(tdRsp, tdRsp.length - 4, 4));
            platform.sendCommand("procstart 77");
            assertEquals(77, platform.await(0x95, WAIT)[11]);

            // J10 common transfer type 8: the config info lands in AppState
            platform.sendCommand("transfer 1 8 {\"elevPosition\":\"hall\"}");
            for (int i = 0; i < 100 && AppState.getInstance().getConfigInfo() == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("hall", AppState.getInstance().getConfigInfo().getElevPosition());

            // J13 real-time speech is answered with the seq
            platform.sendCommand("speech 4 0 1 room1 pwd1");
            assertEquals(4, platform.await(0x86, WAIT)[11]);

            // J12 software update notification hands on to DownLoadSoftwareService
            platform.sendCommand("software 1 IotApp V00B02D06 iot.apk /apk/ 0123456789abcdef0123456789abcdef 1024 127.0.0.1 8600");
            String started = "";
            for (int i = 0; i < 100 && !started.endsWith("DownLoadSoftwareService"); i++) {
                Thread.sleep(50);
                android.content.Intent intent = Shadows.shadowOf(app).getNextStartedService();
                started = intent == null ? "" : intent.getComponent().getClassName();
            }
            assertTrue(started.endsWith("DownLoadSoftwareService"));

            // J7 fault event with its 2-byte code; the stand-in acknowledges the seq
            AppState.getInstance().getRunningInfo().setElevatorState(1);
            IotPortProxy.current().reportBreak(3, 0x0102);
            byte[] event = platform.await(0x61, WAIT);
            assertEquals(6, event[7 + 28 + 1]);
            long seq = AppState.getInstance().getUploadEvent().getBreakEventCode();
            assertEquals(seq & 0xffffffffL, ((long) u16(event, 7 + 28 + 3 + 4) << 16) | u16(event, 7 + 28 + 3 + 6));
            assertArrayEquals(new byte[]{1, 2}, new byte[]{event[7 + 28 + 3 + 8 + 2], event[7 + 28 + 3 + 8 + 3]});

            // J8 real-time data channel: header exchange, result to the platform, heartbeat, reports
            platform.sendCommand("startrdt 127.0.0.1 " + rdt.getPort() + " ABCDEFGHIJKLMNOP 2 1:100,9:100");
            assertEquals("ABCDEFGHIJKLMNOP", text(rdt.await(0x68, WAIT), 7, 16));
            byte[] connected = platform.await(0x67, WAIT);
            assertEquals(0, connected[7]);
            assertEquals("ABCDEFGHIJKLMNOP", text(connected, 8, 16));
            assertNotNull(rdt.await(0x76, WAIT));
            byte[] report = rdt.await(0x6A, WAIT);
            assertEquals(2, report[7 + 16]);
            assertEquals(1, report[7 + 16 + 2]);
            assertEquals(16, u16(report, 7 + 16 + 3));

            // J3 server list update: stored as pool 1, then the client restarts and logs in again
            platform.sendCommand("ipupdate 127.0.0.1:" + platform.getPort());
            assertNotNull(platform.await(0x10, 3 * WAIT));
            assertEquals("127.0.0.1:" + platform.getPort(), SharedPrefs.getValue(IPDBManager.KEY_PUSHED));
        } finally {
            IotPortProxy.current().stopAll();
            platform.close();
            rdt.close();
        }
    }

    /** The platform stand-in on the port is the only address known; the proxy starts as its constructor joins it. */
    private static IotPortProxy startClient(Application app, int port) {
        SharedPrefs.putValue(IPDBManager.KEY_FIRST_SERVERS, "127.0.0.1:" + port);
        SharedPrefs.putValue(IPDBManager.KEY_CURRENT, "");
        SharedPrefs.putValue(IPDBManager.KEY_PUSHED, "");
        RegCodeModel regCode = new RegCodeModel();
        regCode.setRegcode(REG);
        regCode.setSn(SN);
        AppState.getInstance().setRegCode(regCode);
        // other tests swap in their own service
        IotPortProxy proxy = IotPortProxy.current();
        proxy.iotService.logout();
        proxy.iotService = new IotService();
        proxy.registerCallback(proxy);
        proxy.init(app);
        return proxy;
    }

    private static int count(IotPlatformServer platform, int type, long quietMs) throws InterruptedException {
        int n = 0;
        while (platform.await(type, quietMs) != null) {
            n++;
        }
        return n;
    }

    /** A session closed on purpose (refused login, restart, network loss) leads to one login chain. */
    @Test
    public void eachDeliberateCloseLeadsToOneNewLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IotPlatformServer refusing = new IotPlatformServer(0, "WRONG");
        int port = refusing.getPort();
        IotPlatformServer platform = null;
        try {
            IotPortProxy proxy = startClient(app, port);

            // each refusal is one retry step: the next login 5 s later, and no other
            assertNotNull(refusing.await(0x10, WAIT));
            Thread.sleep(12500);
            assertEquals(2, count(refusing, 0x10, 0));
            refusing.close();
            for (int i = 0; platform == null; i++) {
                try {
                    platform = new IotPlatformServer(port, SN);
                } catch (java.net.BindException e) {
                    // the closed stand-in's port can take a moment to be free again
                    if (i == 50) {
                        throw e;
                    }
                    Thread.sleep(200);
                }
            }
            assertNotNull(platform.await(0x10, WAIT));
            assertEquals(1, count(platform, 0x30, 12000));
            assertEquals(0, count(platform, 0x10, 0));

            // an address update restarts the client, a network loss stops it until it is back
            platform.sendCommand("ipupdate 127.0.0.1:" + port);
            assertNotNull(platform.await(0x10, 3 * WAIT));
            assertNotNull(platform.await(0x30, WAIT));
            proxy.closeSession();
            proxy.resumeAll();
            assertNotNull(platform.await(0x10, WAIT));
            assertEquals(1, count(platform, 0x30, 12000));
            assertEquals(0, count(platform, 0x10, 0));
        } finally {
            IotPortProxy.current().stopAll();
            refusing.close();
            if (platform != null) {
                platform.close();
            }
        }
    }

    @Test
    public void failedEventsAreKeptUntilASendSucceeds() throws Exception {
        SharedPrefs.setFailEvent("");
        NodeClient offline = new NodeClient(new DeviceInfo(REG, SN));
        CtrlEventReq event = new CtrlEventReq();
        event.setDeviceRegCode(new StringPdu(28, "7488"));
        event.setTdCode((short) 1);
        event.setEventCode((short) 6);
        event.setEventSeq(1234L);

        assertFalse(offline.sendCtrlEvent(event));
        assertFalse(offline.sendCtrlEvent(event));
        List<CtrlEventReqModel> saved = JSON.parseArray(SharedPrefs.getFailEvent(), CtrlEventReqModel.class);
        assertEquals(1, saved.size());
        assertEquals(1234L, saved.get(0).getEventSeq());

        // a resend that fails again keeps the event, at its full reg code width
        CtrlEventMsgUtil.getInstance().resendFailedEvents(offline);
        Thread.sleep(6500);
        saved = JSON.parseArray(SharedPrefs.getFailEvent(), CtrlEventReqModel.class);
        assertEquals(1, saved.size());
        CtrlEventReq rebuilt = CtrlEventMsgUtil.getInstance().buildRequest(saved.get(0));
        rebuilt.construct();
        event.construct();
        assertEquals(event.getData().length, rebuilt.getData().length);
    }
}
