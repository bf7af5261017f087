/*
 * Shared base for client and server: sets an IPv4 preference at class load, defines the TCP/UDP
 * type, and routes received bytes to one optional ICallBack.
 */
package mylib.mina;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.mina.core.session.IoSession;

public class NetCommon {
	// 设置系统参数优先选择IPV4
	static {
		// These properties are read when JDK networking initializes, so they only take effect if
		// that has not happened yet.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}
	
	// 功能：网络服务类型
	enum TNetType {
		_NET_TCP_,
		_NET_UDP_
	}

	// //////////////////////////////////////////////////////////////
	// 功能：事件回调
	// //////////////////////////////////////////////////////////////
	private ICallBack callBack = null;

	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}

	// 功能: 接收通讯数据
	public void doReceiveData(NetCommon ptr, IoSession session, byte[] buffer, int size) {
		// With no callback set, received data is dropped.
		if (null != callBack) {			
			callBack.onReceiveData(ptr, session, buffer, size);
		}
	}

	public interface ICallBack {
		public void onReceiveData(NetCommon ptr, IoSession session, byte[] buffer, int size);
	}

	// 域名解析到IP,解析失败时返回空串
	public static String DsnResolveToIP(String strInName) throws UnknownHostException, IOException {

		// Stays empty when the name is unknown; callers treat empty as failure.
		String strIP = "";
		try {
			InetAddress inetHost = InetAddress.getByName(strInName);
			String strName = inetHost.getHostName();
			strIP = inetHost.getHostAddress();
			System.out.println(String.format("解析 域名[%s] => IP[%s]", strName, strIP));
		} catch (UnknownHostException e) {
			System.out.println("域名解析失败！");
		}

		return strIP;
	}

}
