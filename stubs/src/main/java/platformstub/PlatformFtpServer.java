package platformstub;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/**
 * Stand-in for the platform's FTP server that receives the files named in a file transfer
 * notify: Apache FtpServer on 127.0.0.1, one user with write rights over a folder.
 * <p>
 * Start: {@code mvn -B -q -o compile exec:java -Dexec.mainClass=platformstub.PlatformFtpServer
 * -Dexec.args='2121 /tmp/ftp user password'}.
 */
public class PlatformFtpServer {
    private final FtpServer server;
    private final Listener listener;

    public PlatformFtpServer(int port, File home, String user, String password) throws FtpException {
        home.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(port);
        listener = listenerFactory.createListener();
        factory.addListener("default", listener);
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(home.getAbsolutePath());
        account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(account);
        server = factory.createServer();
    }

    public void start() throws FtpException {
        server.start();
    }

    /** The bound port (port 0 picks a free one). */
    public int port() {
        return listener.getPort();
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws FtpException {
        new PlatformFtpServer(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3]).start();
        System.out.println("ftp stand-in on 127.0.0.1:" + args[0] + ", files in " + args[1]);
    }
}
