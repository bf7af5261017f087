/*
 * TCP client preset: each constructor fixes the type to TCP and passes the codec choice to
 * NetClient.
 */
package mylib.mina;

import java.nio.charset.Charset;

//客户端
public class TcpClient extends NetClient {
	public TcpClient() {
		super(TNetType._NET_TCP_);
	}
	
	public TcpClient(Charset charset) {
		super(TNetType._NET_TCP_, charset);
	}
	
	public TcpClient(boolean bBinary) {
		super(TNetType._NET_TCP_, bBinary);
	}
}
