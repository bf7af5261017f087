/*
 * Manages one outgoing Apache MINA connection over TCP or UDP and turns what arrives into byte
 * arrays for the callback held by NetCommon. The constructor settings pick one codec: the
 * compression codec, the hex codec for binary data, or newline-delimited text in a charset.
 * doConnect builds the connector and its filter chain on first use, resolves the host, waits for
 * the connection and keeps the session; doSendMessage writes through that session. ClientHandler
 * runs on MINA's threads and shares the connector and session fields with the caller; on close or
 * error it calls doDisconnect, so the next doConnect builds a fresh connector.
 */
package mylib.mina;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;

import mylib.mina.codec.CompressCodecFactory;
import mylib.mina.codec.HexCodecFactory;
import mylib.mina.codec.TextLineCodecFactory;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioDatagramConnector;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

// 客户端通讯

public class NetClient extends NetCommon {
	/**
	 * Chooses NioSocketConnector or NioDatagramConnector in doConnect; a null type leaves the
	 * connector null, so doConnect fails there and returns false.
	 */
	TNetType m_type = null;
	/**
	 * When null, received messages are treated as IoBuffer; otherwise the text-line codec decodes
	 * with it and messageReceived re-encodes each line with it.
	 */
	Charset m_charset = null;
	boolean m_bBinary = false;
	/**
	 * Checked before the charset, so when true the compression codec is used whatever the charset
	 * holds.
	 */
	boolean m_bCompress = false;
	IoConnector connector = null;
	IoSession session = null;

	// ///////////////////////////////////////////////////////////////
	// 功能：管理socket连接和接收发送数据
	// 类型：协议类型,文本/二进制类型, 编码类型
	// ///////////////////////////////////////////////////////////////
	public NetClient(TNetType type) {

		m_type = type;
		// Compress mode leaves m_charset null, so messageReceived hands incoming messages on as
		// IoBuffer.
		m_bCompress = true;
	}

	// 参数charset编码名称(utf-8,gb2312,gbk,...),为null时按二进制处理
	public NetClient(TNetType type, Charset charset) {

		this.m_type = type;
		this.m_bBinary = (null == charset);
		this.m_charset = charset;
	}

	// 参数bBinary是否二进制数据类型,如果是文本:编码为GBK
	public NetClient(TNetType type, boolean bBinary) {

		this.m_type = type;
		this.m_bBinary = bBinary;
		if (bBinary) {

			this.m_charset = null;
		} else {

			this.m_charset = Charset.forName("GBK");
		}
	}

	// ///////////////////////////////////////////////////////////////
	// 功能：测试是否已经连接
	// ///////////////////////////////////////////////////////////////
	public final boolean isConnected() {

		// A session that was never opened or was released by doDisconnect reads as not connected.
		return (null == session) ? false : session.isConnected();
	}

	public final IoSession getSession() {
		return this.session;
	}

	// ///////////////////////////////////////////////////////////////
	// 功能：关闭连接并释放连接器
	// ///////////////////////////////////////////////////////////////
	public void doDisconnect() {
		if (null != session) {
			// The session is closed before the connector is disposed; nulling each field means a
			// repeated call, such as one from the close event, skips what was already released.
			session.close();
			session = null;
		}
		if (null != connector) {
			connector.dispose();
			connector = null;
		}
	}

	// ///////////////////////////////////////////////////////////////
	// 功能: 连接
	// ///////////////////////////////////////////////////////////////
	public boolean doConnect(String strAddress, int wPort, int nTimeoutSec) {

		try {
			boolean z = true;
			// The pipeline is built once per connector; since doDisconnect disposes and clears the
			// connector, every reconnect after a disconnect rebuilds it here.
			if (null == connector) {
				// 创建一个非阻塞的客户端程序
				if (TNetType._NET_TCP_ == m_type) {

					connector = new NioSocketConnector(); // 创建连接
				} else if (TNetType._NET_UDP_ == m_type) {

					connector = new NioDatagramConnector(); // 创建连接
				}
				ProtocolCodecFilter filter = null;
				// For example (TCP, UTF-8) gives the text-line codec split on "\n", (TCP, true)
				// gives the hex codec, and (TCP) alone gives the compression codec.
				if (m_bCompress)
					filter = new ProtocolCodecFilter(new CompressCodecFactory());
				else { // 是否基于文本行数据(换行符\n)
					if (null == m_charset) {

						// 二进制类型
						filter = new ProtocolCodecFilter(new HexCodecFactory()); // 添加编码过滤器
					} else {
						filter = new ProtocolCodecFilter(new TextLineCodecFactory(m_charset, "\n"));
					}
				}
				// 设置编码过滤器
				connector.getFilterChain().addLast("mycodec", filter);
				// 设置线程池
				connector.getFilterChain().addLast("exetuor", new ExecutorFilter());
				// 设置日志过滤器
				connector.getFilterChain().addLast("logging", new LoggingFilter());
				// 设置相应的回调接口对象
				connector.setHandler(new ClientHandler());
				// 设置连接超时检查时间
				connector.setConnectTimeout(nTimeoutSec);
				// 读写通道30秒内无操作进入空闲状态
				IoSessionConfig cfg = connector.getSessionConfig();
				cfg.setIdleTime(IdleStatus.BOTH_IDLE, 30);
				// 写超时(write())
				cfg.setWriteTimeout(nTimeoutSec);
				// 接收缓冲区大小
				cfg.setReadBufferSize(8 * 1024);
			}
			// Returns true without comparing addresses, so a call for another server while
			// connected keeps the old session.
			if (isConnected()) {
				System.out.println("已经连接服务器...");
				return z;
			}
			// 连接IP或域名
			String strRealIp = strAddress;
			try {
				// An unknown host already yields an empty string; other resolution errors land in
				// this catch, and both cases keep the given address.
				strRealIp = DsnResolveToIP(strAddress);
			} catch (Exception e) {

				strRealIp = strAddress;
				System.out.println("域名解析失败：" + e.toString());
			}
			// 解析失败时返回空串,改用原地址
			if (strRealIp.isEmpty()) {
				strRealIp = strAddress;
			}
			// 客户端发起连接,请求连接服务器的IP和端口
			System.out.println("正在连接服务器...");
			SocketAddress socketAddr = new InetSocketAddress(strRealIp, wPort);
			// connect returns at once; the wait below blocks until the attempt ends, bounded by
			// the connector's connect timeout.
			ConnectFuture future = connector.connect(socketAddr);

			// 等待连接创建完成
			future.awaitUninterruptibly();
			// 连接失败
			if (future.isDone() && !future.isConnected()) {
				connector.dispose();
				connector = null;
				throw new Exception();
			}
			// 获取会话
			// 只有连接成功时才能使用session
			this.session = future.getSession();
			if (isConnected()) {

				System.out.println("连接服务器完成"); // 查看连接是否成功
				return z;
			} else {

				System.out.println("连接服务器失败");
				doDisconnect();
			}
		} catch (Exception e) {
			System.out.println("通讯异常:" + e.toString()); // 报异常了
			// 关闭连接！
			doDisconnect();
		}
		return false;
	}

	// ///////////////////////////////////////////////////////////////
	// 功能：发送数据
	// 参数1：发送数据
	// ///////////////////////////////////////////////////////////////
	public boolean doSendMessage(String strMsg) {

		boolean z = true;
		if (isConnected()) {
			// 发送
			System.out.println(String.format("发送字符(%d个)：%s", strMsg.length(), strMsg));
			// strMsg must not be null; write is asynchronous, so true only means the session was
			// connected when the message was queued, not that it was delivered.
			session.write(strMsg);
		} else {

			z = false;
		}

		return z;
	}

	// 参数1：内存数据地址,2：数据长度
	public boolean doSendMessage(byte[] array, int nSize) {
		boolean z = true;
		if (isConnected()) {
			System.out.println(String.format("发送二进制数据(%d个)", nSize));
			// nSize must be between 0 and array.length; e.g. nSize 4 copies array[0..3], and flip
			// sets position 0 and limit 4 so exactly those bytes are written.
			IoBuffer buff = IoBuffer.allocate(nSize); // 分配固定长度的缓冲
			buff.put(array, 0, nSize);
			buff.flip();
			session.write(buff);
		} else {

			z = false;
		}

		return z;
	}

	// ///////////////////////////////////////////////////////////////
	// 功能：事件回调
	// ///////////////////////////////////////////////////////////////
	public class ClientHandler extends IoHandlerAdapter {
		// 会话创建时触发此方法
		@Override
		public void sessionCreated(IoSession session) throws Exception {
		}

		// 当连接空闲时触发此方法
		@Override
		public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		}

		// 连接打开
		@Override
		public void sessionOpened(IoSession session) throws Exception {
			System.out.println("事件(c)：连接打开 : " + session.getRemoteAddress());
		}

		// 连接关闭
		@Override
		public void sessionClosed(IoSession session) throws Exception {
			System.out.println("事件(c)：连接关闭!");
			// Releasing the connector here means the next doConnect builds a new one.
			doDisconnect();
		}

		// 当连接异常时
		@Override
		public void exceptionCaught(IoSession session, java.lang.Throwable cause) throws Exception {
			System.out.println("事件(c)：连接异常!");
			// The connection is torn down before the adapter's default exception handling runs.
			doDisconnect();
			super.exceptionCaught(session, cause);
		}

		// 功能：向服务端发送信息后触发此方法
		@Override
		public void messageSent(IoSession session, Object message) throws Exception {
			System.out.println("事件(c)：发送数据!");
		}

		// 功能：接收到消息后触发此方法
		@Override
		public void messageReceived(IoSession session, Object message) throws Exception {
			System.out.println("事件(c)：收到数据!");
			if (null == m_charset) {
				IoBuffer s = (IoBuffer) message;
				// Hands on the buffer's backing array with its limit as the size, so the callback
				// should read only the first size bytes.
				doReceiveData(NetClient.this, session, s.array(), s.limit());
			} else {
				String s = (String) message;
				// The line is encoded back with the client's configured charset.
				doReceiveData(NetClient.this, session, s.getBytes(m_charset), s.getBytes(m_charset).length);
			}
		}
	}
}
