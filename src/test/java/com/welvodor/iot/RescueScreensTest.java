/*
 * Exercises RescueActivity and the phone-call helpers against Robolectric's telephony. A
 * TelecomManager shadow counts endCall and acceptRingingCall, a content provider under the
 * call-log authority serves call durations by number, and an AIDL IIotCallback collects each
 * rescue-state flag the program broadcasts. setUp resets these statics and AppState before every
 * test: not in rescue, no registration code, and two rescue phones, 10086 then 10010. Call states
 * are pushed by invoking every registered PhoneStateListener directly, and waitFor idles the main
 * looper between polls so posted work and callbacks complete.
 */
package com.welvodor.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelIotMsg;
import com.welvodor.iot.aidl.model.ModelMcuVersionModel;
import com.welvodor.iot.aidl.model.ModelRescuePhone;
import com.welvodor.iot.fragment.VoipFragment;
import com.welvodor.iot.model.RegCodeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import app.aidl.AidlCallbackManager;
import app.aidl.IIotCallback;
import app.call.CameraStateListener;
import app.call.NormalPhoneHelper;
import app.iot.service.GlobalPhoneListener;
import app.iot.service.IotPortProxy;
import app.settings.AppState;

/**
 * The rescue screens (RescueActivity actions 1-4) and the phone calls behind them, as the program
 * joins them: telephony is Robolectric's, the call log a provider in this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RescueScreensTest.RecordingTelecom.class)
public class RescueScreensTest {

    /** Telecom stand-in that counts what the device was asked to do. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates the shadow instance itself; setUp zeroes both
         * counters.
         */
        static int ended;
        static int answered;

        @Implementation
        @Override
        public boolean endCall() {
            // Reports success whether or not a call was ringing, so every request is counted.
            ended++;
            return true;
        }

        @Implementation
        @Override
        protected void acceptRingingCall() {
            answered++;
        }
    }

    /** The system call log: durations by number. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance; tests fill it before the code
         * under test queries.
         */
        static final Map<String, Long> durations = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A number missing from the map gives an empty cursor, which the tests treat as a call
            // nobody answered.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first selection argument is taken as the looked-up number.
            Long duration = durations.get(args[0]);
            if (duration != null) {
                // Values are placed by position in the caller's projection: number, an empty
                // field, OUTGOING_TYPE, 0, then the duration.
                cursor.addRow(new Object[]{args[0], "", CallLog.Calls.OUTGOING_TYPE, 0L, duration});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    /**
     * Thread-safe because the callback can append from another thread while waitFor polls the
     * size.
     */
    private final List<Boolean> rescueStates = new CopyOnWriteArrayList<>();
    /**
     * Kept so tearDown can unregister it from the singleton callback list, which outlives each
     * test.
     */
    private IIotCallback iotListener;

    private static ModelRescuePhone phone(String name, String number) {
        ModelRescuePhone p = new ModelRescuePhone();
        p.setPhoneName(name);
        p.setPhoneNumber(number);
        return p;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RecordingTelecom.ended = 0;
        RecordingTelecom.answered = 0;
        CallLogProvider.durations.clear();
        // Registered under CallLog.AUTHORITY so call-log queries from the program resolve to
        // CallLogProvider.
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
        AppState.getInstance().setInRescue(false);
        AppState.getInstance().setRegCode(null);
        // Order matters: dialing starts at the first phone, 10086, and moves on to 10010.
        AppState.getInstance().setRescuePhones(new ModelRescuePhone[]{
                phone("Duty room", "10086"), phone("Maintenance", "10010")});
        // another app on the terminal listening for IoT messages over AIDL
        iotListener = new IIotCallback.Stub() {
            {
                // Attaching under the descriptor lets queryLocalInterface return this object, so
                // the calls stay in process.
                attachInterface(this, "com.welvodor.iot.aidl.ICallbackIotMsg");
            }

            @Override
            public void onIotMsg(ModelIotMsg msg) {
                // Only messages with the rescue-state bit in their refresh code are recorded, so
                // other IoT updates don't pad the list.
                if ((msg.getRefreshCode() & ModelIotMsg.REFRESH_RESCUE_STATE) != 0) {
                    rescueStates.add(msg.isInRescueState());
                }
            }

            @Override
            public void onAppVersion(ModelAppVersionInfo info) {
            }

            @Override
            public void onMcuVersion(ModelMcuVersionModel model) {
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        AidlCallbackManager.getInstance().iotCallbacks.register(iotListener);
    }

    @After
    public void tearDown() {
        AidlCallbackManager.getInstance().iotCallbacks.unregister(iotListener);
    }

    /**
     * The SIM serial is set before setup runs the lifecycle, so the screen sees it from creation;
     * null means no SIM.
     */
    private ActivityController<RescueActivity> open(Intent intent, String simSerial) {
        ActivityController<RescueActivity> controller = Robolectric.buildActivity(RescueActivity.class, intent);
        TelephonyManager tm = (TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimSerialNumber(simSerial);
        return controller.setup();
    }

    private static String text(RescueActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The next started activity must be ACTION_CALL; its data's scheme-specific part is the dialed
     * number.
     */
    private String nextDialed() {
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    /**
     * The device reports a call state with its number to every call-state listener (Robolectric's
     * shadow keeps the number for ringing only).
     */
    private void callState(int state, String number) throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        java.lang.reflect.Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        List<PhoneStateListener> all = new java.util.ArrayList<>();
        // getListenersForFlags is private in the shadow, hence reflection; the listeners are
        // copied first so registrations made during dispatch don't change the list being walked.
        for (Object l : (Iterable<?>) listeners.invoke(shadowOf(tm), PhoneStateListener.LISTEN_CALL_STATE)) {
            all.add((PhoneStateListener) l);
        }
        for (PhoneStateListener l : all) {
            l.onCallStateChanged(state, number);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Sleeps before idling so background work can post to the looper; the final assert turns a
        // timeout into a failure.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void warningScreenThenSecondEmergencyDialsFirstRescueNumber() throws Exception {
        String warning = app.getString(R.string.warning_breakdown);
        // With a SIM serial given, the call layout and the rescue number list are shown.
        ActivityController<RescueActivity> controller = open(RescueActivity.createToastIntent(warning), "89860012345678901234");
        RescueActivity activity = controller.get();

        assertEquals(warning, text(activity, R.id.warning));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_layout).getVisibility());
        // One item for each rescue phone from setUp.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertTrue(AppState.getInstance().isInRescue());

        // the MCU reports the emergency button again: action 3 reaches the open screen
        controller.newIntent(RescueActivity.createDefaultIntent());
        // A second emergency dials the first rescue phone.
        assertEquals("10086", nextDialed());
        assertEquals(app.getString(R.string.on_the_call, "Duty room", "10086"), text(activity, R.id.call_phone_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_progress_layout).getVisibility());

        // hang up from the screen: the call ends and the screen closes
        activity.findViewById(R.id.btn_finish_call).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, RecordingTelecom.ended);
        assertTrue(activity.isFinishing());

        // Rescue state is cleared on destroy, not on finish, so the lifecycle is driven to the
        // end.
        controller.pause().stop().destroy();
        assertFalse(AppState.getInstance().isInRescue());
        // One true when the screen opened and one false when it was destroyed.
        waitFor(() -> rescueStates.size() == 2);
        assertEquals(List.of(true, false), rescueStates);
        // the manual stop still records the call (no call log entry: duration 0)
        waitFor(() -> "10086".equals(IotPortProxy.current().callNumber));
    }

    @Test
    public void voipRequestOpensTheVideoCallScreen() {
        // the signalling address at this machine: a closed port
        String signalUrl = System.setProperty("signal.url", "ws://127.0.0.1:9/signal");
        RegCodeModel regCode = new RegCodeModel();
        regCode.setRegcode("748865688000000001000000000");
        AppState.getInstance().setRegCode(regCode);

        ActivityController<RescueActivity> controller = Robolectric.buildActivity(RescueActivity.class,
                RescueActivity.createVoipCallIntent("token-1", "room-1", "pwd-1")).setup();
        RescueActivity activity = controller.get();
        assertTrue(activity.currentFragment instanceof VoipFragment);
        assertTrue(activity.findViewById(R.id.textureView) instanceof TextureView);
        assertTrue(AppState.getInstance().isInRescue());

        // cancel leaves the room
        activity.findViewById(R.id.btn_cancle).performClick();
        controller.pause().stop().destroy();
        // Restores the earlier value so this port does not leak into later tests in the same JVM.
        if (signalUrl == null) {
            System.clearProperty("signal.url");
        } else {
            System.setProperty("signal.url", signalUrl);
        }
    }

    @Test
    public void callOutScreenClosesItselfWhenNoCallStarts() {
        ActivityController<RescueActivity> controller = open(RescueActivity.createDefaultIntent(), null);
        RescueActivity activity = controller.get();
        // Without a SIM the screen shows the not-inserted tip and hides the call layout.
        assertEquals(app.getString(R.string.sim_card_not_insert), text(activity, R.id.tv_tip));
        assertEquals(View.GONE, activity.findViewById(R.id.call_layout).getVisibility());

        // Still open after 9 s but finishing by 11 s, so the self-close delay lies between the
        // two.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ringingRescueNumberOpensAnsweredCallScreenOthersAreRejected() throws Exception {
        // Registers the device-wide listener that screens incoming calls.
        new GlobalPhoneListener(app).registerPhoneListener();

        // SystemClock.sleep advances Robolectric's clock without waiting, spacing each ringing
        // report 3 s of device time apart.
        SystemClock.sleep(3000);
        // Not a rescue number: the call is ended and no screen opens.
        callState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
        assertEquals(1, RecordingTelecom.ended);
        assertNull(shadowOf(app).getNextStartedActivity());

        SystemClock.sleep(3000);
        callState(TelephonyManager.CALL_STATE_RINGING, "10010");
        // Rescue number 10010 is not ended; action 4 opens the screen instead.
        assertEquals(1, RecordingTelecom.ended);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RescueActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("action", 0));

        ActivityController<RescueActivity> controller = Robolectric.buildActivity(RescueActivity.class, intent).setup();
        RescueActivity activity = controller.get();
        // The title names the matched phone, and the ringing call was answered once.
        assertEquals(app.getString(R.string.on_the_accept_call, "Maintenance"), text(activity, R.id.title));
        assertEquals(1, RecordingTelecom.answered);

        // while the rescue screen shows, even a rescue number is rejected
        SystemClock.sleep(3000);
        callState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals(2, RecordingTelecom.ended);

        // the caller hangs up: the screen closes
        callState(TelephonyManager.CALL_STATE_IDLE, "10010");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** Records what NormalPhoneHelper reports to its screen. */
    static class Screen implements CameraStateListener {
        /**
         * Thread-safe lists because the helper can report from outside the test thread while
         * waitFor polls.
         */
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<Integer> errors = new CopyOnWriteArrayList<>();
        /**
         * volatile because it is set by onCameraEvent and read from waitFor's lambda.
         */
        volatile boolean closed;

        @Override
        public void onStatus(int status) {
            statuses.add(status);
        }

        @Override
        public void onError(int state) {
            errors.add(state);
        }

        @Override
        public void onCameraEvent() {
            closed = true;
        }
    }

    @Test
    public void unansweredNumberDialsTheNextAnsweredOneIsRecorded() throws Exception {
        Screen screen = new Screen();
        NormalPhoneHelper helper = new NormalPhoneHelper(screen);
        // Only 10010 has a call-log entry, 42, so it counts as answered and 10086 as unanswered.
        CallLogProvider.durations.put("10010", 42L);

        helper.startDialing();
        assertEquals("10086", nextDialed());
        callState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        // no call log entry after the hang-up: nobody answered, so the next number is dialed
        callState(TelephonyManager.CALL_STATE_IDLE, "10086");
        // The test waits for the second status before it reads the redial.
        waitFor(() -> screen.statuses.size() == 2);
        assertEquals("10010", nextDialed());
        assertEquals(List.of(0, 1), screen.statuses);

        // a second start is refused while dialing
        helper.startDialing();
        // The refused start appends -2 and dials nothing new.
        assertEquals(List.of(0, 1, -2), screen.statuses);

        callState(TelephonyManager.CALL_STATE_OFFHOOK, "10010");
        callState(TelephonyManager.CALL_STATE_IDLE, "10010");
        waitFor(() -> screen.closed);
        // The answered number and its logged duration are handed to IotPortProxy.
        assertEquals("10010", IotPortProxy.current().callNumber);
        assertEquals(42L, IotPortProxy.current().callDuration);
        // An answered call ends dialing, with no third dial.
        assertNull(shadowOf(app).getNextStartedActivity());
        helper.destroy();
    }

    @Test
    public void lastUnansweredNumberEndsWithNobodyAnswered() throws Exception {
        // A single rescue phone, so after its unanswered end there is nothing left to dial.
        AppState.getInstance().setRescuePhones(new ModelRescuePhone[]{phone("Duty room", "10086")});
        Screen screen = new Screen();
        NormalPhoneHelper helper = new NormalPhoneHelper(screen);

        helper.startDialing();
        assertEquals("10086", nextDialed());
        callState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        callState(TelephonyManager.CALL_STATE_IDLE, "10086");
        waitFor(() -> screen.closed);
        // -1 takes the place of the 1 that a redial gives in the two-phone test.
        assertEquals(List.of(0, -1), screen.statuses);
        assertNull(shadowOf(app).getNextStartedActivity());
        helper.destroy();
    }

    @Test
    public void aDialNotTakenInTimeIsReportedHungUpAndEndsDialing() throws Exception {
        Screen screen = new Screen();
        NormalPhoneHelper helper = new NormalPhoneHelper(screen);
        // Cleared so the wait below sees the value written by this test, not one left over from an
        // earlier test in the JVM.
        IotPortProxy.current().callNumber = null;

        helper.startDialing();
        assertEquals("10086", nextDialed());
        // not off-hook within the 5-second dial timeout: error 4, then the call is hung up and closed
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of(4), screen.errors);
        assertTrue(screen.closed);
        // The helper hung up through TelecomManager exactly once.
        assertEquals(1, RecordingTelecom.ended);

        // the call's later end is recorded, and no further number is dialed
        callState(TelephonyManager.CALL_STATE_IDLE, "10086");
        waitFor(() -> "10086".equals(IotPortProxy.current().callNumber));
        ShadowLooper.idleMainLooper();
        // No redial follows a call that timed out.
        assertNull(shadowOf(app).getNextStartedActivity());
        helper.destroy();
    }
}
