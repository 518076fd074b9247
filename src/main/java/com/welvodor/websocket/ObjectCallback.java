/*
 * Unpacks a Response envelope into a single dataClass object for the wrapped callback. The client
 * serializes the reply and Gson parses it into Response. Only code 0 with data that parses to a
 * non-null object reaches onResponse. Every other outcome goes to onFailure as a text message, and
 * that includes an exception thrown by the wrapped callback itself.
 */
package com.welvodor.websocket;

import com.welvodor.websocket.model.Response;

public final class ObjectCallback implements MessageCallback {

    public final WebSocketClient client;

    public final Class dataClass;

    public final MessageCallback callback;

    public ObjectCallback(WebSocketClient client, Class dataClass, MessageCallback callback) {
        this.client = client;
        this.dataClass = dataClass;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object obj) {
        try {
            Response result = client.getGson().fromJson(client.serialize(obj), Response.class);
            if (result == null) {
                onFailure("convert string(" + obj + ") to class Response failed");
                return;
            }
            if (result.getCode() != 0) {
                // For example, code 2 with msg "expired" gives onFailure("expired, code 2").
                onFailure(result.getMsg() + ", code " + result.getCode());
                return;
            }
            // Absent data makes Gson return null, which is handled below.
            Object data = client.getGson().fromJson(result.getData(), dataClass);
            if (data != null) {
                callback.onResponse(data);
            } else {
                onFailure("convert data(" + result.getData() + " to class(" + dataClass.getSimpleName() + ") failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onFailure(error);
    }

    @Override
    public void onTimeout() {
        callback.onTimeout();
    }

}
