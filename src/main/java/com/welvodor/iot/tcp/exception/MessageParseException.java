package com.welvodor.iot.tcp.exception;

/**
 * A received frame could not be read: shorter than its header, a length field that does not
 * match the frame, or a body that runs past the end.
 */
public class MessageParseException extends Exception {

    public MessageParseException(String message) {
        super(message);
    }

    public MessageParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
