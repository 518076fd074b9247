/*
 * Drives Facent video calls end to end against a SignalServer that is started on a free local port
 * before each test, with room "room-1" and password "123456" opened. The server subclass and the
 * Facent listener both append tagged strings to the shared events list. The await, until and next
 * helpers poll that list, or a peer's inbox, while idling Robolectric's main looper so that work
 * posted there runs. Tests either rely on the server's own member "operator" or connect a second
 * WebSocket client as "peer-2" that answers through the relay, then assert on the recorded frames
 * and callbacks.
 */
package com.welvodor.facent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.welvodor.facent.hc.Facent;
import com.welvodor.facent.hc.FacentListener;
import com.welvodor.facentusbcamera.CaptureCallback;
import com.welvodor.facentusbcamera.UVCCameraCapture;
import com.welvodor.iot.RescueActivity;
import com.welvodor.iot.model.RegCodeModel;
import com.welvodor.signalservice.model.User;
import com.welvodor.websocket.model.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.settings.AppState;
import signalstub.SignalServer;

/**
 * The video call (VoipHelper, Facent/WRManager/RoomManager, the signalling WebSocket, the WebRTC
 * stand-in) against the signalling stand-in on 127.0.0.1, whose room member "operator" answers
 * offers, and against room members in the test.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class VoipCallTest {
    private SignalServer server;
    /**
     * Each entry is prefixed by its source: "server " plus the raw JSON of a frame the server
     * received, or a short listener tag such as "join 0" or "call operator".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The server starts on its own thread; the latch holds setup until onStart has run, so
        // getPort and the first client connection see a bound socket.
        CountDownLatch started = new CountDownLatch(1);
        // Port 0 asks the OS for any free port, which is read back later through getPort.
        server = new SignalServer(0, new ArrayList<>()) {
            @Override
            public void onStart() {
                super.onStart();
                started.countDown();
            }

            @Override
            public void onMessage(org.java_websocket.WebSocket conn, String text) {
                // A frame naming room "drop" closes the connection before the server handles or
                // records it, so the client's pending join sees a lost socket instead of a reply.
                if (text.contains("\"room_id\":\"drop\"")) {
                    conn.close();
                    return;
                }
                super.onMessage(conn, text);
                // The frame is recorded after super.onMessage returns, so a test that finds this
                // entry knows the server has already acted on it.
                synchronized (events) {
                    events.add("server " + text);
                }
            }
        };
        server.openRoom("room-1", "123456");
        server.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // Stored as a system property so every test can reach this server, including the call
        // screen, which is handed no URL directly.
        System.setProperty("signal.url", "ws://127.0.0.1:" + server.getPort() + "/signal");
    }

    @After
    public void stopServer() throws Exception {
        // The argument is a timeout in milliseconds for closing open connections, so teardown
        // cannot hang.
        server.stop(1000);
    }

    private void event(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /** Runs the main looper until an event starting with prefix is seen, at most 10 s. */
    private String await(String prefix) throws InterruptedException {
        // Each pass scans the whole list, so the first matching event ever recorded is returned,
        // not the newest; tests call events.clear() before reusing a prefix such as "join ".
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Robolectric's paused main looper runs nothing by itself, so pending tasks are run
            // before every scan.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return event;
                    }
                }
            }
            Thread.sleep(20);
        }
        // The failure message lists everything recorded, which shows what arrived instead.
        throw new AssertionError("no " + prefix + " in " + events);
    }

    /**
     * Same polling as await but for state read straight from objects, such as the audio mode;
     * assertTrue fails the test once 10 s have passed.
     */
    private void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Wraps content in the server's envelope as sent by "operator" to dev-1; content is spliced in
     * raw, so it must already be JSON (an object, not a bare word).
     */
    private static String fromOperator(String type, String content) {
        return "{\"from\":\"operator\",\"to\":[\"dev-1\"],\"id\":\"op-1\",\"platform\":\"android\",\"options\":{},"
                + "\"type\":\"" + type + "\",\"content\":" + content + ",\"timestamp\":1}";
    }

    /** A Facent as the call screen sets it up, its events recorded. */
    private Facent facent(String signalUrl) {
        Facent facent = new Facent();
        Config config = Config.Companion.defaultConfig();
        // With video reception off and a USB camera as the source, the call only sends local
        // video.
        config.setReceiveVideo(false);
        config.setVideoSourceType(VideoSourceType.USB_CAMERA);
        config.setSignalUrl(signalUrl);
        facent.setPlatform(Platform.HARDWARE);
        facent.init(config);
        facent.setListener(new FacentListener() {
            // Track and join callbacks record nothing; only leave, call, break and disconnect are
            // recorded, each under a fixed prefix that await matches.
            @Override
            public void onCreateLocalVideoTrack(HCVideoTrack videoTrack) {
            }

            @Override
            public void onReceiveRemoteVideoTrack(String userId, HCVideoTrack videoTrack) {
            }

            @Override
            public void onMemberLeave(String userId, boolean forced, List<User> users) {
                event("leave " + userId + " " + forced);
            }

            @Override
            public void onMemberJoin(String userId, List<User> users) {
            }

            @Override
            public void onMemberCall(String userId) {
                event("call " + userId);
            }

            @Override
            public void onMemberBreak(String userId, String reason) {
                // With a null reason nothing is appended, so a local hang-up gives exactly "break
                // operator", while a server-reported drop gives "break peer-2 " plus its reason.
                event("break " + userId + (reason != null ? " " + reason : ""));
            }

            @Override
            public void onDisconnect(int code, String message) {
                event("disconnect " + code);
            }

            @Override
            public List<User> onCallFilter(List<User> users) {
                return null;
            }
        });
        return facent;
    }

    @Test
    public void joinsRoomExchangesOfferAnswerAndCandidatesThenHangsUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Facent facent = facent(System.getProperty("signal.url"));
        // Camera index 0; the start and stop callbacks show that capture follows the call,
        // starting on join and stopping on exit.
        facent.setVideoCapturer(new UVCCameraCapture(0, new CaptureCallback() {
            @Override
            public void onStartCapture(SurfaceTexture it) {
                event("capture started");
            }

            @Override
            public void onStopCapture() {
                event("capture stopped");
            }

            @Override
            public void onFrameAvailable() {
            }
        }));
        // The callback gets 0 for a successful join; on failure it gets the codes that
        // joinFailuresReportTheirCodes checks.
        facent.joinRoom(context, "dev-1", "sid-1", "room-1", "123456", (code, message) -> event("join " + code));

        assertEquals("join 0", await("join "));
        // The first server-bound frame from dev-1 registers with "system" and carries the sid
        // passed to joinRoom.
        assertTrue(await("server {\"from\":\"dev-1\",\"to\":[\"system\"]").contains("\"type\":\"regist\",\"content\":{\"sid\":\"sid-1\"}"));
        // the offer goes to the room's other member; its answer and candidate come back through
        // the relay and the peer connection connects
        assertTrue(await("server {\"from\":\"dev-1\",\"to\":[\"operator\"]").contains("\"type\":\"offer\""));
        assertEquals("call operator", await("call "));
        await("capture started");
        assertTrue(events.toString().contains("m\\u003dvideo"));
        assertEquals("room-1", facent.getRoomId());

        // text that is no message, and a message of a topic nobody handles, are dropped; the
        // peer's fps report that follows still sets its connection's bitrate scale
        server.broadcast("not a message");
        server.broadcast(fromOperator("message", "{\"topic\":\"command\",\"data\":{}}"));
        server.broadcast(fromOperator("message", "{\"topic\":\"remote_fps\",\"data\":{\"fps\":12.5}}"));
        // The float is compared exactly: 12.5 is exact in binary, so the value parsed from the
        // message equals the literal.
        until(() -> facent.getPeerRenderFrameRate("operator") == 12.5f);
        // While connected the call puts the platform audio mode into communication; the end of the
        // test checks it returns to MODE_NORMAL.
        until(() -> audio.getMode() == AudioManager.MODE_IN_COMMUNICATION);

        // A null callback is accepted; the hang-up must break the peer, disconnect with code 0,
        // stop capture and send leave_room, each awaited below.
        facent.exitRoom(context, null);
        assertEquals("break operator", await("break "));
        assertEquals("disconnect 0", await("disconnect "));
        await("capture stopped");
        // leave_room is among the frames the server recorded, so the room is left on the server
        // and not only locally.
        assertTrue(events.toString().contains("\"type\":\"leave_room\""));
        until(() -> audio.getMode() == AudioManager.MODE_NORMAL);
    }

    /**
     * The call screen: registers with the device's registration code and the fetched token, joins
     * the room the platform gave, talks to the member that created it, and ends the call (leaves
     * the room, closes the screen) when that member hangs up.
     */
    @Test
    @org.robolectric.annotation.Config(application = com.welvodor.iot.HostProcessApp.class)
    public void callScreenCallsTheRoomCreatorAndClosesWhenItHangsUp() throws Exception {
        // This registration code becomes the screen's user id, as the offer's "from" field checked
        // below shows.
        RegCodeModel regCode = new RegCodeModel();
        regCode.setRegcode("748865688123456000000000");
        AppState.getInstance().setRegCode(regCode);
        List<JsonObject> inbox = new ArrayList<>();
        // peer-2 registers as sid-2 on connect, then creates a two-member room; the reply carries
        // the new room's id and password under content.data.
        WebSocket peer = peer(System.getProperty("signal.url"), inbox);
        peer.sendText(fromPeer("create_room", "system", "{\"room_name\":\"rescue\",\"max_members\":2}"));
        JsonObject room = next(inbox, "create_room").getAsJsonObject("content").getAsJsonObject("data");

        // the platform's real-time speech request opens the call screen with the room and the token
        RescueActivity screen = Robolectric.buildActivity(RescueActivity.class, RescueActivity.createVoipCallIntent(
                "sid-7", room.get("room_id").getAsString(), room.get("room_pwd").getAsString())).setup().get();
        // The only other member of the new room is peer-2, so the screen's offer is relayed into
        // its inbox.
        JsonObject offer = next(inbox, "offer");
        assertEquals("748865688123456000000000", offer.get("from").getAsString());
        answer(peer, offer);
        // The screen's register frame carries the token from the intent as its sid.
        assertTrue(await("server {\"from\":\"748865688123456000000000\"").contains("\"sid\":\"sid-7\""));

        // peer-2 leaves its own room through the server; the screen must react by finishing and
        // sending its own leave_room.
        peer.sendText(fromPeer("leave_room", "system", "{\"room_id\":\"" + room.get("room_id").getAsString() + "\"}"));
        until(screen::isFinishing);
        assertTrue(events.toString().contains("\"type\":\"leave_room\""));
        peer.disconnect();
    }

    /** A room member in the test, its messages collected in inbox. */
    private static WebSocket peer(String url, List<JsonObject> inbox) throws Exception {
        // 5000 ms connect timeout.
        WebSocket peer = new WebSocketFactory().createSocket(url, 5000);
        peer.addListener(new WebSocketAdapter() {
            @Override
            public void onTextMessage(WebSocket websocket, String text) {
                // Called on the WebSocket's reading thread, hence the lock that next() also takes.
                synchronized (inbox) {
                    inbox.add(JsonParser.parseString(text).getAsJsonObject());
                }
            }
        });
        peer.connect();
        // Every test peer registers as sid-2 and sends as "peer-2" before any room request.
        peer.sendText(fromPeer("regist", "system", "{\"sid\":\"sid-2\"}"));
        return peer;
    }

    /** Waits up to 10 s for a message of that type in inbox. */
    private static JsonObject next(List<JsonObject> inbox, String type) throws InterruptedException {
        // Returns the first message of that type ever received, so later messages of the same type
        // are not reached while the first stays in inbox.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (inbox) {
                for (JsonObject message : inbox) {
                    if (type.equals(message.get("type").getAsString())) {
                        return message;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type + " in " + inbox);
    }

    /** Answers an offer with its own media lines and one host candidate. */
    private static void answer(WebSocket peer, JsonObject offer) {
        JsonObject answer = new JsonObject();
        // The answer reuses the offer's own SDP, so its media lines match the offer's exactly.
        answer.add("sdp", offer.getAsJsonObject("content").get("sdp"));
        String from = offer.get("from").getAsString();
        peer.sendText(fromPeer("answer", from, answer.toString()));
        peer.sendText(fromPeer("candidate", from,
                "{\"label\":0,\"id\":\"audio\",\"candidate\":\"candidate:9 1 udp 2122260223 127.0.0.1 40009 typ host\"}"));
    }

    /** A member in the test: offers reach it through the relay, its answer and candidate go back. */
    @Test
    public void relaysBetweenMembersAndDropsAPeerThatLostItsSocket() throws Exception {
        String url = System.getProperty("signal.url");
        List<JsonObject> inbox = new ArrayList<>();
        WebSocket peer = peer(url, inbox);
        // peer-2 joins room-1 before the device does, so the device's join finds it and offers to
        // it.
        peer.sendText(fromPeer("join_room", "system", "{\"room_id\":\"room-1\",\"room_pwd\":\"123456\"}"));

        Context context = RuntimeEnvironment.getApplication();
        Facent facent = facent(url);
        facent.joinRoom(context, "dev-1", "sid-1", "room-1", "123456", (code, message) -> event("join " + code));
        assertEquals("join 0", await("join "));
        JsonObject offer = next(inbox, "offer");
        assertEquals("dev-1", offer.get("from").getAsString());
        answer(peer, offer);
        // The length check only keeps the call; await itself fails if "call peer-2" never arrives.
        assertTrue(await("call peer-2").length() > 0);
        // the 5 s frame check tells each peer its render fps; muting a user tells that user
        new FrameAdaptTask().run();
        facent.enableUserAudio("peer-2", false);
        // The mute reaches peer-2 as a message frame, found by its topic and data in the inbox
        // text.
        until(() -> {
            synchronized (inbox) {
                return inbox.toString().contains("\"topic\":\"enable_user_stream\",\"data\":{\"media\":\"audio\",\"enable\":false}");
            }
        });
        synchronized (inbox) {
            assertTrue(inbox.toString().contains("\"type\":\"candidate\""));
            assertTrue(inbox.toString().contains("\"topic\":\"join_room\""));
            // The fps sent is 0.0 because nothing from peer-2 has been rendered.
            assertTrue(inbox.toString().contains("\"topic\":\"remote_fps\",\"data\":{\"fps\":0.0}"));
        }

        // the socket drops: the server tells the room the peer left unwillingly
        peer.disconnect();
        // forced is false for a peer whose socket dropped.
        assertEquals("leave peer-2 false", await("leave "));
        // The server's reason text follows the id in the break event.
        assertTrue(await("break peer-2").contains("leave room unexpectedly"));
        facent.exitRoom(context, null);
        await("disconnect ");
    }

    /**
     * Envelope from peer-2; the id is built from the type, so two frames of one type share an id.
     */
    private static String fromPeer(String type, String to, String content) {
        return "{\"from\":\"peer-2\",\"to\":[\"" + to + "\"],\"id\":\"" + type + "-2\",\"platform\":\"android\","
                + "\"options\":{},\"type\":\"" + type + "\",\"content\":" + content + ",\"timestamp\":1}";
    }

    /** Server codes reach the join callback unchanged, a lost socket as ERROR_INTERNAL. */
    @Test
    public void joinFailuresReportTheirCodes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = System.getProperty("signal.url");
        Facent facent = facent(url);
        // Wrong password for the room opened in setup: 2000004 comes back unchanged.
        facent.joinRoom(context, "dev-1", "sid-1", "room-1", "654321", (code, message) -> event("join " + code));
        assertEquals("join 2000004", await("join "));
        await("disconnect ");

        events.clear();
        // A new Facent for each attempt, since the failed one has disconnected; room-9 was never
        // opened, giving 2000003.
        facent(url).joinRoom(context, "dev-1", "sid-1", "room-9", "123456", (code, message) -> event("join " + code));
        assertEquals("join 2000003", await("join "));
        await("disconnect ");

        // the stand-in drops the socket on this room's join: the pending request fails
        events.clear();
        facent(url).joinRoom(context, "dev-1", "sid-1", "drop", "123456", (code, message) -> event("join " + code));
        // The dropped socket turns the pending join into 10005.
        assertEquals("join 10005", await("join "));
        await("disconnect ");

        // a refused register is not retried: the connection is given up with the server's code
        SignalServer strict = new SignalServer(0, Arrays.asList("sid-ok"));
        strict.start();
        try {
            // No onStart latch here, so this polls until the socket is bound and getPort stops
            // returning 0.
            while (strict.getPort() == 0) {
                Thread.sleep(10);
            }
            events.clear();
            facent("ws://127.0.0.1:" + strict.getPort() + "/signal")
                    .joinRoom(context, "dev-1", "sid-1", "room-1", "123456", (code, message) -> event("join " + code));
            assertEquals("join 1000001", await("join "));
        } finally {
            strict.stop(1000);
        }
    }
}
