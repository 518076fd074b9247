/*
 * Splits the incoming byte stream into whole RDT frames, using a two-byte length at the start of
 * each frame. CumulativeProtocolDecoder calls doDecode while it returns true and keeps partial
 * data until more bytes arrive. Each complete frame is passed on as a byte[] that still includes
 * its two length bytes.
 */
package iot.rdt.codec;

import com.welvodor.iot.tcp.model.Header;

import app.util.core.ByteUtils;

import org.apache.mina.core.buffer.BufferDataException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class RdtFrameDecoder extends CumulativeProtocolDecoder {
	/**
	 * Checks whether the buffer holds a complete frame, reading the length from the prefix.
	 */
	public boolean isFrameReady(IoBuffer in, int prefixLength) {
		// Returns false while the two-byte length prefix itself is incomplete, so the decoder
		// waits for more data.
		if (in.remaining() < prefixLength) {
			return false;
		}

		int dataLength;
		switch (prefixLength) {
		// 数据包大小为一个字节
		case 1:
			// The get calls here read at the position without moving it, so the prefix stays in
			// the buffer for doDecode.
			dataLength = in.getUnsigned(in.position());
			break;
		// 数据包大小为两个字节
		case 2:
		
			short b_byte = in.getUnsigned(in.position());
			// 低字节
			short l_byte = in.getUnsigned(in.position()+1);
			dataLength = ByteUtils.bytesToInt16(ByteUtils.intToBytesBE(b_byte, 1)[0], ByteUtils.intToBytesBE(l_byte, 1)[0]);
			break;
		
		default:
			throw new IllegalArgumentException("prefixLength: " + prefixLength);
		}

		if (dataLength < 0 || dataLength > Integer.MAX_VALUE) {
			throw new BufferDataException("dataLength: " + dataLength);
		}

		// The length is compared with everything remaining, prefix included; for example, a value
		// of 10 needs 10 bytes from the current position.
		if (in.remaining() < dataLength) {
			return false;
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see org.apache.mina.filter.codec.CumulativeProtocolDecoder#doDecode(org.apache.mina.core.session.IoSession, org.apache.mina.core.buffer.IoBuffer, org.apache.mina.filter.codec.ProtocolDecoderOutput)
	 */
	@Override
	public boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		if (isFrameReady(in, 2)) {

			byte[] devBuffer = new byte[2];
			// This read moves the position past the prefix, so lenPck - 2 bytes of body must
			// follow it.
			in.get(devBuffer,0,2);

			int lenPck = Header.getPacketLength(devBuffer);
			// A length below 2 could not even cover its own prefix and is rejected, as is a body
			// longer than the data that has arrived.
			if (lenPck < 2 || lenPck - 2 > in.remaining()) {
				throw new BufferDataException("dataLength: " + lenPck);
			}
			
			// 依据长度字段的值的长度分配一个新的缓冲区
			byte[] dataByte = new byte[lenPck];
			
			dataByte[0] = devBuffer[0];
			dataByte[1] = devBuffer[1];

			// 将数据包拷贝到该缓冲区中
			in.get(dataByte, 2, lenPck-2);

			out.write(dataByte);
			// Returning true makes the base decoder call again for any further frame already in
			// the buffer.
			return true;
		}
		return false;
	}

}
