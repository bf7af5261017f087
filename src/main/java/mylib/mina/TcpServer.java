/*
 * TCP server preset: each constructor fixes the type to TCP and passes the codec choice to
 * NetServer.
 */
package mylib.mina;

import java.nio.charset.Charset;

//服务器
//参数charset编码名称(utf-8,gb2312,gbk,...)和编码类型
public class TcpServer extends NetServer {
	public TcpServer() {
		super(TNetType._NET_TCP_);
	}
	
	public TcpServer(Charset charset) {
		super(TNetType._NET_TCP_, charset);
	}
	
	public TcpServer(boolean bBinary) {
		super(TNetType._NET_TCP_, bBinary);
	}
}
