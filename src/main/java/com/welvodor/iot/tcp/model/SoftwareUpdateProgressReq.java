/*
 * Builds an outbound update-progress report from four fields written in a fixed order: the name at
 * width 32, the version at width 9, the result, then the progress. Setters wrap the raw values in
 * new PDUs, and getMsgLength sums the same four widths plus the 7-byte header.
 */
package com.welvodor.iot.tcp.model;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

/**
 * 0x22 update progress: name (32), version (9), result, progress in percent.
 */
public class SoftwareUpdateProgressReq extends AbstractReqPackage {

    /**
     * Empty defaults keep the frame buildable, with all four fields at their set widths, even when
     * no setter is called.
     */
    private StringPdu softwareName = new StringPdu(32, "");
    private StringPdu softwareVersion = new StringPdu(9, "");
    private ShortPdu updateResult = new ShortPdu();
    private ShortPdu updateProgress = new ShortPdu();

    public SoftwareUpdateProgressReq() {
        header.setMsgType(0x22);
    }

    public void setSoftwareName(String softwareName) {
        this.softwareName = new StringPdu(32, softwareName);
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = new StringPdu(9, softwareVersion);
    }

    public void setUpdateResult(short updateResult) {
        this.updateResult = new ShortPdu(updateResult);
    }

    public void setUpdateProgress(short updateProgress) {
        // The protocol gives progress in percent, but no range is checked here, so the caller must
        // keep it between 0 and 100.
        this.updateProgress = new ShortPdu(updateProgress);
    }

    @Override
    public void constructBody(byte[] data) {
        ByteUtils.writeBytes(data, softwareName.getBytes(), index);
        index += softwareName.getLength();
        ByteUtils.writeBytes(data, softwareVersion.getBytes(), index);
        index += softwareVersion.getLength();
        ByteUtils.writeBytes(data, updateResult.getBytes(), index);
        index += updateResult.getLength();
        ByteUtils.writeBytes(data, updateProgress.getBytes(), index);
        index += updateProgress.getLength();
    }

    @Override
    public void parseBody() throws MessageParseException {
    }

    @Override
    public int getMsgLength() {
        // Must sum the same PDUs that constructBody writes; any field added there needs its length
        // added here.
        return 7 + softwareName.getLength() + softwareVersion.getLength() + updateResult.getLength() + updateProgress.getLength();
    }

    @Override
    public String toString() {
        return "SoftwareUpdateProgressReq [softwareName=" + softwareName + ", softwareVersion=" + softwareVersion
                + ", updateResult=" + updateResult + ", updateProgress=" + updateProgress + "]";
    }
}
