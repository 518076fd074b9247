/*
 * Turns a Response envelope into SocketCallback events. Code 0 calls onOpen, and any other code
 * calls onClose with the server's code and message. Parse failures and exceptions call onClose
 * with -1 and the error text, and a timeout calls onClose(-1, "send timeout").
 */
package com.welvodor.websocket;

import com.welvodor.websocket.model.Response;

public final class ResultCallback implements MessageCallback {

    public final WebSocketClient client;
    public final SocketCallback listener;

    public ResultCallback(WebSocketClient client, SocketCallback listener) {
        this.client = client;
        this.listener = listener;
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
                listener.onClose(result.getCode(), result.getMsg());
            } else {
                listener.onOpen();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(String error) {
        listener.onClose(-1, error);
    }

    @Override
    public void onTimeout() {
        listener.onClose(-1, "send timeout");
    }

}
