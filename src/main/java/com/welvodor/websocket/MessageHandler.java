/*
 * Handler type that WebSocketClient registers on its session; it takes one message and returns a
 * boolean.
 */
package com.welvodor.websocket;

public interface MessageHandler<T> {

    boolean handler(T msg);

}
