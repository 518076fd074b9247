/*
 * Builds outgoing BaseMessage envelopes. Every message is stamped with the sender id, platform and
 * Gson held here, and gets a fresh serial id and the current time. The room-wide and system
 * helpers only fix the receiver list before delegating to createSendMessage. Call init or setFrom
 * before sending, because from starts out empty.
 */
package com.welvodor.websocket.common;

import kotlin.jvm.internal.Intrinsics;
import com.welvodor.websocket.model.BaseMessage;
import com.welvodor.websocket.model.Options;
import com.welvodor.websocket.model.Platform;

import kotlin.collections.CollectionsKt;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class BaseMessageFactory {

    @NotNull
    private Gson gson;

    /**
     * Counter appended to each serial id; it is pre-incremented, so the first id ends in -10001.
     */
    private int serialNumber = 10000;

    @NotNull
    private String from = "";

    @NotNull
    private String sid = "";

    @NotNull
    private Platform platform = Platform.ANDROID;

    public BaseMessageFactory(@NotNull Gson gson) {
        this.gson = gson;
    }

    /**
     * Options is a fresh default instance and the timestamp is wall-clock milliseconds at
     * creation.
     */
    @NotNull
    public final BaseMessage createSendMessage(@NotNull List<String> receivers, @NotNull MessageTypeEnum type, @NotNull JsonElement jsonElement) {

        return new BaseMessage(from,
                receivers,
                getSerialNumber(),
                platform,
                new Options(),
                type,
                jsonElement,
                System.currentTimeMillis());

    }

    @NotNull
    public final BaseMessage createSendRoomAllMessage(@NotNull MessageTypeEnum type, @NotNull JsonElement jsonElement) {


        // Addresses the message to the single receiver "@all".
        return createSendMessage(CollectionsKt.listOf(new String[]{CommonConstantsKt.getUSER_ROOM_ALL()}),type,jsonElement);


    }


    @NotNull
    public final BaseMessage createSendSystemMessage(@NotNull MessageTypeEnum type, @NotNull JsonElement jsonElement) {


        return createSendMessage(CollectionsKt.listOf(new String[]{CommonConstantsKt.getUSER_SYSTEM()}),type,jsonElement);


    }

    /**
     * Synchronized so that concurrent callers never get the same counter value. The random UUID
     * prefix makes ids from separate factory instances, whose counters restart at 10000, unlikely
     * to collide.
     */
    @NotNull
    public final synchronized String getSerialNumber() {

        return UUID.randomUUID().toString() + "-" + (++serialNumber);
    }


    public final void init(@NotNull String from,@NotNull String sid) {
        this.from = from;
        this.sid = sid;
    }

    public final void setFrom(@NotNull String from) {
        this.from = from;
    }

    public final void setPlatform(@NotNull Platform platform) {
        this.platform = platform;
    }

    public final void setSid(@NotNull String sid) {
        this.sid = sid;
    }

    public final void setGson(@NotNull Gson gson) {
        this.gson = gson;
    }

    @NotNull
    public final String getFrom() {
        return from;
    }

    @NotNull
    public final Platform getPlatform() {
        return platform;
    }

    @NotNull
    public final String getSid() {
        return sid;
    }

    /**
     * Converts any object to a tree with the current Gson, ready to pass as the content argument
     * of the create methods.
     */
    @NotNull
    public final JsonElement objectToJsonElement(@NotNull Object any) {

        JsonElement jsonElement = gson.toJsonTree(any);

        Intrinsics.checkExpressionValueIsNotNull(jsonElement,"gson.toJsonTree(any)");

        return jsonElement;
    }


    @NotNull
    public final Gson getGson() {
        return gson;
    }

}
