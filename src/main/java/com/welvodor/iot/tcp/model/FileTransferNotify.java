/*
 * Parses an inbound frame that carries a server connection block followed by four fixed-width text
 * fields, and exposes each one as a parsed PDU through getters. Parsing moves the inherited index
 * forward field by field, so each read starts where the previous one ended; nothing is ever
 * written back.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.ServerConnectionInfoPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

/**
 * 0x92 upload a file: FTP server, account (32), password (32), local file (128), remote
 * directory (128).
 */
public class FileTransferNotify extends AbstractReqPackage {

    private ServerConnectionInfoPdu serverConnectionInfo;
    private StringPdu downloadUserAccount;
    private StringPdu downloadUserPassword;
    private StringPdu fileName;
    private StringPdu filePath;

    public FileTransferNotify(byte[] data) {
        super(data);
    }

    public ServerConnectionInfoPdu getServerConnectionInfo() {
        return serverConnectionInfo;
    }

    public StringPdu getDownloadUserAccount() {
        return downloadUserAccount;
    }

    public StringPdu getDownloadUserPassword() {
        return downloadUserPassword;
    }

    public StringPdu getFileName() {
        return fileName;
    }

    public StringPdu getFilePath() {
        return filePath;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        // The server block comes first, and its own getLength decides where the account starts;
        // the four text fields after it use the fixed widths 32, 32, 128 and 128.
        serverConnectionInfo = new ServerConnectionInfoPdu(index, data);
        index += serverConnectionInfo.getLength();
        downloadUserAccount = new StringPdu(32, index, data);
        index += downloadUserAccount.getLength();
        downloadUserPassword = new StringPdu(32, index, data);
        index += downloadUserPassword.getLength();
        fileName = new StringPdu(128, index, data);
        index += fileName.getLength();
        filePath = new StringPdu(128, index, data);
        index += filePath.getLength();
    }

    @Override
    public int getMsgLength() {
        // Returns 0, since constructBody writes nothing for this type.
        return 0;
    }

    @Override
    public String toString() {
        // The password field is left out of this text.
        return "FileTransferNotify [server=" + serverConnectionInfo + ", account=" + downloadUserAccount
                + ", fileName=" + fileName + ", filePath=" + filePath + "]";
    }
}
