/*
 * Simulates a USB disk holding APKs in an InoApkUpdate folder and checks what UsbCopyService, and
 * the ApkUpdateThread it starts, do with them. setUp writes a whitelist file naming one package
 * with the release key as its signature, registers storage space and points AppState at a
 * temporary USB directory. runUsbInsert runs the service's intent handler directly, waits until no
 * ApkUpdateThread is alive and returns the broadcasts sent. One test expects a whitelisted APK to
 * be copied and announced to the installer; the other expects no broadcast for an APK with another
 * signature or package.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.welvodor.iot.service.SoftwareUpdateTest;
import com.welvodor.iot.service.UsbCopyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import app.settings.AppState;

/**
 * An APK on a USB disk: UsbCopyService starts ApkUpdateThread, which checks package and signature
 * against the whitelist, copies the APK into the app's apk folder and asks the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbApkUpdateTest {
    /**
     * Signature bytes given to the package that is not on the whitelist.
     */
    private static final byte[] SIGNATURE = {1, 2, 3, 4, 5};
    private Application app;
    private File usb;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for /mnt/sdcard with ShadowStatFs, so free-space queries on that
        // path return these values.
        ShadowStatFs.registerStats("/mnt/sdcard", 100_000, 100_000, 100_000);
        File whiteList = new File(Environment.getExternalStorageDirectory(), "com_welvodor_advideoplayer_manager/enableUpdateAppList.txt");
        whiteList.getParentFile().mkdirs();
        // The whitelist entry pairs the package with SoftwareUpdateTest.RELEASE_KEY as its
        // md5Sign.
        Files.write(whiteList.toPath(), ("{\"list\":[{\"appPackageName\":\"com.welvodor.iot\",\"md5Sign\":\""
                + SoftwareUpdateTest.RELEASE_KEY + "\",\"type\":2,\"softwareName\":\"IotApp\"}]}").getBytes(StandardCharsets.UTF_8));
        usb = Files.createTempDirectory("usb").toFile();
        new File(usb, "InoApkUpdate").mkdirs();
        // The service is pointed at the temporary directory through AppState's USB path.
        AppState.getInstance().setUsbPath(usb.getPath());
    }


    /** An APK from src/test/resources/apk on the stick. */
    private File usbApk(String name, String served) throws Exception {
        File apk = new File(usb, "InoApkUpdate/" + name);
        // Copies a real APK from the test resources onto the disk under the given file name.
        Files.copy(Paths.get("src/test/resources/apk", served), apk.toPath());
        return apk;
    }

    private File usbApk(String name, String packageName, byte[] signature) throws Exception {
        File apk = new File(usb, "InoApkUpdate/" + name);
        // The file holds only its own name; what counts is the archive info registered below,
        // which the shadow PackageManager returns for this path.
        Files.write(apk.toPath(), name.getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        return apk;
    }

    private List<Intent> runUsbInsert() throws Exception {
        Intent insert = UsbCopyService.createIntent(app);
        // onHandleIntent is called directly on the built service, so the handler runs on the test
        // thread, and any update thread it starts is awaited below.
        Robolectric.buildService(UsbCopyService.class, insert).create().get().onHandleIntent(insert);
        long end = System.currentTimeMillis() + 10_000;
        // Loops while any live thread is an ApkUpdateThread and fails once ten seconds have
        // passed.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ApkUpdateThread)) {
            assertTrue("update still running", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void whitelistedApkIsCopiedAndHandedToTheInstaller() throws Exception {
        File apk = usbApk("iot.apk", "iot-2.0.0-release.apk");
        List<Intent> sent = runUsbInsert();
        // Exactly one broadcast must be sent: the install request naming the package and the path
        // of the copied APK.
        assertEquals(1, sent.size());
        assertEquals("com.welvodor.iot.install", sent.get(0).getAction());
        assertEquals("com.welvodor.iot", sent.get(0).getStringExtra("update_app_name"));
        File installed = new File(sent.get(0).getStringExtra("update_apk_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "com_welvodor_iot/apk/iot.apk"), installed);
        // The copy must be byte-identical to the file on the disk, and the USB-updating flag must
        // be cleared afterwards.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(installed.toPath()));
        assertFalse(AppState.getInstance().isUsbUpdating());
    }

    @Test
    public void otherSignatureOrPackageIsNotInstalled() throws Exception {
        // forged.apk covers the signature check and other.apk the package check; neither may cause
        // a broadcast, and forged.apk must not be copied.
        usbApk("forged.apk", "iot-2.0.0-other.apk");
        usbApk("other.apk", "com.example.other", SIGNATURE);
        assertTrue(runUsbInsert().isEmpty());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "com_welvodor_iot/apk/forged.apk").exists());
    }
}
