/*
 * Listens on one local port for TCP or UDP through Apache MINA and hands every received message,
 * as bytes plus its session, to the callback held by NetCommon. The codec is chosen as in the
 * client: compression, hex binary, or newline-delimited text in a charset. doListen builds and
 * binds the acceptor once; sessions are then tracked by the acceptor and reached through
 * getSessions for replies via doSendMessage. doDisListen closes the sessions, unbinds and disposes
 * the acceptor, and also runs when doListen fails.
 */
package mylib.mina;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Map;

import mylib.mina.codec.CompressCodecFactory;
import mylib.mina.codec.HexCodecFactory;
import mylib.mina.codec.TextLineCodecFactory;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.DatagramSessionConfig;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

// 服务器

public class NetServer extends NetCommon {
	/**
	 * Picks NioSocketAcceptor or NioDatagramAcceptor; with a null type no acceptor is made and
	 * doListen returns false.
	 */
	TNetType m_type = null;
	Charset m_charset = null;
	boolean m_bBinary = false;
	/**
	 * When true, the compression codec wins over any charset.
	 */
	boolean m_bCompress = false;
	/**
	 * Non-null from doListen until doDisListen; a second doListen while it exists rebuilds nothing
	 * and just reports its state.
	 */
	IoAcceptor acceptor = null;

	// ///////////////////////////////////////////////////////////////
	// 功能：管理侦听连接和接收发送数据
	// 类型：协议类型,文本/二进制类型, 编码类型
	// ///////////////////////////////////////////////////////////////
	public NetServer(TNetType type) {

		m_type = type;
		// Compress mode leaves m_charset null, so received messages are passed on as IoBuffer.
		m_bCompress = true;
	}

	// 参数charset编码名称(utf-8,gb2312,gbk,...),为null时按二进制处理
	public NetServer(TNetType type, Charset charset) {

		this.m_type = type;
		this.m_bBinary = (null == charset);
		this.m_charset = charset;
	}

	// 参数bBinary是否二进制数据类型,如果是文本:编码为GBK
	public NetServer(TNetType type, boolean bBinary) {

		this.m_type = type;
		this.m_bBinary = bBinary;
		if (bBinary) {

			this.m_charset = null;
		} else {

			this.m_charset = Charset.forName("GBK");
		}
	}

	// ///////////////////////////////////////////////////////////////
	// 功能：测试是否已经在侦听
	// ///////////////////////////////////////////////////////////////
	public final boolean isListened() {

		// False whenever no acceptor exists, e.g. before doListen or after doDisListen.
		return (null == acceptor) ? false : acceptor.isActive();
	}

	public final IoAcceptor getAcceptor() {
		return this.acceptor;
	}

	public final Map<Long, IoSession> getSessions() {
		// The map is keyed by session id; it is null when not listening, so callers must check
		// before iterating.
		return (null == acceptor) ? null : acceptor.getManagedSessions();
	}

	// ///////////////////////////////////////////////////////////////
	// 功能：关闭所有连接和侦听
	// ///////////////////////////////////////////////////////////////
	public void doDisListen() {
		Map<Long, IoSession> mapSession = getSessions();
		if (null != mapSession) {
			// Sessions are closed first, then the port is released and the acceptor's resources
			// freed.
			for(IoSession v : mapSession.values()) {
				disConncet(v);				
			}
		}
		if (null != acceptor) {
			acceptor.unbind();
			acceptor.dispose();
			acceptor = null;
		}
	}

	// //////////////////////////////////////////////////////////////
	// 功能：会话连接状态和关闭
	// //////////////////////////////////////////////////////////////
	public boolean isConnected(IoSession session) {

		return (null == session) ? false : session.isConnected();
	}

	public void disConncet(IoSession session) {
		if (null != session) {
			session.close();
		}
	}

	// //////////////////////////////////////////////////////////////
	// 功能：侦听 参数1：侦听端口
	// 参数2：写超时时间(秒)
	// //////////////////////////////////////////////////////////////
	public boolean doListen(int wPort, int nTimeoutSec) {

		try {
			if (null == acceptor) {
				if (TNetType._NET_TCP_ == m_type) {
					acceptor = new NioSocketAcceptor(); // 创建侦听
					// 设置..
					SocketSessionConfig cfgTcp = (SocketSessionConfig) acceptor.getSessionConfig();
					// Address reuse lets a restart bind the port again soon after the previous
					// listener closed.
					if(null != cfgTcp) {
						
						cfgTcp.setReuseAddress(true); // 允许端口重用
					}
					
				} else if (TNetType._NET_UDP_ == m_type) {
					acceptor = new NioDatagramAcceptor();
					// 设置..
					DatagramSessionConfig cfgUdp = (DatagramSessionConfig) acceptor.getSessionConfig();
					if(null != cfgUdp) {
						
						cfgUdp.setReuseAddress(true); // 允许端口重用
					}
				}
				ProtocolCodecFilter filter = null;
				// Same codec choice as NetClient, so peers need the same mode and charset for
				// their codecs to match.
				if (m_bCompress)
					filter = new ProtocolCodecFilter(new CompressCodecFactory()); // 添加断包/解包过滤器
				else { // 是否基于文本行数据
					if (null == m_charset) {

						// 二进制类型
						filter = new ProtocolCodecFilter(new HexCodecFactory()); // 添加编码过滤器
					} else {
						filter = new ProtocolCodecFilter(new TextLineCodecFactory(m_charset, "\n"));
					}
				}
				// 设置编码过滤器
				acceptor.getFilterChain().addLast("mycodec", filter); // 添加断包/解包过滤器
				// 设置线程池
				acceptor.getFilterChain().addLast("exetuor", new ExecutorFilter());
				// 设置日志过滤器
				acceptor.getFilterChain().addLast("logging", new LoggingFilter());
				// 设置参数
				IoSessionConfig cfg = acceptor.getSessionConfig();
				// Idle events after 30 seconds reach sessionIdle, which ignores them; the write
				// timeout is in seconds.
				cfg.setIdleTime(IdleStatus.BOTH_IDLE, 30); // 设置30秒空闲
				cfg.setWriteTimeout(nTimeoutSec); // 设置 write()超时秒
				cfg.setReadBufferSize(8 * 1024); // 设置 接收缓冲区大小
				// 设置响应事件处理
				acceptor.setHandler(new ServerHandler());
				// Binds the given port on all local addresses; a port already in use throws and is
				// handled below.
				acceptor.bind(new InetSocketAddress(wPort));
				if (acceptor.isActive()) {
					System.out.println(String.format("监听服务端口%d成功", wPort));
				}
			}
		} catch (Exception e) {
			// Failure releases everything, so the return below is false and a later doListen
			// starts over.
			doDisListen();
			System.out.println(String.format("监听端口%d异常:%s", wPort, e.toString()));
		}

		// Also the result when an acceptor already existed: no rebind happens, only its state is
		// reported.
		return isListened();
	}

	// ///////////////////////////////////////////////////////////////
	// 功能：发送数据
	// 参数1：会话,参数2：发送数据
	// ///////////////////////////////////////////////////////////////
	public boolean doSendMessage(IoSession session, String strMsg) {

		boolean z = true;
		// Any session may be passed, e.g. one from getSessions; write is asynchronous, so true
		// only means it was connected when queued.
		if (isConnected(session)) {
			// 发送
			System.out.println(String.format("发送字符(%d个)：%s", strMsg.length(), strMsg));
			session.write(strMsg);
		} else {

			z = false;
		}

		return z;
	}

	// 参数2：内存数据地址,3：数据长度
	public boolean doSendMessage(IoSession session, byte[] array, int nSize) {
		boolean z = true;
		if (isConnected(session)) {
			System.out.println(String.format("发送二进制数据(%d个)", nSize));
			// nSize must be between 0 and array.length; e.g. nSize 4 copies array[0..3] and flip
			// leaves limit 4, so just those bytes go out.
			IoBuffer buff = IoBuffer.allocate(nSize); // 分配固定长度的缓冲
			buff.put(array, 0, nSize);
			buff.flip();
			session.write(buff);
		} else {

			z = false;
		}

		return z;
	}

	///////////////////////////////////////////////////////////////////
	// 功能：侦听事件回调
	///////////////////////////////////////////////////////////////////
	public class ServerHandler extends IoHandlerAdapter {
		// 当一个新客户端连接后触发此方法
		@Override
		public void sessionCreated(IoSession session) throws Exception {
		}

		// 当连接空闲时触发此方法
		@Override
		public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		}

		// 客户端连接打开
		@Override
		public void sessionOpened(IoSession session) throws Exception {
			System.out.println("事件(S)：连接打开 : " + session.getRemoteAddress());
		}

		// 客户端关闭
		@Override
		public void sessionClosed(IoSession session) throws Exception {
			// Only logs: closed sessions drop out of the acceptor's managed map and the listener
			// keeps running.
			System.out.println("事件(S)：连接关闭!");
		}

		// 当客户连接异常时
		@Override
		public void exceptionCaught(IoSession session, java.lang.Throwable cause) throws Exception {
			System.out.println("事件(S)：连接异常!");
			// Only the failing session is closed; other clients and the listener are untouched.
			disConncet(session);
			super.exceptionCaught(session, cause);
		}

		// 功能：向客户端发送信息后触发此方法
		@Override
		public void messageSent(IoSession session, Object message) throws Exception {
			System.out.println("事件(S)：发送数据!");
		}

		// 功能：接收到消息后触发此方法
		@Override
		public void messageReceived(IoSession session, Object message) throws Exception {
			System.out.println("事件(S)：收到数据!");
			if (null == m_charset) {
				IoBuffer s = (IoBuffer) message;
				// Backing array plus limit: the callback should read only the first size bytes.
				doReceiveData(NetServer.this, session, s.array(), s.limit());
			} else {
				String s = (String) message;
				// The line is encoded back with the server's configured charset.
				doReceiveData(NetServer.this, session, s.getBytes(m_charset), s.getBytes(m_charset).length);
			}
		}
	}
}
