/*
 * Four lifecycle states of WebSocketSession, from DISCONNECT through CONNECTED and back.
 */
package com.welvodor.websocket;

public enum ConnectionState {
    DISCONNECT,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
