package third;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * Stand-in for the native serial-port wrapper (JNI). Instead of a UART it carries the port's bytes
 * over TCP to the MCU stand-in (third.McuStandIn) at the address given by the system property
 * "mcu.address" or the environment variable MCU_ADDRESS (host:port, default 127.0.0.1:9601).
 * Baud rate, data bits, stop bits and parity are not used by a TCP link.
 */
public class SoCallBack {
    private static volatile Socket socket;

    static String address() {
        String address = System.getProperty("mcu.address", System.getenv("MCU_ADDRESS"));
        return address == null || address.isEmpty() ? "127.0.0.1:9601" : address;
    }

    /**
     * @return 1 when the link is open, 0 otherwise
     */
    public static synchronized int openPort(String path, int baudRate, int dataBits, int stopBits, char parity) {
        closePort();
        String address = address();
        int colon = address.lastIndexOf(':');
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 3000);
            s.setTcpNoDelay(true);
            // readPort waits at most this long, so the reader thread can see its stop flag.
            s.setSoTimeout(200);
            socket = s;
            return 1;
        } catch (IOException | RuntimeException e) {
            System.err.println("SoCallBack: cannot open " + path + " at " + address + ": " + e);
            return 0;
        }
    }

    public static void writePort(byte[] data) {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            s.getOutputStream().write(data);
            s.getOutputStream().flush();
        } catch (IOException e) {
            System.err.println("SoCallBack: write failed: " + e);
        }
    }

    /**
     * @return up to maxLen bytes, or null when nothing arrived within the read timeout
     */
    public static byte[] readPort(int maxLen) {
        Socket s = socket;
        try {
            if (s == null) {
                Thread.sleep(200);
                return null;
            }
            byte[] buf = new byte[maxLen];
            int n = s.getInputStream().read(buf);
            if (n < 0) {
                closePort();
                return null;
            }
            return Arrays.copyOf(buf, n);
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    public static synchronized void closePort() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
