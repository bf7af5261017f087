/*
 * Gives every MINA session a new decoder and a new encoder built from the same charset and
 * delimiter; the session argument is not used.
 */
package mylib.mina.codec;

import java.nio.charset.Charset;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 按分隔符收发文本行的 codec 工厂
 */
public class TextLineCodecFactory implements ProtocolCodecFactory {

	/**
	 * Set once in the constructor and shared by every codec this factory creates.
	 */
	private Charset	charset = null;			//字符集
	private String	delimiter = null;		//换行符

	public TextLineCodecFactory(Charset charset, String delimiter) {
		this.charset = charset;
		this.delimiter = delimiter;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return new TextLineCodecDecoder(charset, delimiter);
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return new TextLineCodecEncoder(charset, delimiter);
	}

}
