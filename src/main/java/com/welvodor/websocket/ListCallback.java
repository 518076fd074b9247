/*
 * Unpacks a Response envelope whose data is a JSON array into a list of dataClass objects. A null
 * envelope, a nonzero code, absent data or a parse error each become onFailure with a text
 * message. Only code 0 with array data reaches the wrapped callback's onResponse, and an exception
 * thrown from that call is also caught and reported as a failure.
 */
package com.welvodor.websocket;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.welvodor.websocket.model.Response;

import java.util.ArrayList;
import java.util.Collection;

public final class ListCallback implements MessageCallback {

    public final WebSocketClient client;
    public final Class dataClass;
    public final MessageCallback callback;

    public ListCallback(WebSocketClient client, Class dataClass, MessageCallback callback) {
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
            // The code reaches the caller only inside the text: code 5 with msg "busy" becomes
            // onFailure("busy, code 5").
            if (result.getCode() != 0) {
                onFailure(result.getMsg() + ", code " + result.getCode());
                return;
            }
            JsonElement data = result.getData();
            if (data != null) {
                // getAsJsonArray throws IllegalStateException on a value that is not an array,
                // such as an object, and the catch below turns that into onFailure with the
                // exception message.
                JsonArray array = data.getAsJsonArray();
                if (array != null) {
                    Collection list = new ArrayList<>(array.size());
                    for (JsonElement element : array) {
                        // Each element is parsed on its own, so [{...},{...}] gives a list of size
                        // 2, and a JSON null element adds null.
                        list.add(client.getGson().fromJson(element, dataClass));
                    }
                    callback.onResponse(list);
                    return;
                }
            }
            onFailure("convert data(" + result.getData() + " to class(" + dataClass.getSimpleName() + ") failed");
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
