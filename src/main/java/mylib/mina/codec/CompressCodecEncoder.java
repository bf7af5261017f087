/*
 * Turns each String message into one compressed frame. Its default-charset bytes go to Lzma with
 * the "e" flag, and the frame is written as "chen", the compressed length as a 4-byte int, the
 * compressed bytes, then "miao".
 */
package mylib.mina.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import mylib.Lzma;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class CompressCodecEncoder implements ProtocolEncoder {

	//限定符：头部与尾部标识
	final String strHead = "chen";
	final String strTail = "miao";
	
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		// A non-String message throws ClassCastException here, before the try.
		String szInput = (String)message;
		int nSizeIn = szInput.getBytes().length;
		//最坏的假设，原始数据不能压缩
		IoBuffer buf = IoBuffer.allocate(nSizeIn).setAutoExpand(true);
		try{
			ByteArrayInputStream inStream = new ByteArrayInputStream(szInput.getBytes(), 0, nSizeIn);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream(nSizeIn);
			Lzma.doLzma(new String[] {"e"}, nSizeIn, inStream, outStream);
			//添加头部标识
			buf.put(strHead.getBytes(), 0, strHead.getBytes().length);
			//添加数据长度
			int nCompressLen = outStream.size();
			// The int is written in IoBuffer's default big-endian order; a 10-byte compressed
			// result gives a 22-byte frame.
			buf.putInt(nCompressLen);
			//添加数据
			if(nCompressLen<=0){
			}
			else{
				buf.put(outStream.toByteArray(), 0, outStream.size());
			}
			//尾部数据
			buf.put(strTail.getBytes(), 0, strTail.getBytes().length);
			buf.flip();
			out.write(buf);
			System.out.println(String.format("编码前字节数：%d，处理后字节数：%d", nSizeIn, buf.limit()));
		}
		catch(Exception e) {
			// On failure nothing is written, and the message is dropped after logging.
			buf.clear();
			System.out.println("编码处理异常：" + e.toString());
		}		
	}

	@Override
	public void dispose(IoSession session) throws Exception {
		
	}	
}
