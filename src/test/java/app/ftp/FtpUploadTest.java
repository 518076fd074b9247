/*
 * Feeds IotPortProxy two file transfer notifies built by IotPlatformServer.command, first with a
 * wrong FTP password and then with the right one, and expects exactly one completion report plus
 * the log file's exact bytes on a local PlatformFtpServer. The proxy's iotService is replaced by
 * an IotService subclass that records completion requests instead of sending them, so the test
 * reads reports from a list.
 */
package app.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.welvodor.iot.tcp.model.FileTransferNotify;
import com.welvodor.iot.tcp.model.ProcedureFileUploadCompleteReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.iot.service.IotPortProxy;
import app.iot.service2.IotService;
import platformstub.IotPlatformServer;
import platformstub.PlatformFtpServer;

/**
 * The platform's file transfer notify (0x92): IotPortProxy uploads the named log file to the FTP
 * server it names (the stand-in on 127.0.0.1) and reports completion (0x9A); a refused login
 * reports nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpUploadTest {
    @Test
    public void listedFileIsStoredOnTheFtpServerAndCompletionIsReported() throws Exception {
        // The log path is built from the external storage directory, so storage must read as
        // mounted and point at a writable temp directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the notify carries the file's path in 128 bytes
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("ext"));
        List<String> completions = new CopyOnWriteArrayList<>();
        // Replaces the service on the shared proxy instance; the override collects each completion
        // request's text.
        IotPortProxy.current().iotService = new IotService() {
            @Override
            public void sendProcedureFileUploadComplete(ProcedureFileUploadCompleteReq req) {
                completions.add(req.toString());
            }
        };
        File home = Files.createTempDirectory("ftp").toFile();
        new File(home, "terminal/logs").mkdirs();
        // Server rooted at home with one account; terminal/logs is created beforehand as the
        // upload target.
        PlatformFtpServer ftp = new PlatformFtpServer(0, home, "elevator", "secret");
        ftp.start();
        try {
            File log = new File(Environment.getExternalStorageDirectory(), "com_welvodor_iot/log/2020-01-01.txt");
            log.getParentFile().mkdirs();
            byte[] content = "2020-01-01 log line\n".getBytes();
            Files.write(log.toPath(), content);
            // Wrong password first, so a refused login is shown to produce no completion while the
            // second notify still succeeds.
            for (String password : new String[]{"wrong", "secret"}) {
                FileTransferNotify notify = new FileTransferNotify(IotPlatformServer.command("upload 127.0.0.1 " + ftp.port()
                        + " elevator " + password + " " + log.getPath() + " /terminal/logs"));
                notify.parse();
                IotPortProxy.current().onFileTransferNotify(notify);
            }
            // Waits up to 20 seconds for the first completion, then 200 ms more so a late second
            // report would still break the size check.
            long end = System.currentTimeMillis() + 20_000;
            while (completions.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Thread.sleep(200);
            assertEquals(1, completions.size());
            assertTrue(completions.get(0), completions.get(0).contains("2020-01-01.txt"));
            assertArrayEquals(content, Files.readAllBytes(new File(home, "terminal/logs/2020-01-01.txt").toPath()));
        } finally {
            ftp.stop();
        }
    }
}
