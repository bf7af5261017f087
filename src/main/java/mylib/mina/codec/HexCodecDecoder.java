/*
 * Passes bytes through unchanged. Each decode call copies everything left in the input into a new
 * IoBuffer, empties the input and emits the copy as one message, with no framing or buffering
 * between calls.
 */
package mylib.mina.codec;

import java.nio.charset.CharacterCodingException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class HexCodecDecoder implements ProtocolDecoder {

	@Override
	public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		decodeNormal(in, out);
	}

	/**
	 * 普通模式
	 */
	private void decodeNormal(IoBuffer in, ProtocolDecoderOutput out) throws CharacterCodingException {
		// The limit, not the remaining count, serves as the starting capacity and as the logged
		// size.
		int nInSize = in.limit();
		IoBuffer buffer = IoBuffer.allocate(nInSize).setAutoExpand(true);
		try{
			buffer.put(in);
			buffer.flip();
			in.clear();
			in.position(0);
			// Leaving the input with no remaining bytes marks all of it as consumed.
			in.limit(0);
			out.write(buffer);
			System.out.println(String.format("解码处理二进制字节数：%d", nInSize));
		}
		catch(Exception e) {
			buffer.clear();
			System.out.println("解码处理异常：" + e.toString());
		}
	}

	@Override
	public void dispose(IoSession session) throws Exception {
	
	}

	@Override
	public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {

	}
}
