/*
 * Reports only whether a request succeeded, to an ErrorCallback. Code 0 in the parsed Response
 * calls onComplete and never reads the data. A null envelope, a nonzero code (given as "msg, code
 * N"), an exception or a timeout each call onError with a text; the timeout text is "send
 * timeout".
 */
package com.welvodor.websocket;

import com.welvodor.websocket.model.Response;

public final class VoidCallback implements MessageCallback {

    public final WebSocketClient client;

    public final ErrorCallback listener;

    public VoidCallback(WebSocketClient client, ErrorCallback listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object obj) {
        try {
            Response result = client.getGson().fromJson(client.serialize(obj), Response.class);
            if (result == null) {
                onFailure("convert string(" + obj + ") to class Response failed");
            } else if (result.getCode() != 0) {
                onFailure(result.getMsg() + ", code " + result.getCode());
            } else {
                listener.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(String error) {
        listener.onError(error);
    }

    @Override
    public void onTimeout() {
        listener.onError("send timeout");
    }

}
