/*
 * Update notice parsed from received bytes: parseBody reads eight fields in a fixed order, each
 * placed at index and then skipped by its length. Because it is Parcelable, it can be handed on as
 * raw bytes plus type, and the Parcel constructor parses them again, so the receiving side gets
 * the same fields without a separate field-by-field encoding.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.ServerConnectionInfoPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

/**
 * 0x21 software update: type (1 this app, 2 media app, 3 other), name (32), version (9), file
 * name (64), server path (128), file MD5 (32), file length, download server. Parcelled as its
 * frame and parsed again.
 */
public class CdSoftwareUpdateNotify extends AbstractReqPackage {

    private ShortPdu softType;
    private StringPdu softwareName;
    private StringPdu softwareVersion;
    private StringPdu fileName;
    private StringPdu filePath;
    private StringPdu fileMd5;
    private LongPdu fileLength;
    private ServerConnectionInfoPdu serverConnectionInfo;

    public CdSoftwareUpdateNotify(byte[] data) {
        super(data);
    }

    public CdSoftwareUpdateNotify(Parcel in) {
        super(in);
        // Rebuilds every field from the parcelled frame; a failure is wrapped in
        // IllegalStateException because a Parcelable creator cannot throw the checked
        // MessageParseException.
        try {
            parse();
        } catch (MessageParseException e) {
            throw new IllegalStateException(e);
        }
    }

    public ShortPdu getSoftType() {
        return softType;
    }

    public StringPdu getSoftwareName() {
        return softwareName;
    }

    public StringPdu getSoftwareVersion() {
        return softwareVersion;
    }

    public StringPdu getFileName() {
        return fileName;
    }

    public StringPdu getFilePath() {
        return filePath;
    }

    public StringPdu getFileMd5() {
        return fileMd5;
    }

    public LongPdu getFileLength() {
        return fileLength;
    }

    public ServerConnectionInfoPdu getServerConnectionInfo() {
        return serverConnectionInfo;
    }

    @Override
    public void constructBody(byte[] data) {
    }

    @Override
    public void parseBody() throws MessageParseException {
        // Order and widths must match the sender exactly: the text widths 32, 9, 64, 128 and 32
        // add up to 265, so the file length starts 265 bytes after the end of softType.
        softType = new ShortPdu(index, data);
        index += softType.getLength();
        softwareName = new StringPdu(32, index, data);
        index += softwareName.getLength();
        softwareVersion = new StringPdu(9, index, data);
        index += softwareVersion.getLength();
        fileName = new StringPdu(64, index, data);
        index += fileName.getLength();
        filePath = new StringPdu(128, index, data);
        index += filePath.getLength();
        fileMd5 = new StringPdu(32, index, data);
        index += fileMd5.getLength();
        fileLength = new LongPdu(index, data);
        index += fileLength.getLength();
        serverConnectionInfo = new ServerConnectionInfoPdu(index, data);
        index += serverConnectionInfo.getLength();
    }

    @Override
    public int getMsgLength() {
        // Returns 0; instances come only from received or parcelled bytes.
        return 0;
    }

    @Override
    public String toString() {
        return "CdSoftwareUpdateNotify [softType=" + softType + ", softwareName=" + softwareName + ", softwareVersion=" + softwareVersion
                + ", fileName=" + fileName + ", filePath=" + filePath + ", fileMd5=" + fileMd5 + ", fileLength=" + fileLength
                + ", server=" + serverConnectionInfo + "]";
    }

    /**
     * Parcel uses this creator to rebuild instances; createFromParcel goes through the parsing
     * constructor, so fields are filled on arrival.
     */
    public static final Parcelable.Creator<CdSoftwareUpdateNotify> CREATOR = new Parcelable.Creator<CdSoftwareUpdateNotify>() {
        @Override
        public CdSoftwareUpdateNotify createFromParcel(Parcel in) {
            return new CdSoftwareUpdateNotify(in);
        }

        @Override
        public CdSoftwareUpdateNotify[] newArray(int size) {
            return new CdSoftwareUpdateNotify[size];
        }
    };
}
