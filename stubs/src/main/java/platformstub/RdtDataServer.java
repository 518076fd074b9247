package platformstub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the real-time data server the platform names in 0x64, on 127.0.0.1, same framing as
 * {@link IotPlatformServer}. It answers the data header 0x68 with 0x69 (error 0 and the same
 * 16-byte security code), the heartbeat 0x76 with 0x77, and prints every frame, the 0x6A data
 * reports among them.
 * <p>
 * Start: {@code mvn -B -q -o compile exec:java -Dexec.mainClass=platformstub.RdtDataServer
 * -Dexec.args='9200'}; then give the platform stand-in "startrdt 127.0.0.1 9200 CODE16 1 1:1000".
 */
public class RdtDataServer {

    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    private final ServerSocket serverSocket;

    public RdtDataServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    Thread reader = new Thread(() -> readLoop(s), "rdt-link");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "rdt-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public byte[] await(int type, long timeoutMs) throws InterruptedException {
        return IotPlatformServer.take(received, type, timeoutMs);
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void readLoop(Socket s) {
        try (Socket link = s) {
            DataInputStream in = new DataInputStream(link.getInputStream());
            OutputStream out = link.getOutputStream();
            while (true) {
                byte[] frame = IotPlatformServer.readFrame(in);
                received.add(frame);
                int type = IotPlatformServer.type(frame);
                System.out.println("[rdt] got 0x" + Integer.toHexString(type) + ": " + IotPlatformServer.hex(frame));
                if (type == 0x68) {
                    out.write(new IotPlatformServer.Frame().u8(0).bytes(IotPlatformServer.slice(frame, 7, 16)).build(0x69));
                } else if (type == 0x76) {
                    out.write(new IotPlatformServer.Frame().u8(0).build(0x77));
                }
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("[rdt] link closed: " + e.getMessage());
        }
    }

    public static void main(String[] args) throws Exception {
        RdtDataServer server = new RdtDataServer(Integer.parseInt(args[0]));
        System.out.println("[rdt] listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
