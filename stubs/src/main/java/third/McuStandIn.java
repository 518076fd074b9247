/*
 * Serves one loopback TCP connection at a time, and nothing is accepted until start runs. A daemon
 * thread unescapes and checks each incoming frame, adds its payload to the received list (waitFor
 * blocks on that list, and each new frame wakes it), then answers while holding the instance lock.
 * command, sendDisplay and sendFrame take the same lock, so replies, display frames and commands
 * never interleave on the stream. One timer thread sends the periodic display frames and the 0x02
 * reply 100 ms after each call frame. Frames are silently dropped while no connection is open, and
 * stop cancels the timer and closes the server socket.
 */
package third;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Stand-in for the elevator's MCU, on 127.0.0.1, reached through third.SoCallBack. Frames are
 * 0x80, the payload plus its XOR checksum (7 bits) escaped (0x80 as 1B E7, 0x81 as 1B E8, 0x1B as
 * 1B 00), then 0x81. It answers 0x03 (status/call) with 0x02 after one poll cycle, 0x0D (read reg
 * code) with 0x0C, 0x0F (write reg code) with 0x0E, 0x09/0x0B/0x11 (time) with 0x08/0x0A/0x10,
 * 0x17 (test) with 0x16 and the update frames 0x15/0x05/0x07 with 0x06; after a complete update
 * whose CRC matches it reports the new version. It sends display (0x00) and display-extend (0x01)
 * frames every period and whenever a command changes them. It prints each frame it receives
 * (a frame equal to the previous one of its kind is not printed again).
 * Commands, on standard input or through command(): floor F | arrow N | state N |
 * fault DOOR CABINET | emergency 0|1 | power 0|1 (1 = mains failure) | version N | regcode TEXT |
 * frame HEX (a raw payload).
 * Run: McuStandIn [port [version [versionAfterUpdate [regCode]]]] (default port 9601).
 */
public class McuStandIn {
    private final ServerSocket server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final List<byte[]> received = new ArrayList<>();
    private final byte[][] lastByHead = new byte[256][];
    private volatile OutputStream out;

    private String floor = "1";
    private int arrow;
    private int state;
    private int doorError;
    private int cabinetError;
    private boolean emergency;
    private boolean powerFailure;
    private int version;
    private final int versionAfterUpdate;
    private String regCode;
    private byte[] lastCall = new byte[19];

    private int updateLength;
    private int updateCrc;
    private byte[] image = new byte[0];

    public McuStandIn(int port, int version, int versionAfterUpdate, String regCode) throws IOException {
        this.server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        this.version = version;
        this.versionAfterUpdate = versionAfterUpdate;
        this.regCode = regCode;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public McuStandIn start(long displayPeriodMs) {
        Thread accept = new Thread(this::acceptLoop, "mcu-stand-in");
        accept.setDaemon(true);
        accept.start();
        timer.scheduleAtFixedRate(this::sendDisplay, displayPeriodMs, displayPeriodMs, TimeUnit.MILLISECONDS);
        return this;
    }

    public void stop() throws IOException {
        timer.shutdownNow();
        server.close();
    }

    /** How many frames were received so far. */
    public int count() {
        synchronized (received) {
            return received.size();
        }
    }

    public byte[] waitFor(int head, Predicate<byte[]> match, long timeoutMs) throws InterruptedException {
        return waitFor(0, head, match, timeoutMs);
    }

    /**
     * Waits for a payload (without checksum) received as frame number from or later, with this
     * head, that matches; null when none comes in time.
     */
    public byte[] waitFor(int from, int head, Predicate<byte[]> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            int seen = from;
            while (true) {
                for (; seen < received.size(); seen++) {
                    byte[] f = received.get(seen);
                    if ((f[0] & 0xFF) == head && match.test(f)) {
                        return f;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public synchronized void command(String line) {
        String[] a = line.trim().split("\\s+", 2);
        String arg = a.length > 1 ? a[1].trim() : "";
        switch (a[0]) {
            case "floor": floor = arg; break;
            case "arrow": arrow = Integer.parseInt(arg); break;
            case "state": state = Integer.parseInt(arg); break;
            case "fault":
                String[] codes = arg.split("\\s+");
                doorError = Integer.parseInt(codes[0]);
                cabinetError = Integer.parseInt(codes[1]);
                break;
            case "emergency": emergency = "1".equals(arg); sendFrame(calledReply()); return;
            case "power": powerFailure = "1".equals(arg); sendFrame(calledReply()); return;
            case "version": version = Integer.parseInt(arg); break;
            case "regcode": regCode = arg; return;
            case "frame":
                byte[] raw = new byte[arg.length() / 2];
                for (int i = 0; i < raw.length; i++) {
                    raw[i] = (byte) Integer.parseInt(arg.substring(2 * i, 2 * i + 2), 16);
                }
                sendFrame(raw);
                return;
            default:
                System.out.println("MCU: unknown command " + line);
                return;
        }
        sendDisplay();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                System.out.println("MCU: serial link open from " + s.getRemoteSocketAddress());
                out = s.getOutputStream();
                readLoop(s.getInputStream());
            } catch (IOException e) {
                // the link closed; wait for the next one
            }
            out = null;
        }
    }

    private void readLoop(InputStream in) throws IOException {
        ByteArrayOutputStream frame = null;
        int b;
        while ((b = in.read()) >= 0) {
            if (b == 0x80) {
                frame = new ByteArrayOutputStream();
            } else if (b == 0x81) {
                if (frame != null) {
                    onFrame(unescape(frame.toByteArray()));
                }
                frame = null;
            } else if (frame != null) {
                frame.write(b);
            }
        }
    }

    private void onFrame(byte[] data) {
        if (data.length < 2 || xor(data, data.length - 1) != data[data.length - 1]) {
            System.out.println("MCU <- bad frame " + hex(data, data.length));
            return;
        }
        byte[] p = new byte[data.length - 1];
        System.arraycopy(data, 0, p, 0, p.length);
        int head = p[0] & 0xFF;
        if (lastByHead[head] == null || !java.util.Arrays.equals(lastByHead[head], p)) {
            System.out.println("MCU <- " + hex(p, Math.min(p.length, 24)) + (p.length > 24 ? "... (" + p.length + " bytes)" : ""));
        }
        lastByHead[head] = p;
        synchronized (received) {
            received.add(p);
            received.notifyAll();
        }
        synchronized (this) {
            answer(head, p);
        }
    }

    private void answer(int head, byte[] p) {
        switch (head) {
            case 0x03:
                lastCall = p;
                timer.schedule(() -> sendFrame(calledReply()), 100, TimeUnit.MILLISECONDS);
                break;
            case 0x0D:
                byte[] code = regCode == null ? new byte[0] : regCode.getBytes(StandardCharsets.UTF_8);
                byte[] reply = new byte[2 + code.length];
                reply[0] = 0x0C;
                reply[1] = (byte) code.length;
                System.arraycopy(code, 0, reply, 2, code.length);
                sendFrame(reply);
                break;
            case 0x0F:
                regCode = new String(p, 2, p[1] & 0xFF, StandardCharsets.UTF_8);
                System.out.println("MCU: reg code written: " + regCode);
                sendFrame(new byte[]{0x0E, 1});
                break;
            case 0x09:
                Calendar c = Calendar.getInstance();
                sendFrame(new byte[]{0x08, (byte) c.get(Calendar.SECOND), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.HOUR_OF_DAY),
                        (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH)});
                break;
            case 0x0B:
                sendFrame(new byte[]{0x0A, 0});
                break;
            case 0x11:
                sendFrame(new byte[]{0x10, 0});
                break;
            case 0x17:
                byte[] echo = p.clone();
                echo[0] = 0x16;
                sendFrame(echo);
                break;
            case 0x15:
            case 0x05:
                sendFrame(new byte[]{0x06, 0});
                break;
            case 0x07:
                sendFrame(new byte[]{0x06, (byte) updatePackage(p)});
                break;
            default:
                System.out.println("MCU: no answer for head " + head);
        }
    }

    /**
     * Package 0 carries total length and CRC (little-endian), packages 1..n 512 bytes each, and
     * package -1 ends the transfer. Returns the 0x06 error bits (0x02 = application image bad).
     */
    private int updatePackage(byte[] p) {
        short number = (short) ((p[2] & 0xFF) | (p[3] & 0xFF) << 8);
        if (number == 0) {
            updateLength = le(p, 4);
            updateCrc = le(p, 8);
            image = new byte[updateLength];
        } else if (number > 0) {
            int offset = (number - 1) * 512;
            int n = Math.max(0, Math.min(512, updateLength - offset));
            System.arraycopy(p, 4, image, offset, n);
        } else {
            if ((short) crc16(image) != (short) updateCrc) {
                System.out.println("MCU: update image CRC mismatch");
                return 0x02;
            }
            version = versionAfterUpdate;
            System.out.println("MCU: update done, " + updateLength + " bytes, version " + version);
        }
        return 0;
    }

    private byte[] calledReply() {
        byte[] r = new byte[12];
        r[0] = 0x02;
        // called floors stay lit as asked
        System.arraycopy(lastCall, 1, r, 1, 6);
        // door open (bit 2), close (bit 3) and close delay (bit 7) as asked
        r[7] = (byte) (lastCall[7] & 0x8C);
        if (emergency) {
            r[7] |= 0x20;
        }
        // the call frame sets fan (bit 4) and light (bit 5) when off; the reply sets them when on
        r[8] = (byte) (~lastCall[8] & 0x30);
        if (powerFailure) {
            r[9] |= 0x10;
        }
        r[10] = 100;
        return r;
    }

    private synchronized void sendDisplay() {
        byte[] d = new byte[7];
        d[0] = 0x00;
        for (int i = 0; i < Math.min(4, floor.length()); i++) {
            d[1 + i] = (byte) floor.charAt(floor.length() - 1 - i);
        }
        d[5] = (byte) arrow;
        d[6] = (byte) state;
        sendFrame(d);
        byte[] e = new byte[20];
        e[0] = 0x01;
        e[2] = (byte) cabinetError;
        e[3] = (byte) doorError;
        for (int i = 0; i < 4; i++) {
            e[16 + i] = (byte) (version >>> (8 * i));
        }
        sendFrame(e);
    }

    private synchronized void sendFrame(byte[] payload) {
        OutputStream o = out;
        if (o == null) {
            return;
        }
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80);
        for (int i = 0; i <= payload.length; i++) {
            int b = (i == payload.length ? xor(payload, payload.length) : payload[i]) & 0xFF;
            if (b == 0x80) {
                f.write(0x1B);
                f.write(0xE7);
            } else if (b == 0x81) {
                f.write(0x1B);
                f.write(0xE8);
            } else if (b == 0x1B) {
                f.write(0x1B);
                f.write(0x00);
            } else {
                f.write(b);
            }
        }
        f.write(0x81);
        try {
            o.write(f.toByteArray());
            o.flush();
        } catch (IOException e) {
            out = null;
        }
    }

    private static byte[] unescape(byte[] s) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < s.length; i++) {
            if ((s[i] & 0xFF) == 0x1B && i + 1 < s.length) {
                int n = s[++i] & 0xFF;
                o.write(n == 0xE7 ? 0x80 : n == 0xE8 ? 0x81 : 0x1B);
            } else {
                o.write(s[i]);
            }
        }
        return o.toByteArray();
    }

    private static byte xor(byte[] d, int len) {
        byte x = 0;
        for (int i = 0; i < len; i++) {
            x ^= d[i];
        }
        return (byte) (x & 0x7F);
    }

    /** CRC-16, polynomial 0x1021, initial value 0. */
    private static int crc16(byte[] d) {
        int crc = 0;
        for (byte b : d) {
            crc ^= (b & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static int le(byte[] p, int at) {
        return (p[at] & 0xFF) | (p[at + 1] & 0xFF) << 8 | (p[at + 2] & 0xFF) << 16 | (p[at + 3] & 0xFF) << 24;
    }

    private static String hex(byte[] d, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X ", d[i]));
        }
        return sb.toString().trim();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9601;
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 21051302;
        int after = args.length > 2 ? Integer.parseInt(args[2]) : version;
        McuStandIn mcu = new McuStandIn(port, version, after, args.length > 3 ? args[3] : null).start(1000);
        System.out.println("MCU stand-in on 127.0.0.1:" + mcu.getPort() + ", version " + version);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                mcu.command(line);
            }
        }
        // no more commands: keep serving
        Thread.currentThread().join();
    }
}
