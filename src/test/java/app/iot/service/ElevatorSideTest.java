/*
 * Drives the IoT service end to end from the client side over binder. setUp binds AidlService
 * once, gets the registration and ICall binders from the binder pool, registers three callback
 * stubs and restarts the serial link so that it connects to a McuStandIn on loopback. Most tests
 * then either send ICall transactions and wait for the matching frame at the McuStandIn, or script
 * the McuStandIn with text commands and wait for what the callbacks queue. The McuStandIn, binders
 * and callbacks are static and shared by all tests, so state that one test scripts is seen by
 * later ones. A few tests call the parser, controller and worker classes directly.
 */
package app.iot.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.RescueActivity;
import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelElevatorState;
import com.welvodor.iot.aidl.model.ModelIotMsg;
import com.welvodor.iot.aidl.model.ModelMcuVersionModel;
import com.welvodor.iot.aidl.model.ModelRegCode;
import com.welvodor.iot.aidl.model.ModelTest;
import com.welvodor.iot.communication.factory.model.SendModelMcuUpdateStart;
import com.welvodor.iot.communication.factory.model.SendModelReadTime;
import com.welvodor.iot.communication.parser.model.ReceiveModelDisplay;
import com.welvodor.iot.communication.parser.model.ReceiveModelTest;
import com.welvodor.iot.model.UploadEventDetail;
import com.welvodor.iot.server.AidlService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.aidl.IAutoTestCallback;
import app.aidl.IElevatorCallback;
import app.aidl.IIotCallback;
import app.device2.PathBuilder;
import app.frame.receive.ReceiveFrameParser;
import app.serial.protocol.FrameCodec;
import app.serial.protocol.McuSerialController;
import app.settings.AppState;
import communicate.worker.CommunicateWorker;
import third.McuStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The elevator side as another app uses it: it binds AidlService, registers its callbacks and
 * calls ICall; the serial link (RescueController.start, as MainService does) reaches the MCU
 * stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ElevatorSideTest {
    /**
     * Registration string the McuStandIn is built with; the regcode test derives a changed copy
     * from it and compares it against the field order that is written back.
     */
    private static final String REG_CODE = "BSN=SN0001,LoginCode=123456,SystemDate=20260101,RandomNumber=42,MAC=0A0B0C0D0E0F,error=0";
    /**
     * Set in the first setUp and reused afterwards; a non-null value is what makes later setUp
     * calls skip the one-time setup.
     */
    private static McuStandIn mcu;
    /**
     * ICall binder from pool code 2; every command transaction goes through it.
     */
    private static IBinder call;
    /**
     * The callback stubs are static so the binders registered once in setUp are the same ones
     * whose queues later tests read.
     */
    private static final ElevatorCb elevator = new ElevatorCb();
    private static final IotCb iot = new IotCb();
    private static final TestCb tests = new TestCb();

    @Before
    public void setUp() throws Exception {
        // Robolectric creates a new application for each test, so the context is reassigned every
        // time even though the rest of setUp runs only once.
        ADPlayerApp.appContext = RuntimeEnvironment.getApplication();
        if (mcu != null) {
            return;
        }
        // as ADPlayerApp.onCreate leaves it without saved events
        AppState.getInstance().setUploadEvent(new UploadEventDetail());
        // The port is read back with getPort and stored in mcu.address, which has to happen before
        // RescueController.start below so that the link dials this McuStandIn.
        mcu = new McuStandIn(0, 21051302, 21051302, REG_CODE).start(200);
        System.setProperty("mcu.address", "127.0.0.1:" + mcu.getPort());
        // The service is created through Robolectric and bound; the pool binder it returns hands
        // out the other interfaces by code, 1 for callback registration and 2 for ICall.
        AidlService service = Robolectric.buildService(AidlService.class).create().get();
        IBinder pool = service.onBind(new Intent());
        IBinder regist = query(pool, 1);
        call = query(pool, 2);
        // Codes 1, 3 and 5 of IRegistCallback register the elevator, IoT and auto-test stubs;
        // without them the queues the tests wait on stay empty.
        transact(regist, "com.welvodor.iot.aidl.IRegistCallback", 1, p -> p.writeStrongBinder(elevator));
        transact(regist, "com.welvodor.iot.aidl.IRegistCallback", 3, p -> p.writeStrongBinder(iot));
        transact(regist, "com.welvodor.iot.aidl.IRegistCallback", 5, p -> p.writeStrongBinder(tests));
        // another test's MainService may have started the link already: one link at a time
        RescueController.getInstance().pause();
        // The pause, a half-second wait and a fresh start make the link connect using the address
        // set above.
        Thread.sleep(500);
        RescueController.getInstance().start();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        // The link is paused before the McuStandIn stops, the reverse of the order in setUp.
        RescueController.getInstance().pause();
        mcu.stop();
    }

    @Test
    public void icallCommandsReachTheMcu() throws Exception {
        // callInt sends an ICall code with one int. waitFor returns the first recorded frame of
        // the given type whose bytes pass the predicate within the timeout, or null. Code 2 with 5
        // must produce a type 0x03 frame with bit 0x10 of byte 1 set.
        callInt(2, 5);
        assertNotNull("call to floor 5", mcu.waitFor(0x03, f -> (f[1] & 0x10) != 0, 5000));
        // The frame count after the call is passed to the next waitFor so that the cancel check
        // looks only at later frames; an earlier frame with byte 1 at zero would otherwise satisfy
        // it.
        int called = mcu.count();
        callInt(3, 5);
        assertNotNull("cancel the call", mcu.waitFor(called, 0x03, f -> f[1] == 0, 5000));
        callInt(4, 1);
        assertNotNull("open door", mcu.waitFor(0x03, f -> (f[7] & 0x04) != 0, 5000));
        callInt(5, 1);
        assertNotNull("close door", mcu.waitFor(0x03, f -> (f[7] & 0x08) != 0, 5000));
        callInt(6, 1);
        assertNotNull("door-open delay", mcu.waitFor(0x03, f -> (f[7] & 0x80) != 0, 5000));
        callInt(9, 1);
        assertNotNull("light on clears bit 5", mcu.waitFor(0x03, f -> (f[8] & 0x20) == 0, 5000));
        callInt(10, 1);
        assertNotNull("fan on clears bit 4", mcu.waitFor(0x03, f -> (f[8] & 0x10) == 0, 5000));
        callInt(13, 1);
        // Code 13 requires byte 10 to equal 130 exactly, not just to have one bit set.
        assertNotNull("back door", mcu.waitFor(0x03, f -> (f[10] & 0xFF) == 130, 5000));

        // Code 14 takes a parcelable: the leading 1 is the AIDL marker for a non-null object, and
        // the ModelTest fields follow it.
        transact(call, "com.welvodor.iot.aidl.ICall", 14, p -> {
            p.writeInt(1);
            new ModelTest(7, 2, new byte[]{0x11, 0x22}).writeToParcel(p, 0);
        });
        // A type 0x17 frame of exactly five bytes is expected, with cmd 7 in byte 1 and the two
        // data bytes at 3 and 4; the result must then come back through TestCb within five
        // seconds.
        assertNotNull("test frame", mcu.waitFor(0x17, f -> f.length == 5 && f[1] == 7 && f[3] == 0x11 && f[4] == 0x22, 5000));
        ModelTest result = tests.results.poll(5, TimeUnit.SECONDS);
        assertNotNull("test result back to the app", result);
        assertEquals(7, result.getCmd());
    }

    @Test
    public void mcuDisplayReachesTheElevatorCallback() throws Exception {
        // McuStandIn text commands set the values it reports in display frames; await drains
        // elevator.states until one state shows both of them.
        mcu.command("floor 12");
        mcu.command("arrow 1");
        ModelElevatorState state = await(elevator.states, s -> "12".equals(s.getDisplayFloorName()) && s.getArrowDisplay() == 1);
        assertNotNull("floor 12 going up", state);
    }

    @Test
    public void aShortFrameLeavesTheLinkReading() throws Exception {
        // Clearing the queue first drops states left by earlier tests, so the floor 7 match has to
        // come from a frame after the short one, which shows the link kept reading.
        elevator.states.clear();
        mcu.command("frame 00");
        mcu.command("floor 7");
        assertNotNull("floor 7 after a display frame without its fields", await(elevator.states, s -> "7".equals(s.getDisplayFloorName())));
    }

    @Test
    public void registrationCodeIsReadFromAndWrittenToTheMcu() throws Exception {
        // Only the random number changes, so a match on 43 can come only from the new code.
        String changed = REG_CODE.replace("RandomNumber=42", "RandomNumber=43");
        mcu.command("regcode " + changed);
        // sendPollState is called directly so the link asks the MCU now.
        RescueController.getInstance().dispatcher.sendPollState();
        ModelRegCode code = await(elevator.regCodes, c -> "43".equals(c.getRandomCode()));
        assertNotNull("new code reaches the app", code);
        assertEquals("748865688123456000000000", code.getRegcode());
        // The received string is also saved to reg_code.txt with a Length field appended that
        // holds its character count.
        String saved = new String(Files.readAllBytes(new File(PathBuilder.appPath("/reg_code.txt")).toPath()), StandardCharsets.UTF_8);
        assertEquals(changed + ",Length=" + changed.length(), saved.trim());

        // finishRegister must send a type 0x0F frame. Byte 1 holds the text length, the UTF-8 text
        // starts at byte 2, and error=0 has moved to the front.
        RescueController.getInstance().finishRegister();
        byte[] written = mcu.waitFor(0x0F, f -> true, 5000);
        assertNotNull(written);
        assertEquals("error=0,BSN=SN0001,LoginCode=123456,SystemDate=20260101,RandomNumber=43,MAC=0A0B0C0D0E0F",
                new String(written, 2, written[1], StandardCharsets.UTF_8));
    }

    @Test
    public void mcuWithAnotherVersionIsUpdated() throws Exception {
        // Reporting a version that differs from the 21051302 the McuStandIn was built with must
        // make the service push an update.
        mcu.command("version 21040101");
        // Bytes 2 and 3 carry the package index, and index 0 is the header package.
        byte[] header = mcu.waitFor(0x07, f -> f[2] == 0 && f[3] == 0, 10000);
        assertNotNull("package 0", header);
        // Bytes 4 and 5 form a little-endian value: 1300 is 0x0514, so byte 4 must be 0x14 and
        // byte 5 must be 0x05.
        assertEquals(1300, (header[4] & 0xFF) | (header[5] & 0xFF) << 8);
        // An index of -1 in both bytes, which is 0xFF read as a signed byte, marks the end of the
        // transfer.
        assertNotNull("end of transfer", mcu.waitFor(0x07, f -> f[2] == -1 && f[3] == -1, 10000));
        // the stand-in takes the new version only when the image's CRC matches package 0
        assertNotNull(await(iot.versions, v -> "21040101".equals(v.getMcuVersion())));
        // The old version must be reported first and the McuStandIn's own version after the
        // update; the first await consumes the queue up to its match, so the second await searches
        // only later reports.
        assertNotNull(await(iot.versions, v -> "21051302".equals(v.getMcuVersion())));
    }

    @Test
    public void powerFailureAndEmergencyOpenTheRescueScreen() throws Exception {
        // A power command must start RescueActivity with action 2 and the power-failure warning as
        // its toast.
        mcu.command("power 1");
        Intent screen = awaitActivity();
        assertEquals(2, screen.getIntExtra("action", 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(com.welvodor.iot.R.string.warning_power_failure), screen.getStringExtra("toast"));

        // Emergency must give action 3. Both commands are set back to 0 afterwards so that the
        // shared McuStandIn does not keep reporting them in later tests.
        mcu.command("emergency 1");
        assertEquals(3, awaitActivity().getIntExtra("action", 0));
        mcu.command("emergency 0");
        mcu.command("power 0");
    }

    @Test
    public void escapedFramesParseAndBadOnesAreDropped() {
        // Runs without the link: a checksummed payload containing 0x80 and 0x81 is escaped and
        // then parsed back.
        ReceiveFrameParser parser = new ReceiveFrameParser();
        byte[] payload = {0x16, 7, 3, (byte) 0x80, (byte) 0x81, 0x1B};
        byte[] escaped = FrameCodec.escapeFrame(withChecksum(payload));
        // No escaped byte may be 0x80 or 0x81, so those values appear only in escaped form.
        for (byte b : escaped) {
            assertTrue((b & 0xFF) != 0x80 && (b & 0xFF) != 0x81);
        }
        // The parser gets a clone so that the checks below can still alter and reuse the original
        // escaped bytes.
        ReceiveModelTest model = (ReceiveModelTest) parser.parseFrame(escaped.clone(), escaped.length);
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0x81, 0x1B}, model.getData());

        // Flipping the lowest bit of the last byte breaks the checksum, so parseFrame must return
        // null.
        escaped[escaped.length - 1] ^= 0x01;
        assertNull("bad checksum", parser.parseFrame(escaped, escaped.length));
        // Type 0x30 carries a valid checksum, but the frame must still parse to null because it is
        // an unknown type.
        byte[] unknown = FrameCodec.escapeFrame(withChecksum(new byte[]{0x30, 1}));
        assertNull("unknown type", parser.parseFrame(unknown, unknown.length));
    }

    @Test
    public void timedOutFramesAreResentAtMostThreeTimes() throws Exception {
        // onSendTimeout is called directly. The first timeout must resend the read-time frame as
        // type 0x09 and raise its send count by one.
        McuSerialController serial = RescueController.getInstance().dispatcher;
        SendModelReadTime readTime = new SendModelReadTime();
        int sent = readTime.getSendTimes();
        serial.onSendTimeout(readTime);
        assertNotNull("resent", mcu.waitFor(0x09, f -> true, 5000));
        assertEquals(sent + 1, readTime.getSendTimes());

        SendModelMcuUpdateStart update = new SendModelMcuUpdateStart();
        // With the count already at 3, the frame must be dropped instead of resent, and the update
        // flag set just before must be cleared.
        update.setSendTimes(3);
        AppState.getInstance().setMcuUpdating(true);
        serial.onSendTimeout(update);
        assertFalse("a dropped update frame ends the update", AppState.getInstance().isMcuUpdating());
        // The absence of a resend is checked by waiting one second for a frame with the
        // update-start shape.
        assertNull("not resent", mcu.waitFor(0x05, f -> f.length == 2 && f[1] == 0, 1000));
    }

    @Test
    public void clearedEventsCancelTheirOwnKind() throws Exception {
        // keep the link's display frames from clearing events meanwhile
        mcu.command("state 1");
        // The test waits for a state 1 report so that the scripted state is in effect before the
        // worker is used.
        assertNotNull(await(elevator.states, s -> s.getElevatorState() == 1));
        List<String> calls = new ArrayList<>();
        // A new CommunicateWorker gets a dynamic proxy as its ElevatorCallback; the proxy records
        // each call as the method name followed by its arguments.
        CommunicateWorker worker = new CommunicateWorker();
        worker.setCallback((ElevatorCallback) Proxy.newProxyInstance(ElevatorCallback.class.getClassLoader(),
                new Class<?>[]{ElevatorCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                }));
        // Event 37, reported with the third flag true, must be cancelled by checkEvents(1) under
        // code 0. Event 330 below, reported with the flag false, must be cancelled under its own
        // code.
        worker.reportEvent(37, true, true);
        worker.checkEvents(1);
        assertEquals(Arrays.asList("onElevatorBreak[37, true]", "onCancleElevatorBreak[0, true]"), calls);

        calls.clear();
        worker.reportEvent(330, true, false);
        worker.checkEvents(1);
        assertEquals(Arrays.asList("onElevatorBreak[330, false]", "onCancleElevatorBreak[330, false]"), calls);

        calls.clear();
        ReceiveModelDisplay repair = new ReceiveModelDisplay();
        repair.setDisplayFloor("1");
        repair.setElevatorState(6);
        // Four repair frames in a row with state 6: only the second may report 330, so one frame
        // is not enough and repeats must not report it again.
        for (int i = 0; i < 4; i++) {
            worker.handleDisplay(repair);
        }
        // Other callbacks from handleDisplay are filtered out so that only break reports are
        // compared.
        calls.removeIf(c -> !c.startsWith("onElevatorBreak"));
        assertEquals("the second repair frame reports 330, later ones don't", Arrays.asList("onElevatorBreak[330, false]"), calls);
        // As in the block above, checkEvents(1) clears the 330 event again, so the worker ends
        // with no open event.
        worker.checkEvents(1);
    }

    /**
     * Copies the payload into an array one byte longer and puts the payload's XOR checksum in the
     * last slot.
     */
    private static byte[] withChecksum(byte[] payload) {
        byte[] frame = Arrays.copyOf(payload, payload.length + 1);
        frame[payload.length] = FrameCodec.xorChecksum(payload);
        return frame;
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds in all; intents started for other
     * activities are consumed and skipped.
     */
    private static Intent awaitActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && RescueActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no rescue screen");
    }

    /**
     * Waits up to ten seconds. Items that don't match are removed and lost, so a later await on
     * the same queue sees only what came after this match. Returns null on timeout, which callers
     * assert against.
     */
    private static <T> T await(BlockingQueue<T> queue, Predicate<T> match) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            T t = queue.poll(100, TimeUnit.MILLISECONDS);
            if (t != null && match.test(t)) {
                return t;
            }
        }
        return null;
    }

    private static void callInt(int code, int value) throws RemoteException {
        transact(call, "com.welvodor.iot.aidl.ICall", code, p -> p.writeInt(value));
    }

    /**
     * Binder pool call: transaction 1 carries the interface token and a selector int.
     * readException rethrows any exception the service wrote before the binder is read.
     */
    public static IBinder query(IBinder pool, int code) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.welvodor.iot.aidl.IBinderPool");
        data.writeInt(code);
        pool.transact(1, data, reply, 0);
        reply.readException();
        IBinder binder = reply.readStrongBinder();
        data.recycle();
        reply.recycle();
        return binder;
    }

    /**
     * Writes the token, lets args write the arguments, and asserts that transact returns true,
     * meaning the code was handled; readException then rethrows any exception the service wrote.
     */
    public static void transact(IBinder binder, String descriptor, int code, Consumer<Parcel> args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        args.accept(data);
        assertTrue(binder.transact(code, data, reply, 0));
        reply.readException();
        data.recycle();
        reply.recycle();
    }

    /**
     * Queues elevator states and registration codes as they arrive; LinkedBlockingQueue lets
     * binder threads add while the tests poll.
     */
    static class ElevatorCb extends IElevatorCallback.Stub {
        final BlockingQueue<ModelElevatorState> states = new LinkedBlockingQueue<>();
        final BlockingQueue<ModelRegCode> regCodes = new LinkedBlockingQueue<>();

        ElevatorCb() {
            // With the descriptor attached, queryLocalInterface on this binder returns the stub
            // itself.
            attachInterface(this, "com.welvodor.iot.aidl.ICallbackElevator");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onElevatorState(ModelElevatorState state) {
            states.add(state);
        }

        @Override
        public void onRegCode(ModelRegCode code) {
            regCodes.add(code);
        }
    }

    /**
     * Keeps only MCU version reports; IoT messages and app versions are ignored.
     */
    static class IotCb extends IIotCallback.Stub {
        final BlockingQueue<ModelMcuVersionModel> versions = new LinkedBlockingQueue<>();

        IotCb() {
            attachInterface(this, "com.welvodor.iot.aidl.ICallbackIotMsg");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onIotMsg(ModelIotMsg msg) {
        }

        @Override
        public void onAppVersion(ModelAppVersionInfo info) {
        }

        @Override
        public void onMcuVersion(ModelMcuVersionModel version) {
            versions.add(version);
        }
    }

    /**
     * Collects the auto-test results that come back after ICall code 14.
     */
    static class TestCb extends IAutoTestCallback.Stub {
        final BlockingQueue<ModelTest> results = new LinkedBlockingQueue<>();

        TestCb() {
            attachInterface(this, "com.welvodor.iot.aidl.ICallbackAutoTest");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onTestResult(ModelTest test) {
            results.add(test);
        }
    }
}
