/*
 * Keeps three maps shared by the synchronized handlers: each socket's user object, each user id's
 * socket, and rooms by id, so a client must send regist before any other type or it gets code
 * 1000011. Replies echo the request's type and id back from "system", and notifications go to
 * every other room member that has a socket. Types other than the four room commands are relayed
 * by the message's "to" list, where "@all" expands to the sender's fellow members in each room it
 * is in; ids without a socket, other than the operator, are skipped.
 */
package signalstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the signalling server the video call talks to: a WebSocket server on 127.0.0.1.
 * It registers users ("regist" with a sid; any non-empty sid, or only the given ones), keeps rooms
 * (create_room, join_room, leave_room, room_members, with join/leave notifications to the other
 * members, and a leave with positive=false when a socket drops) and relays offer, answer,
 * candidate, candidate_removal, message and bye between the room's users, printing what it
 * carries. Started with a room id and password it opens that room with a member "operator" of its
 * own, which answers offers with the media lines offered and one host candidate.
 * <p>
 * Start: {@code mvn -B -q -o compile exec:java -Dexec.mainClass=signalstub.SignalServer
 * -Dexec.args='6601 room-1 123456'} (port, then optionally room id and password, then accepted
 * sids).
 */
public class SignalServer extends WebSocketServer {
    private static final String OPERATOR = "operator";
    private final Gson gson = new Gson();
    private final List<String> sids;
    private final Map<WebSocket, JsonObject> users = new HashMap<>();
    private final Map<String, WebSocket> sockets = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();

    private static final class Room {
        final String id;
        final String name;
        final String pwd;
        final int max;
        final Map<String, JsonObject> members = new LinkedHashMap<>();

        Room(String id, String name, String pwd, int max) {
            this.id = id;
            this.name = name;
            this.pwd = pwd;
            this.max = max;
        }
    }

    public SignalServer(int port, List<String> sids) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.sids = sids;
        setReuseAddr(true);
    }

    /** Opens a room with the server's own member "operator" in it. */
    public synchronized void openRoom(String id, String pwd) {
        Room room = new Room(id, id, pwd, 6);
        room.members.put(OPERATOR, user(OPERATOR, "android", true));
        rooms.put(id, room);
    }

    public static void main(String[] args) throws Exception {
        SignalServer server = new SignalServer(args.length > 0 ? Integer.parseInt(args[0]) : 6601,
                args.length > 3 ? Arrays.asList(args).subList(3, args.length) : new ArrayList<>());
        if (args.length > 2) {
            server.openRoom(args[1], args[2]);
        }
        server.run();
    }

    @Override
    public void onStart() {
        System.out.println("signal: listening on 127.0.0.1:" + getPort());
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("signal: open " + conn.getRemoteSocketAddress());
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        JsonObject user = users.remove(conn);
        System.out.println("signal: close " + (user != null ? user.get("user_id") : conn.getRemoteSocketAddress()));
        if (user != null) {
            String id = user.get("user_id").getAsString();
            sockets.remove(id);
            leave(id, false);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("signal: error " + ex);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String text) {
        System.out.println("signal: <- " + text);
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = string(message, "type");
        String from = string(message, "from");
        JsonObject content = message.get("content") != null && message.get("content").isJsonObject()
                ? message.getAsJsonObject("content") : new JsonObject();
        if ("regist".equals(type)) {
            String sid = string(content, "sid");
            if (sid.isEmpty()) {
                reply(conn, message, 1000008, "empty token", null);
            } else if (!sids.isEmpty() && !sids.contains(sid)) {
                reply(conn, message, 1000001, "invalid token", null);
            } else if (from.isEmpty()) {
                reply(conn, message, 1000005, "invalid user id", null);
            } else {
                users.put(conn, user(from, string(message, "platform"), false));
                sockets.put(from, conn);
                reply(conn, message, 0, "ok", null);
            }
            return;
        }
        JsonObject user = users.get(conn);
        if (user == null) {
            reply(conn, message, 1000011, "invalid client", null);
            return;
        }
        String roomId = string(content, "room_id");
        Room room = rooms.get(roomId);
        switch (type) {
            case "create_room":
                room = new Room(UUID.randomUUID().toString().substring(0, 8), string(content, "room_name"),
                        String.valueOf(100000 + (int) (Math.random() * 900000)),
                        content.has("max_members") ? content.get("max_members").getAsInt() : 6);
                rooms.put(room.id, room);
                user.addProperty("creator", true);
                room.members.put(from, user);
                JsonObject created = new JsonObject();
                created.addProperty("room_id", room.id);
                created.addProperty("room_name", room.name);
                created.addProperty("room_pwd", room.pwd);
                reply(conn, message, 0, "ok", created);
                break;
            case "join_room":
                if (room == null) {
                    reply(conn, message, 2000003, "invalid room id", null);
                } else if (!room.pwd.equals(string(content, "room_pwd"))) {
                    reply(conn, message, 2000004, "invalid room password", null);
                } else if (room.members.size() >= room.max && !room.members.containsKey(from)) {
                    reply(conn, message, 2000002, "room is full", null);
                } else {
                    room.members.put(from, user);
                    reply(conn, message, 0, "ok", null);
                    notifyRoom(room, from, "join_room", users(room, user, true));
                }
                break;
            case "leave_room":
                if (room == null || !room.members.containsKey(from)) {
                    reply(conn, message, 2000003, "invalid room id", null);
                } else {
                    reply(conn, message, 0, "ok", null);
                    leave(from, true);
                }
                break;
            case "room_members":
                if (room == null) {
                    reply(conn, message, 2000003, "invalid room id", null);
                } else {
                    JsonObject members = users(room, null, true);
                    members.add("users", members.get("members"));
                    reply(conn, message, 0, "ok", members);
                }
                break;
            default:
                relay(from, message);
        }
    }

    private void relay(String from, JsonObject message) {
        List<String> to = new ArrayList<>();
        for (JsonElement id : message.getAsJsonArray("to")) {
            if ("@all".equals(id.getAsString())) {
                for (Room room : rooms.values()) {
                    if (room.members.containsKey(from)) {
                        to.addAll(room.members.keySet());
                        to.remove(from);
                    }
                }
            } else {
                to.add(id.getAsString());
            }
        }
        for (String id : to) {
            if (OPERATOR.equals(id)) {
                operator(from, message);
            } else if (sockets.containsKey(id)) {
                System.out.println("signal: " + string(message, "type") + " " + from + " -> " + id);
                sockets.get(id).send(gson.toJson(message));
            }
        }
    }

    /** The server's own member answers an offer with its media lines and one host candidate. */
    private void operator(String from, JsonObject message) {
        if (!"offer".equals(string(message, "type")) || !sockets.containsKey(from)) {
            return;
        }
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        String mid = "0";
        for (String line : string(message.getAsJsonObject("content"), "sdp").split("\r\n")) {
            if (line.startsWith("m=") || line.startsWith("c=") || line.startsWith("a=rtpmap:") || line.startsWith("a=mid:")) {
                sdp.append(line).append("\r\n");
            }
            if (line.startsWith("a=mid:") && "0".equals(mid)) {
                mid = line.substring(6);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sdp", sdp.toString());
        JsonObject candidate = new JsonObject();
        candidate.addProperty("label", 0);
        candidate.addProperty("id", mid);
        candidate.addProperty("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 40000 typ host");
        sockets.get(from).send(gson.toJson(message(OPERATOR, from, "answer", answer)));
        sockets.get(from).send(gson.toJson(message(OPERATOR, from, "candidate", candidate)));
        System.out.println("signal: operator answered " + from);
    }

    private void leave(String userId, boolean positive) {
        for (Room room : rooms.values()) {
            JsonObject user = room.members.remove(userId);
            if (user != null) {
                notifyRoom(room, userId, "leave_room", users(room, user, positive));
            }
        }
    }

    private void notifyRoom(Room room, String from, String topic, JsonObject data) {
        JsonObject content = new JsonObject();
        content.addProperty("topic", topic);
        content.add("data", data);
        for (String id : room.members.keySet()) {
            if (!id.equals(from) && sockets.containsKey(id)) {
                System.out.println("signal: notification " + topic + " -> " + id);
                sockets.get(id).send(gson.toJson(message("system", id, "notification", content)));
            }
        }
    }

    private JsonObject users(Room room, JsonObject user, boolean positive) {
        JsonObject users = new JsonObject();
        JsonArray list = new JsonArray();
        if (user != null) {
            list.add(user);
        }
        JsonArray members = new JsonArray();
        room.members.values().forEach(members::add);
        users.add("users", list);
        users.addProperty("positive", positive);
        users.addProperty("count", room.members.size());
        users.add("members", members);
        return users;
    }

    private static JsonObject user(String id, String platform, boolean creator) {
        JsonObject user = new JsonObject();
        user.addProperty("user_name", id);
        user.addProperty("user_id", id);
        user.addProperty("platform", platform);
        user.addProperty("creator", creator);
        user.addProperty("status", "online");
        return user;
    }

    private void reply(WebSocket conn, JsonObject request, int code, String msg, JsonElement data) {
        JsonObject content = new JsonObject();
        content.addProperty("code", code);
        content.addProperty("msg", msg);
        content.add("data", data);
        JsonObject reply = message("system", string(request, "from"), string(request, "type"), content);
        reply.addProperty("id", string(request, "id"));
        System.out.println("signal: -> " + reply);
        conn.send(gson.toJson(reply));
    }

    private static JsonObject message(String from, String to, String type, JsonObject content) {
        JsonObject message = new JsonObject();
        message.addProperty("from", from);
        JsonArray receivers = new JsonArray();
        receivers.add(to);
        message.add("to", receivers);
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("platform", "android");
        message.add("options", new JsonObject());
        message.addProperty("type", type);
        message.add("content", content);
        message.addProperty("timestamp", System.currentTimeMillis());
        return message;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }
}
