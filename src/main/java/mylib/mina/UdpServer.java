/*
 * UDP server preset: each constructor fixes the type to UDP and passes the codec choice to
 * NetServer.
 */
package mylib.mina;

import java.nio.charset.Charset;

//服务器
//参数charset编码名称(utf-8,gb2312,gbk,...)和编码类型
public class UdpServer extends NetServer {
	public UdpServer() {
		super(TNetType._NET_UDP_);
	}

	public UdpServer(Charset charset) {
		super(TNetType._NET_UDP_, charset);
	}
	
	public UdpServer(boolean bBinary) {
		super(TNetType._NET_UDP_, bBinary);
	}
}
