/*
 * Checks the background jobs that ADPlayerApp.onCreate sets up, each against the Robolectric
 * application. These are the crash reporter writing log lines and crash reports to files in
 * external storage, MainService's daily reboot timer on the main looper, and NetworkChangeReceiver
 * starting DownLoadSoftwareService. setUp mounts storage, grants the phone-state permission and
 * clears the cached day log path. tearDown nulls EventBus's default instance so that the next
 * test's onCreate can install it again. Two helpers read the delay to the main looper's next task
 * and poll files that other threads write.
 */
package com.welvodor.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;



import com.welvodor.iot.receiver.NetworkChangeReceiver;
import com.welvodor.iot.server.MainService;
import com.welvodor.iot.service.DownLoadSoftwareService;


import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.crash.CrashReporter;
import app.crash.CrashReporterFactory;
import app.device2.NetworkUtil;
import app.iot.core.util.TimeWindow;
import app.log.LogFiles;
import app.settings.AppState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The support jobs from the program's start (ADPlayerApp.onCreate under Robolectric): crash and log
 * files, MainService's daily reboot, network change handling.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    /**
     * One day in milliseconds, used to move MainService.lastTime back half a day and forward more
     * than a day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // the day's path is kept per process; each test has its own storage folder
        LogFiles.currentLogPath = null;
    }

    @After
    public void tearDown() throws Exception {
        // ADPlayerApp.onCreate installs the default EventBus, which may be done once per process
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // The field is private and static, so it must be made accessible and then set with a null
        // target.
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void logLinesGoToTheDaysFileAndACrashToTheCrashFile() throws Exception {
        assertTrue(app instanceof ADPlayerApp);
        CrashReporter reporter = CrashReporterFactory.getInstance(app);
        // The day's log file is expected directly under com_welvodor_iot/log in external storage.
        File day = new File(LogFiles.getTodayLogPath(app));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "com_welvodor_iot/log"), day.getParentFile());
        reporter.log("SupportJobsTest", "first line", 2);
        // The reporter writes on another thread, so the test polls the file instead of reading it
        // at once.
        waitForText(day, "first line");
        // Logged at level 1 between two level-2 lines; the assertion below shows that only the
        // level-2 lines reach the file.
        reporter.log("SupportJobsTest", "print only", 1);
        reporter.log("SupportJobsTest", "second line", 2);
        String text = waitForText(day, "second line");
        assertTrue(text, text.contains("#-------system info-------"));
        // the terminal-log upload finds the lines by "ms:<13 digits>"
        assertTrue(text, text.matches("(?s).*ms:\\d{13} \\[SupportJobsTest\\]first line.*"));
        assertFalse(text, text.contains("print only"));

        // ADPlayerApp.onCreate installed the reporter as the default handler
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // Crash reports go to a file separate from the day's log.
        String crash = waitForText(new File(LogFiles.getCrashLogPath(app)), "boom");
        assertTrue(crash, crash.contains("java.lang.IllegalStateException: boom"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast after the crash must be the restart request, naming this package as
        // the app to bring back.
        Intent restart = sent.get(sent.size() - 1);
        assertEquals("com.welvodor.iot.restart", restart.getAction());
        assertEquals("com.welvodor.iot", restart.getStringExtra("update_app_name"));
    }

    @Test
    public void dailyRebootWaitsForAnIdleElevatorAndFollowsClockJumps() {
        // Forbidding the reboot stands for an elevator in use, so the first firing of the timer
        // must do nothing and schedule a retry.
        AppState.getInstance().setRebootAllowed(false);
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // the rescue and IoT start that MainService posts is left to their own tests
        service.handler.removeCallbacksAndMessages(null);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // getRebootTime returns a wall-clock time. Subtracting now gives the delay, which must be
        // positive and at most one day.
        long toReboot = TimeWindow.getRebootTime() - System.currentTimeMillis();
        assertTrue(toReboot > 0 && toReboot <= DAY);
        assertNear(toReboot, next(looper));

        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Advances the looper exactly to the reboot task so that it runs.
        looper.idleFor(next(looper));
        // elevator busy: nothing restarts, it looks again in 300 s
        assertEquals(0, shadowOf(pm).getTimesRebooted());
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        assertNear(300_000, next(looper));

        // a clock change of less than a day keeps the retry, a day or more reschedules
        service.lastTime = System.currentTimeMillis() - DAY / 2;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        looper.idle();
        assertNear(300_000, next(looper));
        // A day and a minute ahead counts as a jump of a day or more, so the timer is set again
        // for the next reboot time.
        service.lastTime = System.currentTimeMillis() + DAY + 60_000;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        looper.idle();
        assertNear(TimeWindow.getRebootTime() - System.currentTimeMillis(), next(looper));

        AppState.getInstance().setRebootAllowed(true);
        // Read before the task runs. Before the window start, a whole-device reboot is expected;
        // otherwise the only expected result is the restart broadcast.
        boolean wholeDevice = System.currentTimeMillis() < TimeWindow.getWindowStart();
        looper.idleFor(next(looper));
        if (wholeDevice) {
            assertEquals(1, shadowOf(pm).getTimesRebooted());
        } else {
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals("com.welvodor.iot.restart", sent.get(sent.size() - 1).getAction());
        }
        // and the next day is scheduled
        assertNear(TimeWindow.getRebootTime() - System.currentTimeMillis(), next(looper));
    }

    @Test
    public void networkChangeResumesDownloadsOnlyOncePerBurst() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // NetworkUtil reports type 4 for this connected LTE mobile network; with no active network
        // it reports 0, as checked below.
        assertEquals(4, NetworkUtil.getNetworkType(app));

        // the receiver drops changes within 1.5 s of the last one; the host clock starts near 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The first change starts DownLoadSoftwareService with the same action that
        // createNetworkIntent builds.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadSoftwareService.class.getName(), started.getComponent().getClassName());
        assertEquals(DownLoadSoftwareService.createNetworkIntent(app).getAction(), started.getAction());
        // This second change arrives within 1.5 s of the first, so it starts nothing.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(null, shadowOf(app).getNextStartedService());

        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtil.getNetworkType(app));
        // This change is still inside the 1.5 s window and now has no network either, so no
        // service starts.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /** time until the main looper's next task */
    private static Duration next(ShadowLooper looper) {
        // The scheduled time is in uptime terms, so subtracting the current uptime gives the delay
        // from now.
        return looper.getNextScheduledTaskTime().minusMillis(SystemClock.uptimeMillis());
    }

    private static void assertNear(long expectedMillis, Duration actual) {
        // 5 s of slack covers the time that passes between computing the expected delay and
        // reading the schedule.
        assertTrue(expectedMillis + " vs " + actual, Math.abs(expectedMillis - actual.toMillis()) < 5_000);
    }

    private static String waitForText(File file, String part) throws Exception {
        String text = "";
        // Polls at most 100 times at 50 ms, about 5 s in all. If the part never appears it returns
        // the last text read, so the caller's assertion message shows the file's content.
        for (int i = 0; i < 100 && !text.contains(part); i++) {
            Thread.sleep(50);
            // A file that does not exist yet reads as empty, so the loop keeps waiting.
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        return text;
    }
}
