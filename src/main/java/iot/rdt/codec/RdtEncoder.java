/*
 * Turns each outgoing message, which must already be a complete byte[] frame, into an IoBuffer for
 * MINA to write.
 */
package iot.rdt.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class RdtEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		// Any message that is not a byte[] fails this cast with a ClassCastException.
		IoBuffer buffer = IoBuffer.wrap((byte[]) message );
		out.write(buffer);
	}

}
