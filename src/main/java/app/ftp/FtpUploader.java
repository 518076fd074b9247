package app.ftp;

import android.content.Context;

import com.welvodor.iot.model.FileModel;

import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.File;
import java.io.IOException;

/**
 * Uploads one local file to the FTP server set by setConfig, on the calling thread.
 */
public class FtpUploader {

    /** Error codes: the local file is missing, the server cannot be reached or refuses the login, the transfer fails. */
    public static final int ERROR_NO_FILE = 1;
    public static final int ERROR_LOGIN = 2;
    public static final int ERROR_TRANSFER = 3;

    public interface FtpUploadListener {
        /** progress is the percentage sent so far */
        void onProgress(long progress, FileModel fileModel);

        void onSuccess(FileModel fileModel);

        void onError(int errorCode);
    }

    private FtpSession.FtpServerConfig config;

    public FtpUploader(Context context) {
    }

    public void setConfig(FtpSession.FtpServerConfig config) {
        this.config = config;
    }

    public void upload(final FileModel fileModel, String remotePath, final FtpUploadListener listener) {
        final File file = new File(fileModel.getLocalSaveDir(), fileModel.getFileName());
        if (!file.isFile()) {
            listener.onError(ERROR_NO_FILE);
            return;
        }
        FtpSession session = new FtpSession();
        try {
            session.open(config);
        } catch (IOException e) {
            listener.onError(ERROR_LOGIN);
            return;
        }
        try {
            boolean stored = session.store(file, remotePath, new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                    listener.onProgress(file.length() == 0 ? 100 : totalBytesTransferred * 100 / file.length(), fileModel);
                }
            });
            if (stored) {
                listener.onSuccess(fileModel);
            } else {
                listener.onError(ERROR_TRANSFER);
            }
        } catch (IOException e) {
            listener.onError(ERROR_TRANSFER);
        } finally {
            session.close();
        }
    }
}
