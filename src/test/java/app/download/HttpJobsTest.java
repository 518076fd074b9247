/*
 * Runs two HTTP jobs against a local PlatformHttpServer and checks what that server recorded:
 * TokenFetcher's audio/video token request and the crash reporter's error log upload. setUp routes
 * requests to fixed host names through the server by setting http.proxyHost and http.proxyPort,
 * and points AppState's upload host at it; tearDown clears the proxy properties so later tests
 * connect directly. The static await and received helpers are shared with DownloadPathsTest.
 */
package app.download;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.welvodor.iot.model.RegCodeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.crash.CrashReporterFactory;
import app.settings.AppState;
import platformstub.PlatformHttpServer;

/**
 * HTTP jobs against the platform stand-in on 127.0.0.1. The fixed token and log host names reach
 * it as an HTTP proxy (http.proxyHost), the others through the settings the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {
    /**
     * The only reg code the server is constructed to accept; DownloadPathsTest reuses it.
     */
    public static final String REG_CODE = "REG0001";
    private PlatformHttpServer platform;
    private File platformDir;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        platformDir = Files.createTempDirectory("platform").toFile();
        platform = new PlatformHttpServer(0, platformDir, Collections.singleton(REG_CODE));
        platform.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(platform.port()));
        RegCodeModel regCode = new RegCodeModel();
        regCode.setRegcode(REG_CODE);
        AppState.getInstance().setRegCode(regCode);
        AppState.getInstance().setUploadHost("http://127.0.0.1:" + platform.port() + "/");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        platform.stop();
    }

    /**
     * Polls done for up to 30 seconds, failing with "timed out" past that; each round idles the
     * main looper for 50 ms, then sleeps 20 ms so background threads can progress.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Without idling, work posted to the main looper would not run in Robolectric, and
            // callbacks delivered there would never reach the supplier.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** What the stand-in stored for the first request whose path ends in pathTail, or null. */
    public static String received(File platformDir, String pathTail) {
        // The server saves each request under received/ as a file ending in "-" plus the path tail
        // plus ".txt"; listFiles returns null while that directory does not exist, which counts as
        // nothing received.
        File[] files = new File(platformDir, "received").listFiles((d, n) -> n.endsWith("-" + pathTail + ".txt"));
        try {
            return files == null || files.length == 0 ? null : new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            // Wraps the IOException so callers, including lambdas passed to await, need not
            // declare it.
            throw new AssertionError(e);
        }
    }

    @Test
    public void videoCallTokenComesFromTheTokenHost() throws Exception {
        List<String> tokens = new CopyOnWriteArrayList<>();
        new TokenFetcher((token, status) -> tokens.add(status + ":" + token)).fetchAudioVideoToken();
        await(() -> !tokens.isEmpty());
        // Expects status 0 and a 36-character token of hex digits and dashes, the shape of a UUID
        // string.
        assertTrue(tokens.get(0), tokens.get(0).matches("0:[0-9a-f-]{36}"));
        assertTrue(received(platformDir, "login").contains("\"reg_code\":\"" + REG_CODE + "\""));
    }

    @Test
    public void errorLogIsUploadedToTheLogHost() throws Exception {
        CrashReporterFactory.getInstance(app).report("HttpJobsTest", "disk full", 4);
        // received doubles as the wait condition: null until the server has stored an mmsService
        // request.
        await(() -> received(platformDir, "mmsService") != null);
        String form = received(platformDir, "mmsService");
        assertTrue(form, form.contains("method=UploadErrorLog") && form.contains("regCode=" + REG_CODE) && form.contains("disk full"));
    }
}
