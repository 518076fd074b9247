/*
 * Holds the default response code, 0, behind a static getter.
 */
package com.welvodor.websocket;

public final class Defaults {

    private static final int DEFAULT_CODE = 0;

    public static final int getDefaultCode() {
        return DEFAULT_CODE;
    }

}
