/*
 * Adapts a raw reply into one object. The client serializes the reply, and its Gson parses the
 * whole text into dataClass, with no response envelope and no code check. The result goes on as
 * is, even when it is null. Any exception, including one thrown by the wrapped callback, becomes
 * onFailure with the exception's message.
 */
package com.welvodor.websocket;

public final class ConvertCallback implements MessageCallback {

    public final WebSocketClient client;

    public final MessageCallback callback;

    public final Class dataClass;

    public ConvertCallback(WebSocketClient client, MessageCallback callback, Class dataClass) {
        this.client = client;
        this.callback = callback;
        this.dataClass = dataClass;
    }

    @Override
    public void onResponse(Object obj) {
        try {
            Object data = client.getGson().fromJson(client.serialize(obj), dataClass);
            callback.onResponse(data);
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
