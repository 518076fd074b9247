/*
 * Holds one room session's state and drives the signalling service singleton for it. The
 * constructor builds eight handlers, each holding this manager, and they read rtcListener and the
 * listener lists whenever a message arrives, so a later change applies to later messages. connect
 * installs the chain ConnectRetryHandler, then RoomConnectListener, then the caller's listener;
 * that chain registers the handlers on connect and removes them on disconnect. The join and create
 * callbacks write the room id and password, and exitRoom and reset clear them.
 */
package com.welvodor.facent;

import com.welvodor.facent.hc.ErrorCodeKt;
import com.welvodor.signalservice.SignalService;
import com.welvodor.signalservice.model.User;
import com.welvodor.websocket.ConnectListener;
import com.welvodor.websocket.Defaults;
import com.welvodor.websocket.MessageHandler;
import com.welvodor.websocket.WebSocketClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class RoomManager {
    @Nullable
    private PeerSignalListener rtcListener;
    @Nullable
    private String roomId;
    @Nullable
    private String roomPwd;
    /**
     * Each entry receives a user id, the room count and the member list. Both listener lists are
     * cleared on disconnect and on reset, so listeners must be added again after a reconnect.
     */
    private final List<Function3<? super String, ? super Integer, ? super List<User>, Unit>> userListeners;
    private final List<Function3<? super String, ? super Boolean, ? super List<User>, Unit>> streamListeners;
    /**
     * The handlers are created once and reused, so registerHandlers and unregisterHandlers pass
     * the same instances.
     */
    private final RemoteSdpHandler roomStateHandler;
    private final SdpHandler sdpHandler;
    private final RemoteCandidateHandler remoteCandidateHandler;
    private final LocalCandidateHandler localCandidateHandler;
    private final RoomUsersHandler usersHandler;
    private final RoomMembersHandler roomInfoHandler;
    private final RemoteFpsHandler roomStatusHandler;
    private final UserStreamHandler streamHandler;

    @NotNull
    private SignalSender memberStore;

    /**
     * rtcListener may be null; handlers then drop the messages meant for it until setRtcListener
     * supplies one.
     */
    public RoomManager(@Nullable PeerSignalListener rtcListener) {
        this.rtcListener = rtcListener;
        memberStore = new SignalSenderImpl();
        userListeners = new ArrayList<>();
        streamListeners = new ArrayList<>();
        roomStateHandler = new RemoteSdpHandler(this);
        sdpHandler = new SdpHandler(this);
        remoteCandidateHandler = new RemoteCandidateHandler(this);
        localCandidateHandler = new LocalCandidateHandler(this);
        usersHandler = new RoomUsersHandler(this);
        roomInfoHandler = new RoomMembersHandler(this);
        roomStatusHandler = new RemoteFpsHandler(this);
        streamHandler = new UserStreamHandler(this);
    }

    /**
     * Returns the live list, so RoomConnectListener and RoomUsersHandler read and clear the same
     * contents.
     */
    List<Function3<? super String, ? super Integer, ? super List<User>, Unit>> getUserListeners() {
        return userListeners;
    }

    List<Function3<? super String, ? super Boolean, ? super List<User>, Unit>> getStreamListeners() {
        return streamListeners;
    }

    @NotNull
    public final SignalSender getMemberStore() {
        return memberStore;
    }

    public final void setMemberStore(@NotNull SignalSender memberStore) {
        this.memberStore = memberStore;
    }

    @Nullable
    public final String getRoomId() {
        return roomId;
    }

    public final void setRoomId(@Nullable String id) {
        this.roomId = id;
    }

    @Nullable
    public final PeerSignalListener getRtcListener() {
        return rtcListener;
    }

    public final void setRtcListener(@Nullable PeerSignalListener listener) {
        this.rtcListener = listener;
    }

    @Nullable
    public final String getRoomPwd() {
        return roomPwd;
    }

    public final void setRoomPwd(@Nullable String pwd) {
        this.roomPwd = pwd;
    }


    /**
     * Both queries read the shared SignalService state, so every RoomManager gives the same
     * answer.
     */
    public final boolean isConnecting() {
        return SignalService.INSTANCE.isConnecting();
    }

    public final boolean isConnected() {
        return SignalService.INSTANCE.isConnected();
    }

    void registerHandlers() {
        SignalService.INSTANCE.addHandlers(
                kotlin.collections.CollectionsKt.listOf(new MessageHandler[]{
                        roomStateHandler,
                        sdpHandler,
                        remoteCandidateHandler,
                        localCandidateHandler,
                        usersHandler,
                        roomInfoHandler,
                        roomStatusHandler,
                        streamHandler
                })
        );
    }

    /**
     * Removes the same instances that registerHandlers added; it is called from
     * RoomConnectListener.onDisconnected.
     */
    void unregisterHandlers() {
        SignalService.INSTANCE.removeHandlers(
                kotlin.collections.CollectionsKt.listOf(new MessageHandler[]{
                        roomStateHandler,
                        sdpHandler,
                        remoteCandidateHandler,
                        localCandidateHandler,
                        usersHandler,
                        roomInfoHandler,
                        roomStatusHandler,
                        streamHandler
                })
        );
    }

    /**
     * Clears the listeners and room state, then disconnects; unlike exitRoom, it sends no leave
     * request.
     */
    public final void reset() {
        userListeners.clear();
        streamListeners.clear();
        roomId = null;
        roomPwd = null;
        SignalService.INSTANCE.disconnect();
    }

    /**
     * Nothing is stored here. JoinRoomCallback stores the id and password only when the join
     * opens, so a failed join leaves the previous values.
     */
    public final void joinRoom(
            @NotNull String id, @NotNull String pwd,
            @NotNull Function2<? super Integer, ? super String, Unit> callback
    ) {
        SignalService.INSTANCE.joinRoom(
                id, pwd, new JoinRoomCallback(
                        this, id, pwd, callback
                )
        );
    }

    /**
     * The id and password are cleared whether the leave succeeds, fails or is never sent, so local
     * state does not wait for the server. With no room, the callback at once gets false and a
     * fixed reason.
     */
    public final void exitRoom(@Nullable Function2<? super Boolean, ? super String, Unit> callback) {
        String id = roomId;
        if (id != null) {
            SignalService.INSTANCE.leaveRoom(id, new ExitRoomCallback(callback));
        } else if (callback != null) {
            callback.invoke(false, "local room cache is null");
        }
        roomId = null;
        roomPwd = null;
    }

    /**
     * Each call replaces the service's connect listener with a fresh chain, so the retry count
     * starts at zero and only the latest ssListener is notified.
     */
    public final void connect(@Nullable SsConnectListener ssListener) {
        SignalService.INSTANCE.setConnectListener(
                new ConnectRetryHandler(
                        new RoomConnectListener(
                                this,
                                ssListener
                        )
                )
        );
    }

    /**
     * The new room's id and password are recorded only when CreateRoomCallback.onSuccess runs.
     */
    public final void createRoom(
            int maxCount,
            @NotNull Function2<? super Integer, ? super String, Unit> callback
    ) {
        SignalService.INSTANCE.createRoom("", maxCount,
                new CreateRoomCallback(
                        this,
                        callback
                ));
    }

    /**
     * With no current room, the callback gets false and a null list at once, and the service is
     * not contacted.
     */
    public final void fetchRoomUsers(@NotNull Function2<? super Boolean, ? super List<User>, Unit> callback) {
        String id = roomId;
        if (id != null) {
            SignalService.INSTANCE.getRoomMembers(id, new MembersQueryCallback(callback));
        } else {
            callback.invoke(false, null);
        }
    }


    /**
     * No duplicate check is made, so a listener added twice runs twice for each user.
     */
    public final void addUserListener(@NotNull Function3<? super String, ? super Integer, ? super List<User>, Unit> listener) {
        userListeners.add(listener);
    }

    public final void addStreamListener(@NotNull Function3<? super String, ? super Boolean, ? super List<User>, Unit> listener) {
        streamListeners.add(listener);
    }


    /**
     * Turns raw socket events into SsConnectListener calls and decides whether to retry. errorCode
     * and errorMessage hold the last failure until onReconnect reports them and resets them to the
     * success code and null.
     */
    public static final class ConnectRetryHandler implements ConnectListener {
        private int retryCount;
        private final int maxRetries;
        @Nullable
        private String errorMessage;
        private int errorCode;
        private SsConnectListener connectListener;

        public ConnectRetryHandler(@NotNull SsConnectListener connectListener) {
            this.connectListener = connectListener;
            // With maxRetries at 1, the first failing close takes retryCount from 0 to 1, which
            // equals maxRetries, so it is reset to 0, the code and reason are stored and the
            // service disconnects.
            maxRetries = 1;
            errorCode = ErrorCodeKt.getSUCCESS_CODE();
        }

        public final int getRetryCount() {
            return retryCount;
        }

        public final void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public final int getMaxRetries() {
            return maxRetries;
        }

        @Nullable
        public final String getErrorMessage() {
            return errorMessage;
        }

        public final void setErrorMessage(@Nullable String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public final int getErrorCode() {
            return errorCode;
        }

        public final void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public void onOpen() {
            errorMessage = null;
            errorCode = ErrorCodeKt.getSUCCESS_CODE();
        }

        @Override
        public void onClosed(int code, @Nullable String reason) {
            // A close with the default code counts as success: the retry count is reset and the
            // caller is told it is connected. Any other code is handled as a failure.
            if (code != Defaults.getDefaultCode()) {
                handleConnectFailure(code, reason);
            } else {
                retryCount = 0;
                connectListener.onConnected();
            }
        }

        @Override
        public void onFailure(@Nullable String message) {
            // Only records the failure; the listener hears of it when onReconnect runs.
            errorMessage = message;
            errorCode = ErrorCodeKt.getERROR_SIGNAL_CONNECT();
        }

        @Override
        public void onReconnect() {
            // Reports the stored failure and then resets it, so each failure is reported once. A
            // later onReconnect with no new failure reports the success code and a null message.
            retryCount = 0;
            connectListener.onDisconnected(errorCode, errorMessage);
            errorMessage = null;
            errorCode = ErrorCodeKt.getSUCCESS_CODE();
        }

        // Gives up and disconnects once maxRetries attempts have failed, otherwise tries again.
        private void handleConnectFailure(int code, String reason) {
            if (++retryCount == maxRetries) {
                retryCount = 0;
                errorMessage = reason;
                errorCode = code;
                SignalService.INSTANCE.disconnect();
                return;
            }
            reconnect();
        }

        private void reconnect() {
            WebSocketClient.reconnect(SignalService.INSTANCE, 0L, 1, null);
        }
    }
}
