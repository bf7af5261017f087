/*
 * Splits a byte stream into text lines. Each decode call appends input to a per-session Context
 * buffer and searches it for the delimiter's encoded bytes. For each hit, it decodes the bytes
 * before the delimiter with the session's CharsetDecoder and emits them as a String. The line and
 * its delimiter are then cut from the front, so the rest waits for more data; the delimiter's byte
 * form is built on the first decode.
 */
package mylib.mina.codec;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import mylib.myString;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * 按分隔符切分文本行的 codec 解码器
 */
public class TextLineCodecDecoder implements ProtocolDecoder {

	private static String	CONTEXT =  						TextLineCodecDecoder.class.getName() + ".context";
	private		 Charset	charset = null;					//字符集
	private		 String		delimiter = null;				//换行符
	private		 IoBuffer	delimBuf = null;				//换行符的字节序

	/**
	 * 构造方法
	 */
	public TextLineCodecDecoder(Charset charset, String delimiter) {
		// 默认为utf-8编码
		Charset resolvedCharset = charset == null ? Charset.forName("UTF-8") : charset;
		// 默认为换行符
		String resolvedDelimiter = (delimiter == null || "".equals(delimiter)) ? "\n" : delimiter;
		
		this.charset = resolvedCharset;
		this.delimiter = resolvedDelimiter;
		// Left null so that decodeNormal encodes the delimiter on first use.
		this.delimBuf = null;
	}
	
	@Override
	public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		Context ctx = this.getContext(session);
		decodeNormal(ctx, in, out);
	}

	/**
	 * 普通模式
	 */
	private void decodeNormal(Context ctx, IoBuffer in, ProtocolDecoderOutput out) throws CharacterCodingException  {
		//首次使用时生成换行符的字节序
		if(delimBuf == null){
			// Flipped so the limit is the delimiter's byte length (for example, 2 for "\r\n" in
			// UTF-8) and its bytes start at array offset 0, as the search expects.
			IoBuffer tmp = IoBuffer.allocate(128).setAutoExpand(true);
			tmp.putString(delimiter, charset.newEncoder());
			tmp.flip();	
			delimBuf = tmp;
		}
		
		long nTimeBeg = System.currentTimeMillis();
		
		ctx.append(in);
		
		in.clear();
		in.position(0);
		in.limit(0);

		// Searches bytes 0 to the buffer position; -1 ends the loop and leaves a partial line
		// buffered.
		int nPos = myString.KMP(ctx.getBuf().array(), ctx.getBuf().position(), delimBuf.array(), delimBuf.limit(), 0);
		while(-1 != nPos){
			try{
				CharsetDecoder cd = ctx.getDecoder();
				IoBuffer buf = IoBuffer.allocate(8192).setAutoExpand(true);
				// Only the bytes before the delimiter become the line; the delimiter is left out
				// of the String.
				buf.put(ctx.getBuf().array(), 0, nPos);
				buf.flip();
				String strData = buf.getString(cd);
				out.write(strData);
				buf.clear();
				
				long nTimeUse = System.currentTimeMillis() - nTimeBeg;
				System.out.println(String.format("使用时间:%d，解码前字节数：%d，处理后字符量：%d", nTimeUse, nPos, strData.length()));
			}
			catch(Exception e) {
				// A line that fails to decode is logged and is still removed below.
				System.out.println("解码处理异常：" + e.toString());
			}
			
			//将剩下的数据移动到片头
			int nDelLen = nPos + delimBuf.limit();
			// For a buffer holding "ab\ncd" with "\n", nPos is 2 and nDelLen 3, so the 2 bytes
			// "cd" stay buffered.
			int nRestLen = ctx.getBuf().position() - nDelLen;
			IoBuffer tmp = IoBuffer.allocate(nRestLen).setAutoExpand(true);
			if(nRestLen>0){
				tmp.put(ctx.getBuf().array(), nDelLen, nRestLen);
				tmp.flip();
			}
			else{
				tmp.clear();
			}
			// reset also resets the CharsetDecoder, so the next line starts with fresh decoder
			// state.
			ctx.reset();
			ctx.append(tmp);
			nPos = myString.KMP(ctx.getBuf().array(), ctx.getBuf().position(), delimBuf.array(), delimBuf.limit(), 0);
		}
	}

	@Override
	public void dispose(IoSession session) throws Exception {
	
	}

	@Override
	public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {

	}
	
	/**
	 * 获取附加数据
	 */
	private Context getContext(IoSession session) {
		Context ctx = (Context) session.getAttribute(CONTEXT);
		if(ctx == null) {
			ctx = new Context();
			session.setAttribute(CONTEXT, ctx);
		}
		
		return ctx;
	}

	/**
	 * 附加的数据，该类可供扩展
	 */
	private class Context {

		private Context() {
			// Each session gets its own decoder from the outer charset, so decoder state is never
			// shared between sessions.
			decoder = charset.newDecoder();
			buf = IoBuffer.allocate(8192).setAutoExpand(true);
		}
		
		public void reset() {
			buf.clear();
			buf.position(0);
			buf.limit(0);
			this.decoder.reset();
		}
		
		public void append(IoBuffer in) {
			getBuf().put(in);
		}
		
		public CharsetDecoder 	getDecoder() 		{return decoder;}
		public IoBuffer 		getBuf() 			{return buf;}
		
		/**
		 * 字符解码器
		 */
		private CharsetDecoder	decoder = null;
		//缓存
		private IoBuffer		buf = null;
	}
}
