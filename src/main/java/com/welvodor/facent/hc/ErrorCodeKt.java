/*
 * Holds the integer result codes that callbacks such as ActionCallback.onError receive. Zero means
 * success, five-digit ERROR_ codes sit in the 10000 range, and seven-digit SERVER_ERROR_ codes sit
 * in the 1000000 and 2000000 ranges. Every constant has a matching static getter, and the private
 * constants can be read only through their getters.
 */
package com.welvodor.facent.hc;

public final class ErrorCodeKt {
    /**
     * Getters read the field at run time. The public fields are constant expressions, so Java
     * copies their values into calling classes at compile time, and changing one needs those
     * callers rebuilt.
     */
    public static final int getERROR_ALREADY_CONNECTED() {
        return ERROR_ALREADY_CONNECTED;
    }

    public static final int getERROR_INTERNAL() {
        return ERROR_INTERNAL;
    }

    public static final int getERROR_LEAVE_ROOM() {
        return ERROR_LEAVE_ROOM;
    }

    public static final int getERROR_MESSAGE_TIMEOUT() {
        return ERROR_MESSAGE_TIMEOUT;
    }

    public static final int getERROR_SIGNAL_CONNECT() {
        return ERROR_SIGNAL_CONNECT;
    }

    public static final int getERROR_SIGNAL_WHEN_CREATE_ROOM() {
        return ERROR_SIGNAL_WHEN_CREATE_ROOM;
    }

    public static final int getERROR_SIGNAL_WHEN_JOIN_ROOM() {
        return ERROR_SIGNAL_WHEN_JOIN_ROOM;
    }

    public static final int getSERVER_ERROR_CREATE_ROOM() {
        return SERVER_ERROR_CREATE_ROOM;
    }

    public static final int getSERVER_ERROR_EMPTY_PLATFORM() {
        return SERVER_ERROR_EMPTY_PLATFORM;
    }

    public static final int getSERVER_ERROR_EMPTY_TOKEN() {
        return SERVER_ERROR_EMPTY_TOKEN;
    }

    public static final int getSERVER_ERROR_INVALID_CLIENT() {
        return SERVER_ERROR_INVALID_CLIENT;
    }

    public static final int getSERVER_ERROR_INVALID_MESSAGE_TYPE() {
        return SERVER_ERROR_INVALID_MESSAGE_TYPE;
    }

    public static final int getSERVER_ERROR_INVALID_PLATFORM() {
        return SERVER_ERROR_INVALID_PLATFORM;
    }

    public static final int getSERVER_ERROR_INVALID_ROOMID() {
        return SERVER_ERROR_INVALID_ROOMID;
    }

    public static final int getSERVER_ERROR_INVALID_ROOM_PWD() {
        return SERVER_ERROR_INVALID_ROOM_PWD;
    }

    public static final int getSERVER_ERROR_INVALID_TIMESTAMP() {
        return SERVER_ERROR_INVALID_TIMESTAMP;
    }

    public static final int getSERVER_ERROR_INVALID_TOKEN() {
        return SERVER_ERROR_INVALID_TOKEN;
    }

    public static final int getSERVER_ERROR_INVALID_TO_USERID() {
        return SERVER_ERROR_INVALID_TO_USERID;
    }

    public static final int getSERVER_ERROR_INVALID_USERID() {
        return SERVER_ERROR_INVALID_USERID;
    }

    public static final int getSERVER_ERROR_SERVER_ERROR() {
        return SERVER_ERROR_SERVER_ERROR;
    }

    public static final int getSUCCESS_CODE() {
        return SUCCESS_CODE;
    }

    /**
     * Zero is the only success value, and ActionResultHandler sends it whenever the operation
     * reports true.
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * The ERROR_ codes run from 10003 to 10009, one per constant. ERROR_LEAVE_ROOM is also the
     * code for every false result in ActionResultHandler.
     */
    private static final int ERROR_LEAVE_ROOM = 10003;
    private static final int ERROR_SIGNAL_CONNECT = 10004;
    public static final int ERROR_INTERNAL = 10005;
    public static final int ERROR_ALREADY_CONNECTED = 10006;
    public static final int ERROR_SIGNAL_WHEN_CREATE_ROOM = 10007;
    public static final int ERROR_SIGNAL_WHEN_JOIN_ROOM = 10008;
    private static final int ERROR_MESSAGE_TIMEOUT = 10009;
    /**
     * The 1000000 range holds the server codes for token, timestamp, user, message type, platform
     * and client checks, one value per constant.
     */
    private static final int SERVER_ERROR_INVALID_TOKEN = 1000001;
    private static final int SERVER_ERROR_INVALID_TIMESTAMP = 1000002;
    private static final int SERVER_ERROR_SERVER_ERROR = 1000003;
    private static final int SERVER_ERROR_INVALID_USERID = 1000005;
    private static final int SERVER_ERROR_INVALID_MESSAGE_TYPE = 1000006;
    private static final int SERVER_ERROR_INVALID_TO_USERID = 1000007;
    private static final int SERVER_ERROR_EMPTY_TOKEN = 1000008;
    private static final int SERVER_ERROR_EMPTY_PLATFORM = 1000009;
    private static final int SERVER_ERROR_INVALID_PLATFORM = 1000010;
    private static final int SERVER_ERROR_INVALID_CLIENT = 1000011;
    /**
     * The 2000000 range holds the room-related server codes for room creation, room id and room
     * password.
     */
    private static final int SERVER_ERROR_CREATE_ROOM = 2000002;
    private static final int SERVER_ERROR_INVALID_ROOMID = 2000003;
    private static final int SERVER_ERROR_INVALID_ROOM_PWD = 2000004;
}
