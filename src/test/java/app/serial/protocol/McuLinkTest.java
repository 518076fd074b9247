package app.serial.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.communication.factory.model.SendModelMcuUpdateStart;
import com.welvodor.iot.communication.factory.model.SendModelReadTime;
import com.welvodor.iot.communication.parser.model.ElevatorAllRunningInfo;
import com.welvodor.iot.communication.parser.model.ReceiveModelTest;
import com.welvodor.iot.model.UploadEventDetail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.device2.PathBuilder;
import app.frame.receive.ReceiveFrameParser;
import app.iot.service.ElevatorCallback;
import app.settings.AppState;
import communicate.worker.CommunicateWorker;
import third.McuStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The serial side from McuSerialController.initSerialPort (what RescueController.start runs) to
 * the ElevatorCallback it reports to, against the MCU stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class McuLinkTest {
    private static final String REG_CODE = "BSN=SN0001,LoginCode=123456,SystemDate=20260101,RandomNumber=42,MAC=0A0B0C0D0E0F,error=0";
    private static McuStandIn mcu;
    private static McuSerialController serial;
    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static final BlockingQueue<ElevatorAllRunningInfo> infos = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        ADPlayerApp.appContext = RuntimeEnvironment.getApplication();
        if (mcu != null) {
            return;
        }
        // as ADPlayerApp.onCreate leaves it without saved events
        AppState.getInstance().setUploadEvent(new UploadEventDetail());
        mcu = new McuStandIn(0, 21051302, 21051302, REG_CODE).start(200);
        System.setProperty("mcu.address", "127.0.0.1:" + mcu.getPort());
        serial = new McuSerialController();
        serial.setModelListener(recorder(events, infos));
        serial.initSerialPort();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        serial.release();
        mcu.stop();
    }

    @Test
    public void registrationCodeIsReadFromAndWrittenToTheMcu() throws Exception {
        assertNotNull("read at start", await(events, "onRegisterResult[true, false]"));
        String changed = REG_CODE.replace("RandomNumber=42", "RandomNumber=43");
        mcu.command("regcode " + changed);
        events.clear();
        serial.sendPollState();
        assertNotNull(await(events, "onRegisterResult[true, false]"));
        assertEquals("43", AppState.getInstance().getRegCode().getRandomCode());
        String saved = new String(Files.readAllBytes(new File(PathBuilder.appPath("/reg_code.txt")).toPath()), StandardCharsets.UTF_8);
        assertEquals(changed + ",Length=" + changed.length(), saved.trim());

        serial.sendCalibration();
        byte[] written = mcu.waitFor(0x0F, f -> true, 5000);
        assertNotNull(written);
        assertEquals("error=0,BSN=SN0001,LoginCode=123456,SystemDate=20260101,RandomNumber=43,MAC=0A0B0C0D0E0F",
                new String(written, 2, written[1], StandardCharsets.UTF_8));
    }

    @Test
    public void displayFramesReachTheCallback() throws Exception {
        mcu.command("floor 12");
        mcu.command("arrow 1");
        long end = System.currentTimeMillis() + 10000;
        ElevatorAllRunningInfo info = null;
        while (info == null && System.currentTimeMillis() < end) {
            ElevatorAllRunningInfo i = infos.poll(100, TimeUnit.MILLISECONDS);
            if (i != null && "12".equals(i.getDisplayFloor()) && i.getArrowDisplay() == 1) {
                info = i;
            }
        }
        assertNotNull("floor 12 going up", info);
    }

    @Test
    public void mcuFirmwareIsUpdated() throws Exception {
        assertNotNull("first version", await(events, "onMcuVersionCallback[false]"));
        mcu.command("version 21040101");
        assertNotNull(await(events, "onMcuVersionCallback[true]"));
        assertEquals("21040101", AppState.getInstance().getLanguageCode());
        // what RescueController.stop does for a version other than its own
        serial.startUpdate();
        byte[] header = mcu.waitFor(0x07, f -> f[2] == 0 && f[3] == 0, 10000);
        assertNotNull("package 0", header);
        assertEquals(1300, (header[4] & 0xFF) | (header[5] & 0xFF) << 8);
        assertNotNull("end of transfer", mcu.waitFor(0x07, f -> f[2] == -1 && f[3] == -1, 10000));
        // the stand-in takes the new version only when the image's CRC matches package 0
        long end = System.currentTimeMillis() + 10000;
        while (!"21051302".equals(AppState.getInstance().getLanguageCode()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("21051302", AppState.getInstance().getLanguageCode());
        assertFalse(AppState.getInstance().isPendingSync());
    }

    @Test
    public void powerFailureAndEmergencyAreReported() throws Exception {
        mcu.command("power 1");
        assertNotNull(await(events, "onElevatorBreak[332, true]"));
        mcu.command("emergency 1");
        assertNotNull(await(events, "onElevatorEmergencyStop"));
        mcu.command("emergency 0");
        mcu.command("power 0");
    }

    @Test
    public void escapedFramesParseAndBadOnesAreDropped() {
        ReceiveFrameParser parser = new ReceiveFrameParser();
        byte[] payload = {0x16, 7, 3, (byte) 0x80, (byte) 0x81, 0x1B};
        byte[] escaped = FrameCodec.escapeFrame(withChecksum(payload));
        for (byte b : escaped) {
            assertTrue((b & 0xFF) != 0x80 && (b & 0xFF) != 0x81);
        }
        ReceiveModelTest model = (ReceiveModelTest) parser.parseFrame(escaped.clone(), escaped.length);
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0x81, 0x1B}, model.getData());

        escaped[escaped.length - 1] ^= 0x01;
        assertNull("bad checksum", parser.parseFrame(escaped, escaped.length));
        byte[] unknown = FrameCodec.escapeFrame(withChecksum(new byte[]{0x30, 1}));
        assertNull("unknown type", parser.parseFrame(unknown, unknown.length));
    }

    @Test
    public void timedOutFramesAreResentAtMostThreeTimes() throws Exception {
        SendModelReadTime readTime = new SendModelReadTime();
        int sent = readTime.getSendTimes();
        serial.onSendTimeout(readTime);
        assertNotNull("resent", mcu.waitFor(0x09, f -> true, 5000));
        assertEquals(sent + 1, readTime.getSendTimes());

        SendModelMcuUpdateStart update = new SendModelMcuUpdateStart();
        update.setSendTimes(3);
        AppState.getInstance().setPendingSync(true);
        serial.onSendTimeout(update);
        assertFalse("a dropped update frame ends the update", AppState.getInstance().isPendingSync());
        assertNull("not resent", mcu.waitFor(0x05, f -> f.length == 2 && f[1] == 0, 1000));
    }

    @Test
    public void clearedEventsCancelTheirOwnKind() throws Exception {
        // keep the link's state-0 display frames from clearing events meanwhile
        mcu.command("state 1");
        Thread.sleep(500);
        AppState.getInstance().setVersionChecked(false);
        AppState.getInstance().setUpdateRequired(false);
        AppState.getInstance().setNotificationsEnabled(false);
        List<String> calls = new ArrayList<>();
        CommunicateWorker worker = new CommunicateWorker();
        worker.setCallback(recorder(calls, new LinkedBlockingQueue<>()));
        worker.reportEvent(37, true, true);
        worker.checkEvents(1);
        assertEquals(Arrays.asList("onElevatorBreak[37, true]", "onCancleElevatorBreak[0, true]"), calls);

        calls.clear();
        worker.reportEvent(330, true, false);
        worker.checkEvents(1);
        assertEquals(Arrays.asList("onElevatorBreak[330, false]", "onCancleElevatorBreak[330, false]"), calls);
        mcu.command("state 0");
    }

    private static ElevatorCallback recorder(List<String> calls, BlockingQueue<ElevatorAllRunningInfo> infos) {
        return (ElevatorCallback) Proxy.newProxyInstance(ElevatorCallback.class.getClassLoader(), new Class<?>[]{ElevatorCallback.class},
                (proxy, method, args) -> {
                    if (method.getReturnType() == int.class) {
                        return 0;
                    } else if (method.getReturnType() == boolean.class) {
                        return false;
                    } else if (method.getName().equals("onAllRunningInfoUpdate")) {
                        infos.add(copy((ElevatorAllRunningInfo) args[0]));
                    } else if (method.getDeclaringClass() == ElevatorCallback.class) {
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    }
                    return null;
                });
    }

    private static ElevatorAllRunningInfo copy(ElevatorAllRunningInfo info) {
        ElevatorAllRunningInfo c = new ElevatorAllRunningInfo();
        c.setDisplayFloor(info.getDisplayFloor());
        c.setArrowDisplay(info.getArrowDisplay());
        return c;
    }

    /** Waits until the callback has been called so (at any time since the start). */
    private static String await(List<String> calls, String call) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!calls.contains(call) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return calls.contains(call) ? call : null;
    }

    private static byte[] withChecksum(byte[] payload) {
        byte[] frame = Arrays.copyOf(payload, payload.length + 1);
        frame[payload.length] = FrameCodec.xorChecksum(payload);
        return frame;
    }
}
