/*
 * Builds each outgoing signalling message as a BaseMessage through the inherited helpers, each
 * with a message type, a JSON payload from objectToJsonElement and the shared timeout of 10000.
 * Register, create room, join, room members and leave go through createSendSystemMessage, and bye
 * goes to the whole room through createSendRoomAllMessage. Offer, answer, candidate, candidate
 * removal and the two custom messages go to listed receivers through createSendMessage. The single
 * instance uses SignalService's Gson, and SignalService supplies from and sid through init(from,
 * sid), which the register message relies on through getSid().
 */
package com.welvodor.signalservice;

import com.google.gson.JsonObject;
import com.welvodor.signalservice.model.Candidate;
import com.welvodor.signalservice.model.CreateRoom;
import com.welvodor.signalservice.model.EnableUserStream;
import com.welvodor.signalservice.model.JoinRoom;
import com.welvodor.signalservice.model.LeaveRoom;
import com.welvodor.signalservice.model.RemoteFps;
import com.welvodor.signalservice.model.Room;
import com.welvodor.signalservice.model.Sdp;
import com.welvodor.websocket.common.BaseMessageFactory;
import com.welvodor.websocket.common.MessageTypeEnum;
import com.welvodor.websocket.common.TopicEnum;
import com.welvodor.websocket.model.BaseCustomContent;
import com.welvodor.websocket.model.BaseMessage;
import com.welvodor.websocket.model.Register;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class SignalMessageFactory extends BaseMessageFactory {
    /**
     * Created during class initialization, before the timeout assignment below runs, so the
     * constructor must not read timeout: at that point it would still be 0.
     */
    public static final SignalMessageFactory INSTANCE = new SignalMessageFactory();

    /**
     * Applied to every message built here; nothing in this class changes it.
     */
    private static long timeout = 10000;

    public final long getTimeout() {
        return timeout;
    }

    private SignalMessageFactory() {
        // Payload objects are converted with the Gson that SignalService.getGson() returns, so the
        // JSON follows that Gson's settings.
        super(SignalService.INSTANCE.getGson());
    }

    @NotNull
    public final BaseMessage createRegisterMessage() {
        // The payload wraps getSid(), the session id the base factory holds from init; whatever
        // getSid() returns when this runs is what gets sent.
        BaseMessage baseMessage = createSendSystemMessage(
                MessageTypeEnum.TYPE_REGISTER,
                objectToJsonElement(new Register(getSid()))
        );
        // The timeout is set on the built message rather than passed in; SignalService reads it
        // back with getTimeout() when sending.
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createByeMessage() {
        // Addressed to everyone in the room with an empty JSON object as payload, so the message
        // type alone carries the meaning.
        BaseMessage baseMessage = createSendRoomAllMessage(MessageTypeEnum.TYPE_BYE, new JsonObject());
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createCreateRoomMessage(@NotNull String roomName, int maxMembers) {
        // checkParameterIsNotNull throws at once on a null argument, before any message is built;
        // every method here that takes object parameters starts with these checks.
        Intrinsics.checkParameterIsNotNull(roomName, "roomName");
        BaseMessage baseMessage = createSendSystemMessage(
                MessageTypeEnum.TYPE_CREATE_ROOM,
                objectToJsonElement(new CreateRoom(roomName, maxMembers))
        );
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createCandidateRemovalMessage(@NotNull List<String> receives, @NotNull Candidate candidate) {
        Intrinsics.checkParameterIsNotNull(receives, "receives");
        Intrinsics.checkParameterIsNotNull(candidate, "candidate");
        // Uses the same Candidate payload as createCandidateMessage; only the message type tells
        // removal apart from addition.
        BaseMessage baseMessage = createSendMessage(
                receives,
                MessageTypeEnum.TYPE_CANDIDATE_REMOVAL,
                objectToJsonElement(candidate)
        );
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createJoinRoomMessage(@NotNull String roomId, @NotNull String roomPwd) {
        Intrinsics.checkParameterIsNotNull(roomId, "roomId");
        Intrinsics.checkParameterIsNotNull(roomPwd, "roomPwd");
        BaseMessage baseMessage = createSendSystemMessage(
                MessageTypeEnum.TYPE_JOIN_ROOM,
                objectToJsonElement(new JoinRoom(roomId, roomPwd))
        );
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createRoomMembersMessage(@NotNull String roomId) {
        Intrinsics.checkParameterIsNotNull(roomId, "roomId");
        // Only the room id is filled in; the other two Room fields are sent as empty strings.
        BaseMessage baseMessage = createSendSystemMessage(
                MessageTypeEnum.TYPE_ROOM_MEMBERS,
                objectToJsonElement(new Room(roomId, "", ""))
        );
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createLeaveRoomMessage(@NotNull String roomId) {
        Intrinsics.checkParameterIsNotNull(roomId, "roomId");
        BaseMessage baseMessage = createSendSystemMessage(
                MessageTypeEnum.TYPE_LEAVE_ROOM,
                objectToJsonElement(new LeaveRoom(roomId))
        );
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createOfferMessage(@NotNull List<String> receivers, @NotNull Sdp sdp) {
        Intrinsics.checkParameterIsNotNull(receivers, "receivers");
        Intrinsics.checkParameterIsNotNull(sdp, "sdp");
        BaseMessage baseMessage = createSendMessage(receivers, MessageTypeEnum.TYPE_OFFER, objectToJsonElement(sdp));
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createAnswerMessage(@NotNull String receiver, @NotNull Sdp sdp) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver");
        Intrinsics.checkParameterIsNotNull(sdp, "sdp");
        // An answer goes to one peer, so the single receiver is wrapped in a one-element list for
        // createSendMessage, whereas an offer accepts several receivers.
        BaseMessage baseMessage = createSendMessage(
                kotlin.collections.CollectionsKt.listOf(new String[]{receiver}),
                MessageTypeEnum.TYPE_ANSWER,
                objectToJsonElement(sdp)
        );
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createCandidateMessage(@NotNull List<String> receives, @NotNull Candidate candidate) {
        Intrinsics.checkParameterIsNotNull(receives, "receives");
        Intrinsics.checkParameterIsNotNull(candidate, "candidate");
        BaseMessage baseMessage = createSendMessage(
                receives,
                MessageTypeEnum.TYPE_CANDIDATE,
                objectToJsonElement(candidate)
        );
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createRemoteFpsMessage(@NotNull String receiver, @NotNull RemoteFps remoteFps) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver");
        Intrinsics.checkParameterIsNotNull(remoteFps, "remoteFps");
        // Custom messages are nested: the payload is first paired with a topic in
        // BaseCustomContent, and that wrapper becomes the content of a generic TYPE_MESSAGE. The
        // topic, not the message type, distinguishes this from the enable-user-stream message.
        BaseCustomContent baseCustomContent = new BaseCustomContent(
                TopicEnum.TOPIC_REMOTE_FPS,
                objectToJsonElement(remoteFps)
        );
        BaseMessage baseMessage = createSendMessage(
                kotlin.collections.CollectionsKt.listOf(new String[]{receiver}),
                MessageTypeEnum.TYPE_MESSAGE,
                objectToJsonElement(baseCustomContent)
        );
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }

    @NotNull
    public final BaseMessage createEnableUserStreamMessage(@NotNull String receiver, @NotNull EnableUserStream enableUserStream) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver");
        Intrinsics.checkParameterIsNotNull(enableUserStream, "enableUserStream");
        // Same nesting as createRemoteFpsMessage, with TOPIC_ENABLE_USER_STREAM, sent to a single
        // receiver.
        BaseCustomContent baseCustomContent = new BaseCustomContent(
                TopicEnum.TOPIC_ENABLE_USER_STREAM,
                objectToJsonElement(enableUserStream)
        );
        BaseMessage baseMessage = createSendMessage(
                kotlin.collections.CollectionsKt.listOf(new String[]{receiver}),
                MessageTypeEnum.TYPE_MESSAGE,
                objectToJsonElement(baseCustomContent)
        );
        baseMessage.setTimeout(SignalMessageFactory.INSTANCE.getTimeout());
        return baseMessage;
    }
}
