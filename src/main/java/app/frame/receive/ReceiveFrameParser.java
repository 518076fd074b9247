/*
 * Turns one raw received frame into a typed receive model. parseFrame unescapes the first len
 * bytes with FrameCodec, splits off the trailing checksum byte, and recomputes an XOR checksum
 * over the rest. Only when the two checksums match does it pick a model class from the first data
 * byte and hand that model the frame bytes without the checksum. A checksum mismatch or an
 * unlisted type byte is logged through the crash reporter and yields null, so callers must handle
 * a null result.
 */
package app.frame.receive;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.communication.parser.model.BaseReceiveModel;
import com.welvodor.iot.communication.parser.model.ReceiveModelCalledElevator;
import com.welvodor.iot.communication.parser.model.ReceiveModelDisplay;
import com.welvodor.iot.communication.parser.model.ReceiveModelDisplayExtend;
import com.welvodor.iot.communication.parser.model.ReceiveModelReadRegCode;
import com.welvodor.iot.communication.parser.model.ReceiveModelReadTime;
import com.welvodor.iot.communication.parser.model.ReceiveModelTest;
import com.welvodor.iot.communication.parser.model.ReceiveModelUpdateCallBack;
import com.welvodor.iot.communication.parser.model.ReceiveModelWriteOnOrOffTime;
import com.welvodor.iot.communication.parser.model.ReceiveModelWriteRegCode;
import com.welvodor.iot.communication.parser.model.ReceiveModelWriteTime;

import app.crash.CrashReporterFactory;
import app.serial.protocol.FrameCodec;
import app.util.core.ByteUtils;

public class ReceiveFrameParser {

    /**
     * Expects the unescaped frame to hold at least two bytes, a type byte and the checksum byte;
     * an empty unescaped array makes the last-byte index -1 and throws.
     */
    public BaseReceiveModel parseFrame(byte[] singleFrameByte, int len) {
        /* 1.去除转义符 */
        byte[] antiEscapeBytes = FrameCodec.unescapeFrame(singleFrameByte, len);   // 得到 数据帧+CRC校验
        // crc 总是值最后一个字节中去了
        byte receiveCrc = antiEscapeBytes[antiEscapeBytes.length - 1];
        // 获得真正数据帧
        byte[] singleFrameData = new byte[antiEscapeBytes.length - 1]; // 数据帧
        // Copies everything but the last byte, so a 6-byte unescaped frame gives a 5-byte data
        // array, and byte 5 is the received checksum.
        System.arraycopy(antiEscapeBytes, 0, singleFrameData, 0, antiEscapeBytes.length - 1);
        // receiveCrc 为最后传过来的 crc字段
        byte calculateCrcByte = FrameCodec.xorChecksum(singleFrameData);  // 计算

        /* 2.进行CRC校验 */
        // 正确
        if (calculateCrcByte == receiveCrc) { // 如果 两个 数相等
            /* 3.拿到0字节，判断数据帧类型 */
            int frameFunctionType = singleFrameData[0] & 0xFF;

            BaseReceiveModel receiveModel = null;

            // The 0xFF mask reads the type byte unsigned, so a byte of 0x80 gives 128 rather than
            // -128 and, like any value not listed below, falls into the default branch. Type 6 is
            // listed out of numeric order but dispatches the same way.
            switch (frameFunctionType) {
                case 0: {
                    receiveModel = new ReceiveModelDisplay();
                    break;
                }
                case 1: {
                    receiveModel = new ReceiveModelDisplayExtend();
                    break;
                }

                case 2: {
                    receiveModel = new ReceiveModelCalledElevator();
                    break;
                }

                case 8: {
                    receiveModel = new ReceiveModelReadTime();
                    break;
                }

                case 10: {
                    receiveModel = new ReceiveModelWriteTime();
                    break;
                }
                case 12: {
                    receiveModel = new ReceiveModelReadRegCode();
                    break;
                }

                case 14: {
                    receiveModel = new ReceiveModelWriteRegCode();
                    break;
                }
                case 16: {
                    receiveModel = new ReceiveModelWriteOnOrOffTime();
                    break;
                }
                case 22: {
                    receiveModel = new ReceiveModelTest();
                    break;
                }
                case 6: { // 接收到MCU的帧
                    receiveModel = new ReceiveModelUpdateCallBack();
                    break;
                }
                default: {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("alexFrameParser", "switch data frame first byte in default!!!"
                            , 3);
                    break;
                }
            }
            // The model receives the whole data frame with its type byte still at index 0; in the
            // default branch receiveModel stays null, so nothing is stored and null is returned.
            if (receiveModel != null) {
                receiveModel.setBytes(singleFrameData); // 存入数据到Receive中
            }
            return receiveModel;
        } else {
            // 日志上报
            CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).log("alexFrameParser", "crc校验不通过!!!  antiEscapeBytes: " + ByteUtils
                            .bytesToHexString(antiEscapeBytes) + "    calculateCrcByte: " + calculateCrcByte + "     crcByte: " + receiveCrc
                    , 3);

            // The hex dump of the unescaped bytes and both checksum values are logged before
            // returning null, so a mismatch can be traced back to its raw input.
            return null;
        }
    }
}
