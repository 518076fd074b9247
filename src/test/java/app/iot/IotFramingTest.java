/*
 * Checks the frame rules with no network: a decode helper feeds bytes to RdtFrameDecoder and
 * collects what it emits, first to show frames are cut by their length prefix across reads, then
 * to show message classes and a handler refuse frames whose length or body does not add up. Frames
 * come from IotPlatformServer's command and Frame builders so they match what the platform sends.
 */
package app.iot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.CtrlEventRsp;
import com.welvodor.iot.tcp.model.Header;
import com.welvodor.iot.tcp.model.ParameterUpdateNotifyReq;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.junit.Test;

import java.net.SocketAddress;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import app.iot.message.handler.HeartbeatRspHandler;
import iot.rdt.codec.RdtFrameDecoder;
import platformstub.IotPlatformServer;

/**
 * The frame rules both channels rest on: the decoder cuts frames by their length prefix however
 * the bytes arrive, and a frame whose length or body does not add up is refused as a parse error.
 */
public class IotFramingTest {

    /**
     * The second test call completes a frame from bytes left by the first, so the same decoder and
     * session must be passed on every call.
     */
    private static Queue<Object> decode(RdtFrameDecoder decoder, DummySession session, byte[] bytes) throws Exception {
        Queue<Object> frames = new ArrayDeque<>();
        decoder.decode(session, IoBuffer.wrap(bytes), new ProtocolDecoderOutput() {
            @Override
            public void write(Object message) {
                frames.add(message);
            }

            @Override
            public void flush(IoFilter.NextFilter nextFilter, IoSession session) {
            }
        });
        return frames;
    }

    @Test
    public void decoderCutsFramesByTheirLengthAcrossReads() throws Exception {
        byte[] first = IotPlatformServer.command("runstatus");
        byte[] second = IotPlatformServer.command("cmd 7 restart app");
        byte[] stream = new byte[first.length + second.length];
        System.arraycopy(first, 0, stream, 0, first.length);
        System.arraycopy(second, 0, stream, first.length, second.length);
        RdtFrameDecoder decoder = new RdtFrameDecoder();
        DummySession session = new DummySession();
        // a stream transport: bytes of one frame may come in several reads
        session.setTransportMetadata(new DefaultTransportMetadata("mina", "dummy", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));

        // one read with a frame and a half, then the rest
        Queue<Object> frames = decode(decoder, session, Arrays.copyOf(stream, first.length + 5));
        // With first.length + 5 bytes, the whole first frame is emitted and 5 bytes of the second
        // are held back.
        assertEquals(1, frames.size());
        assertArrayEquals(first, (byte[]) frames.poll());
        frames = decode(decoder, session, Arrays.copyOfRange(stream, first.length + 5, stream.length));
        assertEquals(1, frames.size());
        byte[] cmd = (byte[]) frames.poll();
        assertArrayEquals(second, cmd);
        // 0x40 is the id the cmd command is expected to carry, and the length field must equal the
        // frame's real byte count.
        assertEquals(0x40, Header.getCommandId(cmd));
        assertEquals(cmd.length, Header.getPacketLength(cmd));
    }

    @Test
    public void framesThatDoNotAddUpAreParseErrors() {
        // A 0x62 frame with a one-byte field 0 and a four-byte field 42.
        byte[] ack = new IotPlatformServer.Frame().u8(0).u32(42).build(0x62);
        byte[] truncated = Arrays.copyOf(ack, ack.length - 2);
        // Two bytes dropped and byte 1 rewritten to the new length, so the prefix agrees and only
        // the body is short.
        truncated[1] = (byte) truncated.length;
        // One extra byte with the prefix unchanged; the three zero bytes that follow are too short
        // to be a frame.
        byte[] lengthMismatch = Arrays.copyOf(ack, ack.length + 1);
        for (byte[] bad : new byte[][]{truncated, lengthMismatch, new byte[3]}) {
            try {
                new CtrlEventRsp(bad).parse();
                fail("parsed " + Arrays.toString(bad));
            } catch (MessageParseException expected) {
            }
        }
        // a parameter list longer than its frame
        byte[] params = IotPlatformServer.command("param 3 66=0,65=127.0.0.1-8080");
        byte[] cut = Arrays.copyOf(params, params.length - 4);
        // Four bytes cut from the parameter list and the length rewritten, so only the parameter
        // count exceeds the frame.
        cut[1] = (byte) cut.length;
        try {
            new ParameterUpdateNotifyReq(cut).parse();
            fail();
        } catch (MessageParseException expected) {
        }
        // a handler refuses what it cannot parse and leaves the heartbeat unacknowledged
        app.iot.client.NodeClient client = new app.iot.client.NodeClient(null);
        client.heartbeatAcked = false;
        // The length field claims 9 bytes but only 7 arrive, so the handler returns false and
        // leaves the ack flag false.
        assertFalse(new HeartbeatRspHandler().handle(client, new byte[]{0, 9, 0, 0x13, 0, 0, 0}));
        assertFalse(client.heartbeatAcked);
        // A well-formed 0x13 frame with one zero byte is accepted and sets the flag.
        assertTrue(new HeartbeatRspHandler().handle(client, new IotPlatformServer.Frame().u8(0).build(0x13)));
        assertTrue(client.heartbeatAcked);
    }
}
