/*
 * Writes each String message as its default-charset bytes in one IoBuffer, with no delimiter or
 * length field, so message boundaries are not kept on the wire. A non-String message fails at the
 * cast, before the try.
 */
package mylib.mina.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class HexCodecEncoder implements ProtocolEncoder {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		String szInput = (String)message;
		int nSizeIn = szInput.getBytes().length;
		IoBuffer buf = IoBuffer.allocate(nSizeIn).setAutoExpand(true);
		try{
			buf.put(szInput.getBytes(), 0, nSizeIn);
			buf.flip();
			out.write(buf);
			System.out.println(String.format("编码前字节数：%d，处理后字节数：%d", nSizeIn, buf.limit()));
		}
		catch(Exception e) {
			// On failure nothing is written.
			buf.clear();
			System.out.println("编码处理异常：" + e.toString());
		}		
	}

	@Override
	public void dispose(IoSession session) throws Exception {
		
	}
	
}
