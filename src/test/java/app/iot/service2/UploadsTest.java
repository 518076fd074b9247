/*
 * Checks that three uploads queued through IotPortProxy reach a local PlatformHttpServer: the
 * terminal log requested by a type 5 common transfer, a rescue picture and a call record. setUp
 * points AppState's upload and platform hosts at the server and sets the same registration code
 * the server is given. It also swaps IotService for a subclass that collects outgoing common
 * transfers. The test waits for the call record, which is queued last, and then checks what the
 * server received for each path.
 */
package app.iot.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.welvodor.iot.model.RegCodeModel;
import com.welvodor.iot.model.UploadEventDetail;
import com.welvodor.iot.tcp.model.CommonTransfer;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.device2.PathBuilder;
import app.download.HttpJobsTest;
import app.iot.service.IotPortProxy;
import app.log.LogFiles;
import app.settings.AppState;
import platformstub.PlatformHttpServer;

/**
 * Uploads through the running UploadDispatcher to the upload host the platform set (params 84/33,
 * here set directly), against the platform stand-in on 127.0.0.1: the terminal log as the platform
 * asks for it, a rescue picture and a call record as IotPortProxy queues them.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadsTest {
    private PlatformHttpServer platform;
    private File platformDir;
    /**
     * CopyOnWriteArrayList lets the replacement IotService add replies from another thread while
     * the test reads the list.
     */
    private final List<CommonTransfer> replies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        platformDir = Files.createTempDirectory("platform").toFile();
        // The server keeps the requests it receives under platformDir, where HttpJobsTest.received
        // looks them up; it is given HttpJobsTest.REG_CODE, the same code set in AppState below.
        platform = new PlatformHttpServer(0, platformDir, Collections.singleton(HttpJobsTest.REG_CODE));
        platform.start();
        RegCodeModel regCode = new RegCodeModel();
        regCode.setRegcode(HttpJobsTest.REG_CODE);
        AppState.getInstance().setRegCode(regCode);
        AppState.getInstance().setUploadHost("http://127.0.0.1:" + platform.port() + "/");
        AppState.getInstance().setPlatformHost("http://127.0.0.1:" + platform.port() + "/");
        // An upload event left by an earlier test is kept; a new one is created only when none
        // exists.
        if (AppState.getInstance().getUploadEvent() == null) {
            AppState.getInstance().setUploadEvent(new UploadEventDetail());
        }
        // Replacing iotService captures the reply to the log request instead of sending it.
        IotPortProxy.current().iotService = new IotService() {
            @Override
            public void sendCommonTransfer(CommonTransfer t) {
                replies.add(t);
            }
        };
    }

    @After
    public void tearDown() {
        platform.stop();
    }

    @Test
    public void pictureCallRecordAndTerminalLogReachTheUploadHost() throws Exception {
        // The picture's file name without its extension matches the id later passed to
        // PictureUploadTask.
        File picture = new File(PathBuilder.appPath("/record_picture"), "1700000000000.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        File log = new File(LogFiles.getLogDir(RuntimeEnvironment.getApplication()), "2026-12-16.txt");
        log.getParentFile().mkdirs();
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-16 10:00:00").getTime();
        // The first line has no number after ms:, while the second carries the millisecond time
        // parsed above.
        Files.write(log.toPath(), ("Wed Dec 16 09:00:00 UTC 2026ms:(no time here) [tag]a line whose time is no number\n"
                + "Wed Dec 16 10:00:00 UTC 2026ms:" + at + " [tag]a log line long enough to count\n").getBytes());
        CommonTransfer logRequest = new CommonTransfer();
        logRequest.setType(5);
        // Type 5 asks for the log between the start and end times; the reserve value r1 must come
        // back in the upload.
        logRequest.setValue("{\"startTime\":\"2026-12-16 00:00:00\",\"endTime\":\"2026-12-16 23:59:59\"}");
        logRequest.setReserve(new StringPdu("r1"));

        IotPortProxy.current().onCommonTransfer(logRequest);
        IotPortProxy.current().uploadDispatcher.addTask(new UploadDispatcher.PictureUploadTask("1700000000000", 1));
        IotPortProxy.current().uploadDispatcher.addTask(new UploadDispatcher.SmsUploadTask("13800000000", 42, 1));
        // The call record is queued last, so the test waits for it; HttpJobsTest.await polls until
        // the server has received that path.
        HttpJobsTest.await(() -> HttpJobsTest.received(platformDir, "rescueTask!dnss_saveRescueCallInfo.do") != null);

        // Exactly one reply must come back, for the log request, with error code 0.
        assertEquals(1, replies.size());
        assertEquals(0, replies.get(0).getErrorCode().getValue());
        assertTrue(HttpJobsTest.received(platformDir, "group!dnss_handleTerminalLogFile.do").contains("reserve=r1"));
        assertTrue(HttpJobsTest.received(platformDir, "rescueTask!dnss_saveRescueTaskFile.do").contains("regCode=" + HttpJobsTest.REG_CODE));
        assertTrue(HttpJobsTest.received(platformDir, "rescueTask!dnss_saveRescueCallInfo.do").contains("callNumber=13800000000"));
    }
}
