/*
 * UDP client preset: each constructor fixes the type to UDP and passes the codec choice to
 * NetClient.
 */
package mylib.mina;

import java.nio.charset.Charset;

//客户端
//参数charset编码名称(utf-8,gb2312,gbk,...)和编码类型
public class UdpClient extends NetClient {
	public UdpClient() {
		super(TNetType._NET_UDP_);
	}
	
	public UdpClient(Charset charset) {
		super(TNetType._NET_UDP_, charset);
	}
	
	public UdpClient(boolean bBinary) {
		super(TNetType._NET_UDP_, bBinary);
	}
}
