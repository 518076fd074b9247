package app.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.welvodor.iot.model.FileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import platformstub.PlatformFtpServer;

@RunWith(RobolectricTestRunner.class)
public class FtpUploadTest {
    @Test
    public void listedFileIsStoredOnTheFtpServerAndAWrongPasswordIsAnError() throws Exception {
        File home = Files.createTempDirectory("ftp").toFile();
        new File(home, "terminal/logs").mkdirs();
        PlatformFtpServer ftp = new PlatformFtpServer(0, home, "elevator", "secret");
        ftp.start();
        try {
            File logDir = Files.createTempDirectory("log").toFile();
            byte[] content = "2026-12-16 log line\n".getBytes();
            Files.write(new File(logDir, "2026-12-16.txt").toPath(), content);
            FileModel model = new FileModel("2026-12-16.txt", logDir.getPath(), "0");
            List<String> events = new CopyOnWriteArrayList<>();
            FtpUploader.FtpUploadListener listener = new FtpUploader.FtpUploadListener() {
                @Override
                public void onProgress(long progress, FileModel fileModel) {
                }

                @Override
                public void onSuccess(FileModel fileModel) {
                    events.add("success " + fileModel.getFileName());
                }

                @Override
                public void onError(int errorCode) {
                    events.add("error " + errorCode);
                }
            };
            FtpUploader uploader = new FtpUploader(RuntimeEnvironment.getApplication());
            uploader.setConfig(new FtpSession.FtpServerConfig("127.0.0.1", ftp.port(), "elevator", "secret"));
            uploader.upload(model, "/terminal/logs", listener);
            uploader.setConfig(new FtpSession.FtpServerConfig("127.0.0.1", ftp.port(), "elevator", "wrong"));
            uploader.upload(model, "/terminal/logs", listener);
            assertEquals(List.of("success 2026-12-16.txt", "error " + FtpUploader.ERROR_LOGIN), events);
            assertArrayEquals(content, Files.readAllBytes(new File(home, "terminal/logs/2026-12-16.txt").toPath()));
        } finally {
            ftp.stop();
        }
    }
}
