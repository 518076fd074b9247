/*
 * Drives FileDownloadUtil.download against a local PlatformHttpServer and checks the one type
 * number the listener's onError receives on each path: a stale cached token, an unregistered reg
 * code, an absent file, a dispatch host that answers 404, and a retry after stall windows. setUp
 * points the dispatch host setting at that server and clears the cached token and CDN host, and
 * each test places its file under the server's cdn/apk directory through servedApk. The download
 * finishes off the test thread, so every test polls with HttpJobsTest.await until results holds an
 * entry.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvodor.iot.ProgramHost;
import com.welvodor.iot.model.FileModel;
import com.welvodor.iot.model.RegCodeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.settings.AppState;
import app.util.core.SharedPrefs;
import platformstub.PlatformHttpServer;

/**
 * FileDownloadUtil's token, CDN and download steps against the platform stand-in on 127.0.0.1;
 * the dispatch host is the app's setting.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPathsTest {
    private PlatformHttpServer platform;
    private File platformDir;
    /**
     * The listener writes this list and the polling test thread reads it, hence a concurrent list;
     * tests compare it whole, so a second report would fail them.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private final FileDownloadUtil.DownloadListener listener = new FileDownloadUtil.DownloadListener() {
        @Override
        public void onProgress(FileModel model, int finished) {
        }

        // Only onError records anything; the successful tests expect type 0 here, so the type
        // number, not the method, tells success from failure.
        @Override
        public void onError(FileModel model, int type) {
            results.add(type);
        }

        @Override
        public void onCompleted(FileModel model) {
        }
    };

    @Before
    public void setUp() throws Exception {
        ProgramHost.current();
        platformDir = Files.createTempDirectory("platform").toFile();
        // Both temp directories share this parent, so the save directories made by servedApk
        // report 100,000 free blocks under Robolectric's StatFs instead of none.
        ShadowStatFs.registerStats(platformDir.getParentFile(), 100_000, 100_000, 100_000);
        // The server accepts only HttpJobsTest.REG_CODE, which lets the unknown reg code test get
        // refused.
        platform = new PlatformHttpServer(0, platformDir, Collections.singleton(HttpJobsTest.REG_CODE));
        platform.start();
        RegCodeModel regCode = new RegCodeModel();
        regCode.setRegcode(HttpJobsTest.REG_CODE);
        AppState.getInstance().setRegCode(regCode);
        SharedPrefs.setDispatchHost("http://127.0.0.1:" + platform.port() + "/");
        // Clears values an earlier test may have stored, so nothing cached carries over into the
        // next download.
        SharedPrefs.setToken("");
        SharedPrefs.setCdnHost("");
    }

    @After
    public void tearDown() throws Exception {
        platform.stop();
    }

    /**
     * Serves content at cdn/apk/iot.apk, matching the model's server path "apk/" plus file name,
     * saves into a fresh temp directory, and sets the expected size to the served length.
     */
    private FileModel servedApk(byte[] content) throws Exception {
        File served = new File(platformDir, "cdn/apk/iot.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), content);
        FileModel model = new FileModel("iot.apk", Files.createTempDirectory("apk").toString(), "com.welvodor.iot");
        model.setServerPath("apk/");
        model.setFileSize(content.length);
        return model;
    }

    @Test
    public void staleTokenIsRenewedAndTheFileComesFromTheCdn() throws Exception {
        byte[] content = new byte[200_000];
        // The last byte is non-zero so a download that drops the tail fails the array comparison.
        content[199_999] = 7;
        FileModel model = servedApk(content);
        // The server does not know this token, so the download succeeds only if it renews it.
        SharedPrefs.setToken("expired");
        new FileDownloadUtil().download(model, "wan", "", listener);
        HttpJobsTest.await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList(0), results);
        assertArrayEquals(content, Files.readAllBytes(new File(model.getLocalSaveDir(), "iot.apk").toPath()));
    }

    @Test
    public void unknownRegCodeGetsNoTokenAndReportsType5() throws Exception {
        FileModel model = servedApk(new byte[10]);
        // Edits the AppState model set up in setUp, so the token request carries a code the server
        // was not given; type 5 is expected.
        AppState.getInstance().getRegCode().setRegcode("NOT-REGISTERED");
        new FileDownloadUtil().download(model, "wan", "", listener);
        HttpJobsTest.await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList(5), results);
    }

    @Test
    public void missingFileReportsType6() throws Exception {
        FileModel model = servedApk(new byte[10]);
        // iot.apk exists on the server but absent.apk does not; type 6 is expected.
        model.setFileName("absent.apk");
        new FileDownloadUtil().download(model, "wan", "", listener);
        HttpJobsTest.await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList(6), results);
    }

    @Test
    public void aCdnQueryAnsweredWith404ReportsType8() throws Exception {
        // A second server on a free port answers every path with 404 and no body (length -1) and
        // replaces the dispatch host, while a cached token is preset; type 8 is expected.
        HttpServer dispatch = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dispatch.createContext("/", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        dispatch.start();
        SharedPrefs.setDispatchHost("http://127.0.0.1:" + dispatch.getAddress().getPort() + "/");
        SharedPrefs.setToken("cached");
        new FileDownloadUtil().download(servedApk(new byte[10]), "wan", "", listener);
        HttpJobsTest.await(() -> !results.isEmpty());
        dispatch.stop(0);
        assertEquals(Collections.singletonList(8), results);
    }

    @Test
    public void afterThreeStallWindowsTheNextConnectSwitchesToAnotherCdn() throws Exception {
        FileModel model = servedApk(new byte[1000]);
        FileDownloadUtil downloader = new FileDownloadUtil();
        downloader.download(model, "wan", "", listener);
        HttpJobsTest.await(() -> !results.isEmpty());
        assertTrue(downloader.cdnUrl, downloader.cdnUrl.endsWith("/cdn1"));
        // Deleting the first copy makes the 1000-byte length check prove the retry fetched the
        // file again.
        new File(model.getLocalSaveDir(), "iot.apk").delete();
        results.clear();
        // Setting the count to 3 stands for three stall windows already seen, so retryDownload
        // must connect through a different CDN, here cdn2 instead of cdn1.
        downloader.sizeRetryNum = 3;
        downloader.retryDownload();
        HttpJobsTest.await(() -> !results.isEmpty());
        assertEquals(Collections.singletonList(0), results);
        assertTrue(downloader.cdnUrl, downloader.cdnUrl.endsWith("/cdn2"));
        assertEquals(1000, new File(model.getLocalSaveDir(), "iot.apk").length());
    }
}
