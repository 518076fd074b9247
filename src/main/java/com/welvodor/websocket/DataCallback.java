/*
 * Unpacks a Response envelope for a DataListener. The client serializes the reply and Gson parses
 * it into Response. Code 0 parses the data into dataClass and calls onSuccess, and any other code
 * calls onError with the server's code and text. Local problems such as a null envelope, null data
 * or an exception reach onError with code -1, and timeouts reach onTimeout.
 */
package com.welvodor.websocket;

import com.welvodor.websocket.model.Response;

public final class DataCallback implements MessageCallback {

    public final WebSocketClient client;
    public final DataListener listener;
    public final Class dataClass;

    public DataCallback(WebSocketClient client, DataListener listener, Class dataClass) {
        this.client = client;
        this.listener = listener;
        this.dataClass = dataClass;
    }

    @Override
    public void onResponse(Object obj) {
        try {
            Response result = client.getGson().fromJson(client.serialize(obj), Response.class);
            if (result == null) {
                onFailure("convert string(" + obj + ") to class Response failed");
                return;
            }
            // For example, code 3 with msg "denied" gives onError(3, "denied").
            if (result.getCode() != 0) {
                listener.onError(result.getCode(), result.getMsg());
            } else {
                // Gson returns null when data is absent, which sends the reply to the failure
                // branch below.
                Object data = client.getGson().fromJson(result.getData(), dataClass);
                if (data != null) {
                    listener.onSuccess(data);
                } else {
                    onFailure("convert data(" + result.getData() + " to class(" + dataClass.getSimpleName() + ") failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(String error) {
        listener.onError(-1, error);
    }

    @Override
    public void onTimeout() {
        listener.onTimeout();
    }

}
