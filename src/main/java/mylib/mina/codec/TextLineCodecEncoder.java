/*
 * Writes each message as its toString() text followed by the delimiter, both encoded with the
 * configured charset, into one IoBuffer. The charset defaults to UTF-8, and a null or empty
 * delimiter becomes "\n".
 */
package mylib.mina.codec;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 按分隔符输出文本行的 codec 编码器
 */
public class TextLineCodecEncoder implements ProtocolEncoder {

	private Charset	charset = null;			//字符集
	private String	delimiter = null;		//换行符

	/**
	 * 构造方法
	 */
	public TextLineCodecEncoder(Charset charset, String delimiter) {
		// 默认为utf-8编码
		Charset resolvedCharset = charset == null ? Charset.forName("UTF-8") : charset;
		// 默认为换行符
		String resolvedDelimiter = (delimiter == null || "".equals(delimiter)) ? "\n" : delimiter;
		
		this.charset = resolvedCharset;
		this.delimiter = resolvedDelimiter;
	}
	
	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		String value = message.toString();
		// The starting size counts only the text's default-charset bytes; auto-expansion covers
		// the delimiter and any difference from the configured charset.
		IoBuffer buf = IoBuffer.allocate(value.getBytes().length).setAutoExpand(true);
		try{
			buf.putString(value, charset.newEncoder());
			buf.putString(delimiter, charset.newEncoder());
			buf.flip();
			
			out.write(buf);
			// Subtracts the delimiter's char count from the byte total; for "hi" with "\n" in
			// UTF-8 that is 3 - 1 = 2.
			System.out.println(String.format("编码前字符量：%d，处理后字节数：%d", value.length(), buf.buf().limit()-delimiter.length()));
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
