/*
 * Lists the result codes, each pairing a short numeric code with a text label that the getters
 * read back.
 */
package com.welvodor.iot.tcp.model;

public enum RDTErrorCode {
    OK(0x0, "OK"),
    ELEV_NO_ERROR(0x1,"ELEV_NO_ERROR"),
    CTRL_COMMUNICATE_ERROR(0x2, "CTRL_COMMUNICATE_ERROR"),
    IP_CONNET_FAILED(0x3, "IP_CONNET_FAILED"),
    NO_RSP(0x4,"NO_RSP"),
    INIT_FAILED(0x5,"INIT_FAILED");

    RDTErrorCode(Integer code, String value) {
        // Converts the Integer through its decimal string, so a value outside the short range
        // would throw NumberFormatException while the enum initializes.
        this.code=Short.parseShort(code.toString());
        this.value=value;
    }
    private short code;
    private String value;

    public short getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
