/*
 * Runs a single WebSocket signalling connection for exchanging session descriptions, candidates
 * and room commands between peers. connect opens the client and records the local user and
 * session. Each send method builds a message through SignalMessageFactory and sends it with that
 * message's timeout and retry. Requests that expect a reply attach a callback, made by the
 * inherited helpers, that matches the listener type. Connect listeners are wrapped in
 * ListenerForwarder, so an opened connection sends a register request whose result returns to the
 * same listener through RegisterCallbackWrapper. localUserId is static state set by init and read
 * by isLocalUser.
 */
package com.welvodor.signalservice;

import com.welvodor.signalservice.model.Candidate;
import com.welvodor.signalservice.model.EnableUserStream;
import com.welvodor.signalservice.model.RemoteFps;
import com.welvodor.signalservice.model.Room;
import com.welvodor.signalservice.model.Sdp;
import com.welvodor.signalservice.model.Users;
import com.welvodor.websocket.ConnectListener;
import com.welvodor.websocket.DataListener;
import com.welvodor.websocket.ErrorCallback;
import com.welvodor.websocket.MessageCallback;
import com.welvodor.websocket.SocketCallback;
import com.welvodor.websocket.WebSocketClient;
import com.welvodor.websocket.common.MatcherImpl;
import com.welvodor.websocket.common.PackerImpl;
import com.welvodor.websocket.common.ParserImpl;
import com.welvodor.websocket.model.BaseMessage;
import com.welvodor.websocket.model.Platform;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class SignalService extends WebSocketClient<BaseMessage> {

    /**
     * Null until init runs; then holds the from argument.
     */
    private static String localUserId;
    public static final SignalService INSTANCE = new SignalService();

    private SignalService() {
    }

    public final void sendOffer(@NotNull String receiver, @NotNull String sdp) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver");
        Intrinsics.checkParameterIsNotNull(sdp, "sdp");
        SignalService.INSTANCE.sendMessage(
                SignalMessageFactory.INSTANCE.createOfferMessage(kotlin.collections.CollectionsKt.listOf(new String[]{receiver}), new Sdp(sdp))
        );
    }

    public final void sendAnswer(@NotNull String receiver, @NotNull String sdp) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver");
        Intrinsics.checkParameterIsNotNull(sdp, "sdp");
        SignalService.INSTANCE.sendMessage(
                SignalMessageFactory.INSTANCE.createAnswerMessage(receiver, new Sdp(sdp))
        );
    }

    @NotNull
    @Override
    public String serialize(@NotNull BaseMessage message) {
        Intrinsics.checkParameterIsNotNull(message, "t");
        // Only getContent() becomes the outgoing text; the timeout and retry read in sendMessage
        // are passed to send separately.
        String json = message.getContent().toString();
        Intrinsics.checkExpressionValueIsNotNull(json, "t.content.toString()");
        return json;
    }

    @Override
    public void setConnectListener(@NotNull ConnectListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // Every listener is wrapped so that an opened connection triggers registration; no bare
        // listener is installed through this method.
        super.setConnectListener(SignalService.INSTANCE.wrapListener(listener));
    }

    private final ListenerForwarder wrapListener(ConnectListener listener) {
        return new ListenerForwarder(listener);
    }

    public final void connect(
            @NotNull String url,
            @NotNull String from,
            @NotNull String sid,
            boolean useWss
    ) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(sid, "sid");
        // Opens the client first and records from and sid second. The two-argument init here is
        // this class's own, while openConnection calls the inherited five-argument init.
        SignalService.INSTANCE.openConnection(url, useWss);
        SignalService.INSTANCE.init(from, sid);
    }

    public final void init(@NotNull String from, @NotNull String sid) {
        Intrinsics.checkParameterIsNotNull(from, "from");
        Intrinsics.checkParameterIsNotNull(sid, "sid");
        localUserId = from;
        // Also hands from and sid to the factory, which puts the session id into the register
        // message.
        SignalMessageFactory.INSTANCE.init(from, sid);
    }

    public final void openConnection(@NotNull String url, boolean useWss) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Packer and parser are built with this client's Gson, the same one the factory uses; the
        // three numbers passed to config are fixed here and not taken from the caller.
        init(url, new PackerImpl(getGson()), new ParserImpl(getGson()), new MatcherImpl(), useWss)
                .config(10000L, 27000L, 0L);
    }

    public final void setPlatform(@NotNull Platform platform) {
        Intrinsics.checkParameterIsNotNull(platform, "platform");
        // Forwarded to the factory; this class keeps no copy.
        SignalMessageFactory.INSTANCE.setPlatform(platform);
    }

    public final boolean isLocalUser(@NotNull String userId) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        // areEqual is null-safe, so before init sets localUserId this returns false for any id.
        return Intrinsics.areEqual(localUserId, userId);
    }

    public final void register(@NotNull SocketCallback listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // createResultCallback adapts the SocketCallback to the reply of the register message.
        SignalService.INSTANCE.sendMessage(SignalMessageFactory.INSTANCE.createRegisterMessage(), createResultCallback(listener));
    }

    public final void register(@NotNull ConnectListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // Called from ListenerForwarder.onOpen; the wrapper turns the register result into
        // onClosed calls on the connect listener.
        SignalService.INSTANCE.register(new RegisterCallbackWrapper(listener));
    }

    public final void createRoom(@NotNull String roomName, int maxMembers, @NotNull DataListener<Room> listener) {
        Intrinsics.checkParameterIsNotNull(roomName, "roomName");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // The two overloads differ only in callback: createDataCallback for a DataListener and
        // createObjectCallback for a MessageCallback, both told to read the reply as Room.
        SignalService.INSTANCE.sendMessage(SignalMessageFactory.INSTANCE.createCreateRoomMessage(roomName, maxMembers), createDataCallback(listener, Room.class));
    }

    public final void createRoom(@NotNull String roomName, int maxMembers, @NotNull MessageCallback<Room> listener) {
        Intrinsics.checkParameterIsNotNull(roomName, "roomName");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        SignalService.INSTANCE.sendMessage(SignalMessageFactory.INSTANCE.createCreateRoomMessage(roomName, maxMembers), createObjectCallback(listener, Room.class));
    }

    public final void joinRoom(@NotNull String roomId, @NotNull String roomPwd, @NotNull SocketCallback listener) {
        Intrinsics.checkParameterIsNotNull(roomId, "roomId");
        Intrinsics.checkParameterIsNotNull(roomPwd, "roomPwd");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        SignalService.INSTANCE.sendMessage(SignalMessageFactory.INSTANCE.createJoinRoomMessage(roomId, roomPwd), createResultCallback(listener));
    }

    public final void joinRoom(@NotNull String roomId, @NotNull String roomPwd, @NotNull ErrorCallback listener) {
        Intrinsics.checkParameterIsNotNull(roomId, "roomId");
        Intrinsics.checkParameterIsNotNull(roomPwd, "roomPwd");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // Likewise, the SocketCallback overload gets a result callback and this ErrorCallback
        // overload gets a void callback.
        SignalService.INSTANCE.sendMessage(SignalMessageFactory.INSTANCE.createJoinRoomMessage(roomId, roomPwd), createVoidCallback(listener));
    }

    public final void leaveRoom(@NotNull String roomId, @NotNull ErrorCallback listener) {
        Intrinsics.checkParameterIsNotNull(roomId, "roomId");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        SignalService.INSTANCE.sendMessage(SignalMessageFactory.INSTANCE.createLeaveRoomMessage(roomId), createVoidCallback(listener));
    }

    public final void sendCandidate(@NotNull List<String> receivers, int label, @NotNull String id, @NotNull String candidate) {
        Intrinsics.checkParameterIsNotNull(receivers, "receivers");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(candidate, "candidate");
        // Label, id and candidate text go into one Candidate payload, sent with a null callback
        // like offer, answer, remote fps, stream toggles and bye.
        SignalService.INSTANCE.sendMessage(
                SignalMessageFactory.INSTANCE.createCandidateMessage(receivers, new Candidate(label, id, candidate))
        );
    }

    public final void sendCandidateRemoval(
            @NotNull List<String> receivers,
            int label,
            @NotNull String id,
            @NotNull String candidate
    ) {
        Intrinsics.checkParameterIsNotNull(receivers, "receivers");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(candidate, "candidate");
        SignalService.INSTANCE.sendMessage(
                SignalMessageFactory.INSTANCE.createCandidateRemovalMessage(
                        receivers,
                        new Candidate(label, id, candidate)
                )
        );
    }

    public final void sendRemoteFps(@NotNull String receiver, float remoteFps) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver");
        SignalService.INSTANCE.sendMessage(
                SignalMessageFactory.INSTANCE.createRemoteFpsMessage(
                        receiver,
                        new RemoteFps(remoteFps)
                )
        );
    }

    public final void enableUserStream(@NotNull String receiver, @NotNull String media, boolean enable) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver");
        Intrinsics.checkParameterIsNotNull(media, "media");
        SignalService.INSTANCE.sendMessage(
                SignalMessageFactory.INSTANCE.createEnableUserStreamMessage(
                        receiver,
                        new EnableUserStream(media, enable)
                )
        );
    }

    public final void getRoomMembers(@NotNull String roomId, @NotNull MessageCallback<Users> listener) {
        Intrinsics.checkParameterIsNotNull(roomId, "roomId");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // The reply is read as Users.
        SignalService.INSTANCE.sendMessage(SignalMessageFactory.INSTANCE.createRoomMembersMessage(roomId), createObjectCallback(listener, Users.class));
    }

    public final void sendBye() {
        SignalService.INSTANCE.sendMessage(SignalMessageFactory.INSTANCE.createByeMessage());
    }

    private final void sendMessage(BaseMessage message, MessageCallback<BaseMessage> callback) {
        // Timeout and retry come from the message itself; the factory sets the timeout to 10000
        // but never sets retry.
        this.send(message, message.getTimeout(), message.getRetry(), callback);
    }

    private final void sendMessage(BaseMessage message) {
        // Same send with a null callback, used by every send method here that takes no listener.
        this.send(message, message.getTimeout(), message.getRetry(), null);
    }
}
