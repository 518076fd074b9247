package platformstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the platform's HTTP hosts, one JDK HTTP server on 127.0.0.1 serving by path:
 * dispatch ({@code srv/dispatch/token} issues a token to a known reg code, {@code srv/dispatch/system}
 * needs a token and answers {@code "<expiryMillis>:http://127.0.0.1:<port>/cdn1"}, or {@code /cdn2}
 * when cdn1 is the one named unusable), the two CDNs ({@code GET /cdn1|cdn2/<path>} serve
 * {@code <dir>/cdn/<path>} to a token holder, with Range answered by 206), the A/V token host
 * ({@code auth/elevator/login}), the log host ({@code mms/mmsService}) and the IoT upload host
 * (every other POST under {@code rescue/} or {@code media/}: answers {@code success 1}, or
 * {@code success 0} when a reg code it carries is unknown) and its weather path
 * ({@code monitor/data/weather!dnss_getWeatherInfoByCityName.do}: the JSON request's appKey must be the
 * system property {@code weather.appKey} and its sign the lower-case hex MD5 of the URL-encoded,
 * upper-cased {@code secret + "appKey" + appKey + "timeStamp" + timeStamp + reversed secret}, with
 * {@code weather.secret}; then it answers {@code success 1} with the city's list from
 * {@code <dir>/weather.json}, <code>{"CITY":[{"city":..,"date":..,"temperatureMax":..,"temperatureMin":..,
 * "weatherDesc":..,"weatherTypes":{"fa":..,"fb":..},"aqi":..,"quality":..}],...}</code>, as {@code obj};
 * a wrong sign or a city not in the file gets {@code success 0}). What is posted is stored under
 * {@code <dir>/received}: {@code <n>-<path tail>.txt} with the fields, and each file part as
 * {@code <n>-<file name>}.
 * <p>
 * It also answers requests sent to it as an HTTP proxy, so the app's fixed host names
 * (token.server.example:6601, log-server.example) reach it with {@code -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>}.
 * <p>
 * Start: {@code mvn -B -q -o compile exec:java -Dexec.mainClass=platformstub.PlatformHttpServer
 * -Dweather.appKey=KEY -Dweather.secret=SECRET -Dexec.args='8600 /tmp/platform REGCODE...'} (port, folder,
 * then the known reg codes; none = any). The two properties are read when the server is made.
 */
public class PlatformHttpServer {
    private final HttpServer server;
    private final File cdnDir;
    private final File receivedDir;
    private final File weatherFile;
    private final String appKey = System.getProperty("weather.appKey", "");
    private final String secret = System.getProperty("weather.secret", "");
    private final Set<String> regCodes;
    private final Set<String> tokens = new HashSet<>();
    private final AtomicInteger count = new AtomicInteger();

    public PlatformHttpServer(int port, File dir, Set<String> regCodes) throws IOException {
        this.cdnDir = new File(dir, "cdn");
        this.receivedDir = new File(dir, "received");
        cdnDir.mkdirs();
        receivedDir.mkdirs();
        this.weatherFile = new File(dir, "weather.json");
        this.regCodes = regCodes;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private boolean known(String regCode) {
        return regCode != null && !regCode.isEmpty() && (regCodes.isEmpty() || regCodes.contains(regCode));
    }

    private synchronized boolean validToken(String token) {
        return token != null && tokens.contains(token);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            System.out.println("platform stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/cdn1/") || path.startsWith("/cdn2/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> fields = new LinkedHashMap<>();
            int n = count.incrementAndGet();
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, n);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            } else {
                fields.put("body", new String(body, StandardCharsets.UTF_8));
            }
            String tail = path.substring(path.lastIndexOf('/') + 1);
            Files.write(new File(receivedDir, n + "-" + tail + ".txt").toPath(), fields.toString().getBytes(StandardCharsets.UTF_8));

            if (path.endsWith("/srv/dispatch/token")) {
                if (!known(fields.get("regcode"))) {
                    send(ex, 403, "text/plain", "unknown regcode");
                    return;
                }
                String token = UUID.randomUUID().toString();
                synchronized (this) {
                    tokens.add(token);
                }
                send(ex, 200, "text/plain", token);
            } else if (path.endsWith("/srv/dispatch/system")) {
                if (!validToken(ex.getRequestHeaders().getFirst("JWT-TOKEN"))) {
                    send(ex, 401, "text/plain", "");
                    return;
                }
                String unusable = String.valueOf(fields.get("unusable"));
                String cdn = unusable.endsWith("/cdn1") ? "/cdn2" : "/cdn1";
                send(ex, 200, "text/plain", (System.currentTimeMillis() + 3600_000L) + ":http://127.0.0.1:" + port() + cdn);
            } else if (path.endsWith("/auth/elevator/login")) {
                JsonObject req = JsonParser.parseString(fields.get("body")).getAsJsonObject();
                JsonObject rsp = new JsonObject();
                if (req.has("reg_code") && known(req.get("reg_code").getAsString())) {
                    JsonObject data = new JsonObject();
                    data.addProperty("sid", UUID.randomUUID().toString());
                    data.addProperty("expires_in", 7200);
                    rsp.addProperty("code", "0");
                    rsp.addProperty("msg", "ok");
                    rsp.add("data", data);
                } else {
                    rsp.addProperty("code", "1");
                    rsp.addProperty("msg", "unknown reg_code");
                }
                send(ex, 200, "application/json", rsp.toString());
            } else if (path.endsWith("/mms/mmsService")) {
                send(ex, 200, "text/plain", "ok");
            } else if (path.endsWith("/monitor/data/weather!dnss_getWeatherInfoByCityName.do")) {
                send(ex, 200, "application/json", weather(JsonParser.parseString(fields.get("body")).getAsJsonObject()));
            } else if (path.contains("/rescue/") || path.contains("/media/")) {
                boolean ok = !fields.containsKey("regCode") || known(fields.get("regCode"));
                send(ex, 200, "application/json", "{\"success\":" + (ok ? 1 : 0) + ",\"msg\":\"" + (ok ? "ok" : "unknown regCode") + "\",\"obj\":null}");
            } else {
                send(ex, 404, "text/plain", "");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The weather file's list for the request's city if the request is signed as SignUtil signs. */
    private String weather(JsonObject req) throws IOException {
        String city = req.get("cityName").getAsString();
        String plain = secret + "appKey" + appKey + "timeStamp" + req.get("timeStamp").getAsString() + new StringBuilder(secret).reverse();
        String sign;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(URLEncoder.encode(plain, "UTF-8").toUpperCase().getBytes(StandardCharsets.UTF_8));
            sign = String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        boolean signed = appKey.equals(req.get("appKey").getAsString()) && sign.equals(req.get("sign").getAsString());
        JsonElement list = !signed || !weatherFile.isFile() ? null
                : JsonParser.parseString(new String(Files.readAllBytes(weatherFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject().get(city);
        System.out.println("platform stand-in: weather for " + city + ", sign " + (signed ? "valid" : "wrong, refused"));
        JsonObject rsp = new JsonObject();
        rsp.addProperty("success", list != null ? 1 : 0);
        rsp.addProperty("msg", !signed ? "wrong sign" : list == null ? "no weather for " + city : "ok");
        rsp.add("obj", list);
        return rsp.toString();
    }

    private void serveFile(HttpExchange ex, String relative) throws IOException {
        if (!validToken(ex.getRequestHeaders().getFirst("JWT-TOKEN"))) {
            send(ex, 401, "text/plain", "");
            return;
        }
        File file = new File(cdnDir, relative);
        if (relative.contains("..") || !file.isFile()) {
            send(ex, 404, "text/plain", "");
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0]);
            if (!ends[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(ends[1]));
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().add("ETag", "\"" + length + "-" + file.lastModified() + "\"");
        ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            long left = to - from + 1;
            int read;
            while (left > 0 && (read = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, read);
                left -= read;
            }
        }
    }

    /** Text parts go into fields; file parts are stored under their file name. */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> fields, int n) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                Files.write(new File(receivedDir, n + "-" + new File(fileName).getName()).toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(name, "file:" + fileName);
            } else if (name != null) {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PlatformHttpServer server = new PlatformHttpServer(Integer.parseInt(args[0]), new File(args[1]),
                new HashSet<>(Arrays.asList(args).subList(2, args.length)));
        server.start();
        System.out.println("platform stand-in on 127.0.0.1:" + server.port() + ", files in " + args[1]);
    }
}
