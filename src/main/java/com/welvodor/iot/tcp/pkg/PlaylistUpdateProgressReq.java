/*
 * Holds one playlist download progress report (message type 42) as seven fixed-position fields,
 * and converts it to and from bytes and Android Parcels. constructBody writes the fields into a
 * buffer and parseBody reads them back from the inherited data array. Both use the same order and
 * both advance the inherited index cursor by each field's getLength(), so the two sequences must
 * stay identical. getMsgLength sizes the body from the same fields. writeToParcel and the Parcel
 * constructor mirror each other field by field, and CREATOR is how Android reaches that
 * constructor.
 */
package com.welvodor.iot.tcp.pkg;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.AbstractReqPackage;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.LongPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

/**
 * @description 节目下载进度报告请求
 */
public class PlaylistUpdateProgressReq extends AbstractReqPackage {

    /**
     * Android rebuilds instances through this creator, and createFromParcel uses the Parcel
     * constructor below, so fields come back in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<PlaylistUpdateProgressReq> CREATOR = new Parcelable.Creator<PlaylistUpdateProgressReq>() {
        @Override
        public PlaylistUpdateProgressReq createFromParcel(Parcel parcel) {
            return new PlaylistUpdateProgressReq(parcel);
        }

        @Override
        public PlaylistUpdateProgressReq[] newArray(int size) {
            return new PlaylistUpdateProgressReq[size];
        }
    };

    /**
     * 预保留字段
     */
    public static final int LENGTH_RESERVE = 23;
    /**
     * 下载文件MD5值,字符串表示
     */
    public static final int LENGTH_DOWNLOAD_FILE_MD5 = 32;
    /**
     * 当前已下载的文件个数
     */
    public static final int LENGTH_UPDATE_FILE_NUM = 2;
    /**
     * 节目下载对应的全部文件总个数
     */
    public static final int LENGTH_TOTAL_FILE_NUM = 2;
    /**
     * 下载类型
     */
    public static final int LENGTH_DOWNLOAD_TYPE = 1;
    /**
     * 节目ID，字符串表示
     */
    public static final int LENGTH_PLAYLIST_ID = 32;
    /**
     * 下载的文件大小
     */
    public static final int LENGTH_DOWNLOAD_FILE_SIZE = 4;

    /**
     * 节目ID，字符串表示
     */
    private StringPdu playlistId = new StringPdu();
    /**
     * 下载类型
     */
    private ShortPdu downloadType = new ShortPdu();
    /**
     * 节目下载对应的全部文件总个数
     */
    private IntPdu totalFileNum = new IntPdu();
    /**
     * 当前已下载的文件个数
     */
    private IntPdu updateFileNum = new IntPdu();
    /**
     * 下载文件MD5值,字符串表示
     */
    private StringPdu downloadFileMD5 = new StringPdu();
    /**
     * 下载的文件大小
     */
    private LongPdu downloadFileSize = new LongPdu();
    /**
     * 预保留字段
     */
    private StringPdu reserve = new StringPdu();

    /**
     * constructor
     */
    public PlaylistUpdateProgressReq() {
        super();
        // Tags the inherited header with 42 once super() has run; instances built from bytes or a
        // Parcel go through the other constructors, which do not set the type here.
        header.setMsgType(42);
    }

    public PlaylistUpdateProgressReq(final byte[] data) {
        // Hands the received bytes to the superclass; parseBody later reads the fields from the
        // inherited data, starting at the inherited index.
        super(data);
    }

    @Override
    public void constructBody(byte[] buffer) {
        // Fields are written back to back from the current index, and each step advances index by
        // that field's own getLength(). For example, if index is 12 and playlistId.getLength() is
        // 32, downloadType lands at 44. The buffer must have room from index for every field.
        ByteUtils.writeBytes(buffer, playlistId.getBytes(), index);
        index += playlistId.getLength();
        ByteUtils.writeBytes(buffer, downloadType.getBytes(), index);
        index += downloadType.getLength();
        ByteUtils.writeBytes(buffer, totalFileNum.getBytes(), index);
        index += totalFileNum.getLength();
        ByteUtils.writeBytes(buffer, updateFileNum.getBytes(), index);
        index += updateFileNum.getLength();
        ByteUtils.writeBytes(buffer, downloadFileMD5.getBytes(), index);
        index += downloadFileMD5.getLength();
        ByteUtils.writeBytes(buffer, downloadFileSize.getBytes(), index);
        index += downloadFileSize.getLength();
        ByteUtils.writeBytes(buffer, reserve.getBytes(), index);
        index += reserve.getLength();
    }

    /**
     * get download file md5
     *
     * @return DownloadFileMD5
     */
    public String getDownloadFileMD5() {
        return downloadFileMD5.getValue();
    }

    /**
     * get download file size
     *
     * @return DownloadFileSize
     */
    public long getDownloadFileSize() {
        return downloadFileSize.getValue();
    }

    /**
     * get download type
     *
     * @return DownloadType
     */
    public ShortPdu getDownloadType() {
        // Unlike the other getters, this returns the ShortPdu object itself rather than its value.
        // setDownloadType swaps in a new object, so a reference taken earlier no longer tracks the
        // field.
        return downloadType;
    }

    @Override
    public int getMsgLength() {
        // Sum of the seven field lengths plus a fixed 7; a field added to constructBody and
        // parseBody must also be added here.
        return playlistId.getLength() + 7 + downloadType.getLength() + totalFileNum.getLength()
                + updateFileNum.getLength() + downloadFileMD5.getLength() + downloadFileSize.getLength()
                + reserve.getLength();
    }

    /**
     * get playlist id
     *
     * @return PlaylistId
     */
    public String getPlaylistId() {
        return playlistId.getValue();
    }

    /**
     * get reserve
     *
     * @return Reserve
     */
    public String getReserve() {
        return reserve.getValue();
    }

    /**
     * get total file num
     *
     * @return TotalFileNum
     */
    public int getTotalFileNum() {
        return totalFileNum.getValue();
    }

    /**
     * get update file num
     *
     * @return UpdateFileNum
     */
    public int getUpdateFileNum() {
        return updateFileNum.getValue();
    }

    @Override
    public void parseBody() throws MessageParseException {
        // Only the string fields take their width from constants here (32, 32 and 23); the numeric
        // PDUs report their own width through getLength(). Each field is replaced by a freshly
        // parsed PDU, so values set before parsing are lost.
        playlistId = new StringPdu(LENGTH_PLAYLIST_ID, index, data);
        index += playlistId.getLength();
        downloadType = new ShortPdu(index, data);
        index += downloadType.getLength();
        totalFileNum = new IntPdu(index, data);
        index += totalFileNum.getLength();
        updateFileNum = new IntPdu(index, data);
        index += updateFileNum.getLength();
        downloadFileMD5 = new StringPdu(LENGTH_DOWNLOAD_FILE_MD5, index, data);
        index += downloadFileMD5.getLength();
        downloadFileSize = new LongPdu(index, data);
        index += downloadFileSize.getLength();
        reserve = new StringPdu(LENGTH_RESERVE, index, data);
        index += reserve.getLength();
    }

    /**
     * set download file md5
     *
     * @param downloadFileMD5 the DownloadFileMD5 to set
     */
    public void setDownloadFileMD5(String downloadFileMD5) {
        this.downloadFileMD5 = new StringPdu(LENGTH_DOWNLOAD_FILE_MD5, downloadFileMD5);
    }

    /**
     * set download file size
     *
     * @param downloadFileSize the DownloadFileSize to set
     */
    public void setDownloadFileSize(long downloadFileSize) {
        this.downloadFileSize = new LongPdu(downloadFileSize);
    }

    /**
     * set download type
     *
     * @param downloadType the DownloadType to set
     */
    public void setDownloadType(short downloadType) {
        this.downloadType = new ShortPdu(downloadType);
    }

    /**
     * set playlist id
     *
     * @param playlistId the PlaylistId to set
     */
    public void setPlaylistId(String playlistId) {
        // Each string setter passes the same width constant that parseBody uses for that field (32
        // here, 32 for the MD5, 23 for reserve), keeping the written and parsed layouts in step.
        this.playlistId = new StringPdu(LENGTH_PLAYLIST_ID, playlistId);
    }

    /**
     * set reserve
     *
     * @param reserve the Reserve to set
     */
    public void setReserve(String reserve) {
        this.reserve = new StringPdu(LENGTH_RESERVE, reserve);
    }

    /**
     * set total file num
     *
     * @param totalFileNum the TotalFileNum to set
     */
    public void setTotalFileNum(int totalFileNum) {
        this.totalFileNum = new IntPdu(totalFileNum);
    }

    /**
     * set update file num
     *
     * @param updateFileNum the UpdateFileNum to set
     */
    public void setUpdateFileNum(int updateFileNum) {
        this.updateFileNum = new IntPdu(updateFileNum);
    }

    @Override
    public String toString() {
        // Concatenates the PDU objects themselves, so what each part shows depends on the PDU
        // classes' own toString.
        return "PlaylistUpdateProgressReq [playlistId=" + playlistId + ", downloadType=" + downloadType
                + ", totalFileNum=" + totalFileNum + ", updateFileNum=" + updateFileNum + ", downloadFileMD5="
                + downloadFileMD5 + ", downloadFileSize=" + downloadFileSize + ", reserve=" + reserve + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0: no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first to match super(in), then the seven PDUs in the fixed order
        // the Parcel constructor reads back.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.playlistId, flags);
        dest.writeParcelable(this.downloadType, flags);
        dest.writeParcelable(this.totalFileNum, flags);
        dest.writeParcelable(this.updateFileNum, flags);
        dest.writeParcelable(this.downloadFileMD5, flags);
        dest.writeParcelable(this.downloadFileSize, flags);
        dest.writeParcelable(this.reserve, flags);
    }

    public PlaylistUpdateProgressReq(Parcel in) {
        super(in);
        // Reads in exactly the order writeToParcel wrote. Each PDU class's own class loader is
        // passed so readParcelable can find its creator.
        this.playlistId = in.readParcelable(StringPdu.class.getClassLoader());
        this.downloadType = in.readParcelable(ShortPdu.class.getClassLoader());
        this.totalFileNum = in.readParcelable(IntPdu.class.getClassLoader());
        this.updateFileNum = in.readParcelable(IntPdu.class.getClassLoader());
        this.downloadFileMD5 = in.readParcelable(StringPdu.class.getClassLoader());
        this.downloadFileSize = in.readParcelable(LongPdu.class.getClassLoader());
        this.reserve = in.readParcelable(StringPdu.class.getClassLoader());
    }
}
