/*
 * Decodes a MINA byte stream of LZMA-compressed frames, each made of a head marker, a four-byte
 * length, the compressed bytes and a tail marker. Incoming bytes collect in a Context buffer kept
 * per session. decodeNormal finds the head, and tailOf confirms the whole frame has arrived. Each
 * complete frame is decompressed and written out as its own buffer. Bytes after the frame move to
 * the front of the buffer so later calls resume from them.
 */
package mylib.mina.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import mylib.Lzma;
import mylib.myString;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class CompressCodecDecoder implements ProtocolDecoder {
	/**
	 * Session attribute key under which each session's Context is stored.
	 */
	private static String	CONTEXT =  TextLineCodecDecoder.class.getName() + ".context"; 
	
	//限定符：头部与尾部标识
	final String strHead = "chen";
	final String strTail = "miao";

	@Override
	public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		Context ctx = this.getContext(session);
		decodeNormal(ctx, in, out);
	}

	/**
	 * 普通模式
	 */
	private void decodeNormal(Context ctx, IoBuffer in, ProtocolDecoderOutput out) throws Exception  {
		long nTimeBeg = System.currentTimeMillis();
		
		ctx.append(in);
		
		// The bytes now live in the context buffer, so in is left with nothing remaining.
		in.clear();
		in.position(0);
		in.limit(0);
		
		//查找头部与尾部标识
		int nPosHead = myString.KMP(ctx.getBuf().array(), ctx.getBuf().position(), strHead.getBytes(), strHead.getBytes().length, 0);
		int nPosTail = tailOf(ctx, nPosHead);
		while(-1 != nPosHead && -1 != nPosTail && nPosHead < nPosTail){
			// The head-length terms cancel, leaving the payload length. Example: head at 0 with
			// length 100 puts the tail at 108, giving 108-0-4-4 = 100.
			int nSizeData = nPosTail-nPosHead + strHead.length()
							- strHead.length() - 4//4表示压缩后数据的长度字节数
							 - strTail.length();
			try{
				ByteArrayInputStream inStream = new ByteArrayInputStream(ctx.getBuf().array(), nPosHead + strHead.length() + 4, nSizeData);
				ByteArrayOutputStream outStream = new ByteArrayOutputStream(nSizeData);
				Lzma.doLzma(new String[] {"d"}, nSizeData, inStream, outStream);
				IoBuffer buf = IoBuffer.allocate(8192).setAutoExpand(true);
				buf.put(outStream.toByteArray(), 0, outStream.size());
				buf.flip();
				out.write(buf);
				
				long nTimeUse = System.currentTimeMillis() - nTimeBeg;
				System.out.println(String.format("使用时间:%d，解码前字节数：%d，处理后字符量：%d", nTimeUse, nSizeData, buf.limit()));
			}
			catch(Exception e) {
				// A frame that fails to decompress is only logged, and the code below still drops
				// it from the buffer.
				System.out.println("解码处理异常：" + e.toString());
			}
			
			//将剩下的数据移动到片头
			int nDelLen = nPosTail + strTail.length();
			int nRestLen = ctx.getBuf().position() - nDelLen;
			IoBuffer tmp = IoBuffer.allocate(nRestLen).setAutoExpand(true);
			if(nRestLen>0){
				tmp.put(ctx.getBuf().array(), nDelLen, nRestLen);
				tmp.flip();
			}
			else{
				tmp.clear();
			}
			// Reset and re-append copy the leftover bytes to index 0; when nothing is left, tmp is
			// empty and the buffer stays empty.
			ctx.reset();
			ctx.append(tmp);
			nPosHead = myString.KMP(ctx.getBuf().array(), ctx.getBuf().position(), strHead.getBytes(), strHead.getBytes().length, 0);
			nPosTail = tailOf(ctx, nPosHead);
		}
	}

	/**
	 * The tail stands right after the data whose length follows the head; -1 until the whole frame is in.
	 */
	private int tailOf(Context ctx, int nPosHead) {
		int nPosData = nPosHead + strHead.length() + 4;
		// The result is also -1 until all four length bytes have arrived.
		if (-1 == nPosHead || ctx.getBuf().position() < nPosData) {
			return -1;
		}
		// getInt reads at an absolute index and does not move the buffer's position.
		int nPosTail = nPosData + ctx.getBuf().getInt(nPosHead + strHead.length());
		return ctx.getBuf().position() < nPosTail + strTail.length() ? -1 : nPosTail;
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
		// Created on first use, so a partial frame survives between decode calls.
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

		private IoBuffer buf = null;

		private Context() {
			// Auto-expand lets the buffer grow past 8192 bytes for large frames.
			buf = IoBuffer.allocate(8192).setAutoExpand(true);
		}
		
		public void reset() {
			buf.clear();
			buf.position(0);
			buf.limit(0);
		}
		
		public void append(IoBuffer in) {
			getBuf().put(in);
		}
		
		public IoBuffer getBuf() 			{return buf;}
	}	
}
