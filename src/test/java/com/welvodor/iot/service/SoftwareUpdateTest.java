/*
 * Drives a software update against a local PlatformHttpServer. setUp points the dispatch host at
 * that server, empties the token and CDN host, and sets the registration code and a whitelist
 * entry for this package. It also replaces IotService so that progress reports are collected as
 * text. notifyUpdate places the chosen APK in the server's cdn folder, delivers a parsed update
 * notice to IotPortProxy and builds the DownLoadSoftwareService that the notice started. Most
 * tests then wait for the install broadcast or a report; one calls checkApkStatus directly with
 * faked archive info.
 */
package com.welvodor.iot.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.welvodor.iot.ProgramHost;
import com.welvodor.iot.model.FileModel;
import com.welvodor.iot.model.RegCodeModel;
import com.welvodor.iot.model.WhiteListAppInfo;
import com.welvodor.iot.tcp.model.CdSoftwareUpdateNotify;
import com.welvodor.iot.tcp.model.SoftwareUpdateProgressReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.device2.PackageUtils;
import app.download.HttpJobsTest;
import app.iot.service.IotPortProxy;
import app.iot.service2.IotService;
import app.settings.AppState;
import app.util.core.SharedPrefs;
import platformstub.IotPlatformServer;
import platformstub.PlatformHttpServer;

/**
 * The platform's software update notice: DownLoadSoftwareService fetches a token and a CDN from
 * the dispatch host (the app's setting), downloads the APK, checks it, reports to the platform and
 * asks the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {
    /**
     * Bytes of a fake signer used by the direct check test; their colon-separated MD5 goes into
     * the FileModel, so only archives carrying these bytes match.
     */
    private static final byte[] SIGNATURE = {1, 2, 3, 4, 5};
    /** MD5 of the certificate that signed apk/iot-2.0.0-release.apk (apk/iot-2.0.0-other.apk has another key). */
    public static final String RELEASE_KEY = "E9:D7:A6:92:FB:FD:29:2E:34:39:89:EB:8F:64:58:6B";
    private Application app;
    private PlatformHttpServer platform;
    private File platformDir;
    /**
     * Reports may arrive on the service's worker thread while the test thread polls the list,
     * hence the copy-on-write list.
     */
    private final List<String> reports = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = ProgramHost.current().app;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100,000 free blocks on both storage paths, so that code asking StatFs about
        // either path finds room.
        ShadowStatFs.registerStats("/mnt/sdcard", 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        platformDir = Files.createTempDirectory("platform").toFile();
        // Port 0 lets the server take any free port, which is read back with port(). Only the
        // shared registration code is accepted.
        platform = new PlatformHttpServer(0, platformDir, Collections.singleton(HttpJobsTest.REG_CODE));
        platform.start();
        RegCodeModel regCode = new RegCodeModel();
        regCode.setRegcode(HttpJobsTest.REG_CODE);
        AppState.getInstance().setRegCode(regCode);
        AppState.getInstance().setUsbUpdating(false);
        AppState.getInstance().setWhiteList(Collections.singletonList(
                new WhiteListAppInfo("com.welvodor.iot", RELEASE_KEY, 2, "IotApp")));
        // With the token and CDN host empty, the service has to fetch both from this dispatch host
        // before downloading.
        SharedPrefs.setDispatchHost("http://127.0.0.1:" + platform.port() + "/");
        SharedPrefs.setToken("");
        SharedPrefs.setCdnHost("");
        // the platform connection: what the service reports goes out through IotService
        IotPortProxy.current().iotService = new IotService() {
            @Override
            public void sendSoftwareUpdateProgress(SoftwareUpdateProgressReq req) {
                reports.add(req.toString());
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        platform.stop();
    }

    /** The platform notifies version 2.0.0 and serves the given APK of this package. */
    private DownLoadSoftwareService notifyUpdate(String served) throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("src/test/resources/apk", served));
        // Stored as cdn/apk/iot.apk to match the notice's file name iot.apk and its path apk/.
        File file = new File(platformDir, "cdn/apk/iot.apk");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);
        IotPortProxy.current().onSoftwareUpdateNotify(notice("2.0.0", apk.length));
        Intent started = shadowOf(app).getNextStartedService();
        // The intent that onSoftwareUpdateNotify started is used to build the service, and one
        // start command is delivered to it.
        return Robolectric.buildService(DownLoadSoftwareService.class, started).create().startCommand(0, 1).get();
    }

    /** The platform's 0x21 frame, as its stand-in encodes it. */
    private static CdSoftwareUpdateNotify notice(String version, long length) throws Exception {
        CdSoftwareUpdateNotify notify = new CdSoftwareUpdateNotify(IotPlatformServer.command(
                "software 1 IotApp " + version + " iot.apk apk/ 0123456789abcdef0123456789abcdef " + length + " 127.0.0.1 21"));
        // parse fills the notice's fields from the frame before the notice is passed on.
        notify.parse();
        return notify;
    }

    @Test
    public void updateNoticeDownloadsChecksReportsAndAsksTheInstaller() throws Exception {
        notifyUpdate("iot-2.0.0-release.apk");
        // The download runs off the test thread, so the test waits until a broadcast has been
        // sent.
        HttpJobsTest.await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent install = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.welvodor.iot.install", install.getAction());
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/apk/iot-2.0.0-release.apk")),
                Files.readAllBytes(new File(install.getStringExtra("update_apk_path")).toPath()));
        assertEquals(1, reports.size());
        // Result 0 with progress 100 is the success report, and exactly one report is sent.
        assertTrue(reports.get(0), reports.get(0).contains("softwareName=IotApp, softwareVersion=2.0.0, updateResult=0, updateProgress=100"));
    }

    @Test
    public void anApkSignedWithAnotherKeyIsRefused() throws Exception {
        notifyUpdate("iot-2.0.0-other.apk");
        HttpJobsTest.await(() -> !reports.isEmpty());
        // The APK with the other signer is reported with result 10 and progress 0, and no install
        // broadcast follows.
        assertTrue(reports.get(0), reports.get(0).contains("updateResult=10, updateProgress=0"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void apkChecksWantTheWhitelistedPackageSignatureAndTheNoticesVersion() throws Exception {
        DownLoadSoftwareService service = Robolectric.buildService(DownLoadSoftwareService.class).create().get();
        File dir = Files.createTempDirectory("apk").toFile();
        File apk = new File(dir, "iot.apk");
        Files.write(apk.toPath(), new byte[]{1});
        FileModel model = new FileModel("iot.apk", dir.getPath(), "com.welvodor.iot");
        model.setSoftwareSignMd5(PackageUtils.md5WithColons(SIGNATURE));
        model.setSoftVersion("2.0.0");
        int[] results = new int[4];
        // Each case changes one thing from the valid archive: case 0 matches fully, case 1 has a
        // wrong signature, case 2 another package and case 3 an older version. The expected
        // results are 0, 1, 2 and 3 in that order.
        String[][] archives = {{"com.welvodor.iot", "2.0.0"}, {"com.welvodor.iot", "2.0.0"}, {"com.example.other", "2.0.0"}, {"com.welvodor.iot", "1.9.9"}};
        byte[][] signatures = {SIGNATURE, {9}, SIGNATURE, SIGNATURE};
        for (int i = 0; i < 4; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = archives[i][0];
            info.versionName = archives[i][1];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = archives[i][0];
            info.signatures = new Signature[]{new Signature(signatures[i])};
            // The package manager returns this info for the APK path, so the check sees the faked
            // archive rather than the one-byte file's content.
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
            results[i] = service.checkApkStatus(model);
        }
        assertArrayEquals(new int[]{0, 1, 2, 3}, results);
    }

    @Test
    public void noDownloadWhileAUsbUpdateRuns() throws Exception {
        AppState.getInstance().setUsbUpdating(true);
        notifyUpdate("iot-2.0.0-release.apk");
        // The report exists right after notifyUpdate without waiting, so it is made during the
        // start command: result 15, progress 0, and nothing is installed.
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("updateResult=15, updateProgress=0"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
