package app.ftp;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One logged-in connection to the FTP server the platform names in its file transfer notify.
 */
public class FtpSession {

    public static class FtpServerConfig {
        public final String host;
        public final int port;
        public final String user;
        public final String pwd;

        public FtpServerConfig(String host, int port, String user, String pwd) {
            this.host = host;
            this.port = port;
            this.user = user;
            this.pwd = pwd;
        }
    }

    private final FTPClient client = new FTPClient();

    /**
     * Connects and logs in; binary, passive transfers.
     */
    public void open(FtpServerConfig config) throws IOException {
        client.setConnectTimeout(15 * 1000);
        client.connect(config.host, config.port);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(config.user, config.pwd)) {
            close();
            throw new IOException("ftp login refused: " + client.getReplyString());
        }
        client.setFileType(FTP.BINARY_FILE_TYPE);
        client.enterLocalPassiveMode();
    }

    /**
     * Stores the file under its own name in the server's remoteDir; progress gets the bytes sent so
     * far.
     */
    public boolean store(File file, String remoteDir, CopyStreamAdapter progress) throws IOException {
        if (remoteDir != null && !remoteDir.isEmpty()) {
            if (!client.changeWorkingDirectory(remoteDir)) {
                return false;
            }
        }
        client.setCopyStreamListener(progress);
        try (InputStream in = new FileInputStream(file)) {
            return client.storeFile(file.getName(), in);
        }
    }

    public void close() {
        try {
            if (client.isConnected()) {
                client.logout();
                client.disconnect();
            }
        } catch (IOException ignored) {
        }
    }
}
