package platformstub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IoT platform server (the terminal's "CDAG" TCP link), on 127.0.0.1. Frames are
 * [length u16 BE, whole frame][type u16 BE][3 reserved bytes][body]. It answers login (0x10 with
 * 0x11: error 0, or 4 when a serial number was given and the password is not hex chars 8-23 of
 * MD5(sn + security code), then it closes the link; error 2 with a server after "redirect"),
 * heartbeat (0x12 with 0x13), events (0x61 with 0x62 echoing the event seq) and upload-complete
 * (0x9A with 0x9B); it prints every frame it receives and sends the server commands it is given
 * (see {@link #command(String)}), one per argument or stdin line.
 * <p>
 * Start: {@code mvn -B -q -o compile exec:java -Dexec.mainClass=platformstub.IotPlatformServer
 * -Dexec.args='9100 SN "runstatus" "cmd 7 restart app"'} (port, the device serial number or "-"
 * to accept any password, then commands, sent once the device has logged in).
 */
public class IotPlatformServer {

    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    private final ServerSocket serverSocket;
    private final String sn;
    private volatile Socket socket;
    private volatile byte[] redirect;
    private volatile boolean loggedIn;

    public IotPlatformServer(int port, String sn) throws IOException {
        this.sn = sn;
        serverSocket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "platform-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Takes the oldest frame of the given type the device sent, waiting up to the timeout; null
     * if none came.
     */
    public byte[] await(int type, long timeoutMs) throws InterruptedException {
        return take(received, type, timeoutMs);
    }

    static byte[] take(List<byte[]> frames, int type, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (byte[] frame : frames) {
                if (type(frame) == type && frames.remove(frame)) {
                    return frame;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public void close() throws IOException {
        serverSocket.close();
        dropLink();
    }

    /**
     * Closes the current link from the server side.
     */
    public void dropLink() throws IOException {
        Socket s = socket;
        if (s != null) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                socket = s;
                loggedIn = false;
                System.out.println("[platform] device connected from " + s.getRemoteSocketAddress());
                Thread reader = new Thread(() -> readLoop(s), "platform-link");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Socket s) {
        try (Socket link = s) {
            DataInputStream in = new DataInputStream(link.getInputStream());
            while (true) {
                byte[] frame = readFrame(in);
                received.add(frame);
                System.out.println("[platform] got 0x" + Integer.toHexString(type(frame)) + ": " + hex(frame));
                answer(frame);
            }
        } catch (IOException e) {
            System.out.println("[platform] link closed: " + e.getMessage());
        }
    }

    static byte[] readFrame(DataInputStream in) throws IOException {
        int length = in.readUnsignedShort();
        byte[] frame = new byte[length];
        frame[0] = (byte) (length >> 8);
        frame[1] = (byte) length;
        in.readFully(frame, 2, length - 2);
        return frame;
    }

    static int type(byte[] frame) {
        return ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
    }

    private void answer(byte[] frame) throws IOException {
        switch (type(frame)) {
            case 0x10: {
                String securityCode = new String(frame, 7 + 28, 6, StandardCharsets.UTF_8);
                String password = new String(frame, 7 + 34, 16, StandardCharsets.UTF_8);
                if (redirect != null) {
                    send(new Frame().u8(2).bytes(redirect).build(0x11));
                    redirect = null;
                } else if (sn != null && !md5Middle(sn + securityCode).equals(password)) {
                    send(new Frame().u8(4).bytes(new byte[6]).build(0x11));
                    dropLink();
                } else {
                    send(new Frame().u8(0).bytes(new byte[6]).build(0x11));
                    loggedIn = true;
                }
                break;
            }
            case 0x12:
                send(new Frame().u8(0).build(0x13));
                break;
            case 0x61:
                // event seq: after reg code (28), device code, event code, status, time stamp
                send(new Frame().u8(0).bytes(slice(frame, 7 + 28 + 3 + 4, 4)).build(0x62));
                break;
            case 0x9A:
                send(new Frame().u8(0).bytes(slice(frame, 7, 4)).build(0x9B));
                break;
            default:
                break;
        }
    }

    public synchronized void send(byte[] frame) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(frame);
        out.flush();
        System.out.println("[platform] sent 0x" + Integer.toHexString(type(frame)) + ": " + hex(frame));
    }

    /**
     * Sends one command; "redirect host port" instead answers the next login with error 2.
     */
    public void sendCommand(String spec) throws IOException {
        String[] a = spec.trim().split(" ");
        if (a[0].equals("redirect")) {
            redirect = new Frame().ip(a[1]).u16(Integer.parseInt(a[2])).body();
        } else {
            send(command(spec));
        }
    }

    /**
     * Builds a server command frame from a spec:
     * ipupdate host:port[,host:port] (0x14) | software type name version file path md5 length host port (0x21) |
     * param seq code=value[,code=value] (0x31) | runstatus (0x33) | cmd seq text (0x40) |
     * tdcmd seq code type text (0x51) | record (0x63) | startrdt host port code16 serial tag:period[,..] (0x64) |
     * stoprdt code16 (0x66) | video host port camera (0x70) | videostop (0x73) | photo (0x78) |
     * audio host port (0x80) | audiostop (0x84) | speech seq operate business room pwd (0x85) |
     * filelist seq resourceType (0x90) | upload host port user pwd localFile remoteDir (0x92) |
     * procstart session (0x94) | procstop session (0x96) | transfer seq type value [reserve] (0xA5) |
     * playlist (0x26) | playlistdone (0x28) | newplaylist (0x29).
     */
    public static byte[] command(String spec) {
        String[] a = spec.trim().split(" ");
        String rest = a.length > 2 ? spec.trim().split(" ", 3)[2] : "";
        switch (a[0]) {
            case "ipupdate": {
                String[] servers = a[1].split(",");
                Frame f = new Frame().u8(servers.length);
                for (String server : servers) {
                    int colon = server.lastIndexOf(':');
                    byte[] host = server.substring(0, colon).getBytes(StandardCharsets.UTF_8);
                    f.u8(host.length).bytes(host).u16(Integer.parseInt(server.substring(colon + 1)));
                }
                return f.build(0x14);
            }
            case "software":
                return new Frame().u8(Integer.parseInt(a[1])).str(a[2], 32).str(a[3], 9).str(a[4], 64).str(a[5], 128)
                        .str(a[6], 32).u32(Long.parseLong(a[7])).ip(a[8]).u16(Integer.parseInt(a[9])).build(0x21);
            case "param": {
                String[] pairs = a[2].split(",");
                Frame f = new Frame().u32(Long.parseLong(a[1])).u16(pairs.length);
                for (String pair : pairs) {
                    String[] kv = pair.split("=", 2);
                    byte[] value = kv[1].getBytes(StandardCharsets.UTF_8);
                    f.u16(Integer.parseInt(kv[0])).u16(value.length).bytes(value);
                }
                return f.build(0x31);
            }
            case "runstatus":
                return new Frame().build(0x33);
            case "cmd":
                return new Frame().u32(Long.parseLong(a[1])).text(rest).build(0x40);
            case "tdcmd": {
                byte[] cmd = spec.trim().split(" ", 5)[4].getBytes(StandardCharsets.UTF_8);
                return new Frame().u32(Long.parseLong(a[1])).u8(Integer.parseInt(a[2])).u8(Integer.parseInt(a[3]))
                        .u16(cmd.length).bytes(cmd).build(0x51);
            }
            case "record":
                return new Frame().build(0x63);
            case "startrdt": {
                String[] tags = a[5].split(",");
                Frame f = new Frame().ip(a[1]).u16(Integer.parseInt(a[2])).str(a[3], 16).u8(Integer.parseInt(a[4])).u8(tags.length);
                for (String tag : tags) {
                    String[] tp = tag.split(":");
                    f.u8(Integer.parseInt(tp[0])).u16(Integer.parseInt(tp[1]));
                }
                return f.build(0x64);
            }
            case "stoprdt":
                return new Frame().str(a[1], 16).build(0x66);
            case "video":
                return new Frame().ip(a[1]).u16(Integer.parseInt(a[2])).u8(Integer.parseInt(a[3])).build(0x70);
            case "videostop":
                return new Frame().build(0x73);
            case "photo":
                return new Frame().build(0x78);
            case "audio":
                return new Frame().ip(a[1]).u16(Integer.parseInt(a[2])).build(0x80);
            case "audiostop":
                return new Frame().build(0x84);
            case "speech":
                return new Frame().u32(Long.parseLong(a[1])).u16(Integer.parseInt(a[2])).u16(Integer.parseInt(a[3]))
                        .str(a[4], 36).str(a[5], 36).build(0x85);
            case "filelist":
                return new Frame().u8(Integer.parseInt(a[1])).u16(2020).u8(1).u8(1).u8(0).u8(0)
                        .u16(2099).u8(12).u8(31).u8(23).u8(59).u8(Integer.parseInt(a[2])).build(0x90);
            case "upload":
                return new Frame().ip(a[1]).u16(Integer.parseInt(a[2])).str(a[3], 32).str(a[4], 32).str(a[5], 128)
                        .str(a[6], 128).build(0x92);
            case "procstart":
                return new Frame().u32(Long.parseLong(a[1])).build(0x94);
            case "procstop":
                return new Frame().u32(Long.parseLong(a[1])).build(0x96);
            case "transfer": {
                String[] parts = spec.trim().split(" ", 5);
                Frame f = new Frame().u32(Long.parseLong(a[1])).u16(0).u16(Integer.parseInt(a[2])).text(parts[3]);
                return f.text(parts.length > 4 ? parts[4] : "").build(0xA5);
            }
            case "playlist":
                return new Frame().u8(0).build(0x26);
            case "playlistdone":
                return new Frame().u8(0).build(0x28);
            case "newplaylist":
                return new Frame().build(0x29);
            default:
                throw new IllegalArgumentException("unknown command: " + spec);
        }
    }

    static String md5Middle(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(8, 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] slice(byte[] data, int from, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, from, out, 0, length);
        return out;
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X ", b & 0xff));
        }
        return sb.toString().trim();
    }

    /**
     * Writes a frame body field by field.
     */
    public static class Frame {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        public Frame u8(int v) {
            body.write(v);
            return this;
        }

        public Frame u16(int v) {
            return u8(v >> 8).u8(v);
        }

        public Frame u32(long v) {
            return u16((int) (v >> 16)).u16((int) v);
        }

        public Frame bytes(byte[] b) {
            body.write(b, 0, b.length);
            return this;
        }

        /** Fixed-width UTF-8, NUL padded. */
        public Frame str(String s, int width) {
            byte[] field = new byte[width];
            byte[] text = s.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(text, 0, field, 0, Math.min(width, text.length));
            return bytes(field);
        }

        /** u16 length, then UTF-8. */
        public Frame text(String s) {
            byte[] text = s.getBytes(StandardCharsets.UTF_8);
            return u16(text.length).bytes(text);
        }

        public Frame ip(String dotted) {
            for (String part : dotted.split("\\.")) {
                u8(Integer.parseInt(part));
            }
            return this;
        }

        public byte[] body() {
            return body.toByteArray();
        }

        public byte[] build(int type) {
            byte[] b = body.toByteArray();
            return new Frame().u16(7 + b.length).u16(type).u8(0).u16(0).bytes(b).body();
        }
    }

    public static void main(String[] args) throws Exception {
        IotPlatformServer server = new IotPlatformServer(Integer.parseInt(args[0]), args.length > 1 && !args[1].equals("-") ? args[1] : null);
        System.out.println("[platform] listening on 127.0.0.1:" + server.getPort());
        for (int i = 2; i < args.length; i++) {
            while (!server.isLoggedIn()) {
                Thread.sleep(200);
            }
            server.sendCommand(args[i]);
            Thread.sleep(1000);
        }
        InputStream stdin = System.in;
        java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(stdin, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                try {
                    server.sendCommand(line);
                } catch (RuntimeException | IOException e) {
                    System.out.println("[platform] " + e);
                }
            }
        }
        Thread.currentThread().join();
    }
}
