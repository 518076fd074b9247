/*
 * Gives each file transfer type a fixed short code: FTP 0, GFTP 1.
 */
package iot.tcp.type;

public enum FileTransferType
{
    FTP(0),
    GFTP(1);

    public short code = 0;

    FileTransferType(int code)
    {
        this.code = (short) code;
    }

    public short getCode()
    {
        return code;
    }

}
