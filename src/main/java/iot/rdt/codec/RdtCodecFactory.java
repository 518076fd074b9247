/*
 * Hands MINA the RDT frame decoder and raw byte encoder for the realtime-data connector.
 */
package iot.rdt.codec;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class RdtCodecFactory implements ProtocolCodecFactory {
	/**
	 * The same decoder and encoder instances are returned for every session.
	 */
	public RdtFrameDecoder decoder = new RdtFrameDecoder();
	public RdtEncoder encoder = new RdtEncoder();

	public RdtCodecFactory() {
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

}
