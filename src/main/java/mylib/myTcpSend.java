/*
 * Runs a background thread that sends a stored message over TCP and reports replies, receive
 * timeouts and failures through ICallBack. run alternates two phases keyed on m_nTimeSpent. At 0
 * it waits until m_nCycleGap seconds have passed since m_nSendTime, then connects, sends and
 * stamps m_nTimeSpent. While that stamp is non-zero it waits for the reply callback to clear it or
 * for m_nRecvTimeout seconds to expire. Start, Stop, notifySend and updateMsg only set fields that
 * the loop reads on its next pass, and all times are whole seconds from myTime.GetCurTimeLong.
 */
package mylib;

import java.nio.charset.Charset;

import mylib.mina.NetCommon;
import mylib.mina.TcpClient;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class myTcpSend extends Thread {
	
	public static interface ICallBack {
		
		/**
		 * 发生错误时回调
		 * 
		 * @param strMsg 错误信息
		 */
		public void onError(myTcpSend sender, String strMsg);
		
		/**
		 * 接收网络数据时回调
		 * 
		 * @param ptr：Tcp连接句柄
		 * @param buffer：接收的数据 
		 */
		public void onReceive(myTcpSend sender, NetCommon ptr, byte[] buffer, int nsize);
		
		/**
		 * 等待网络数据超时回调
		 */
		public void onTimeout(myTcpSend sender);
	}
	
	private ICallBack callBack = null;
	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * When false, the loop stops after the first reply or receive timeout; when true it keeps
	 * sending every m_nCycleGap seconds.
	 */
	boolean m_bCycled = false;
	/**
	 * 查询时间间隔
	 */
	int m_nCycleGap = 0;
	
	/**
	 * 上次发送时间
	 */
	long m_nSendTime = 0;
	
	/**
	 * 编码器
	 */
	Charset m_charset = null;

	/**
	 * 是否为二进制数据发送
	 */
	boolean m_bBinary = false;
	
	/**
	 * 数据是用压缩字符串发送还是二进制发送
	 */
	boolean m_bCompress = false;
	
	/**
	 * 地址
	 */
	String	m_strAddress	= null; 
	/**
	 * 端口
	 */
	String	m_strPort		= null; 
	/**
	 * 连接超时[秒](默认10秒超时)
	 */
	int m_wConnTimeout = 10;
	
	/**
	 * 发送缓冲
	 */
	IoBuffer m_bufferIn = IoBuffer.allocate(1024).setAutoExpand(true);

	/**
	 * 收包超时[秒](默认15秒超时)
	 */
	int m_nRecvTimeout = 15;
	
	/**
	 * 网络收发类
	 */
    private TcpClient _tcp = null;
    /**
     * 是否正在工作
     */
    boolean m_bRun = false;

    /**
     * 用于在Tcp数据接收时判断超时
     * 记录Tcp发送是的当前系统时间，回来数据的时候用当前系统时间相减判断是否已经超时
     */
    long m_nTimeSpent = 0; 
    
    /**
     * 是否需要重发
     */
    boolean m_bNotify = false;
	
    /**
     * Sets m_bCompress, so the client is built without a charset; m_charset stays null, and the
     * text is built from the bytes with the platform default charset and sent as a string.
     */
    public myTcpSend(boolean bCycled, int nCycleGap, String strAddress, String strPort, int nConnTimeout, int nRecvTimeout, byte[] bufferIn, int sizeIn) {
    	m_bCycled = bCycled;
    	m_nCycleGap = nCycleGap;

    	m_bCompress = true;
    	
    	m_strAddress = strAddress;
    	m_strPort = strPort;
    	m_wConnTimeout = nConnTimeout;
    	m_nRecvTimeout = nRecvTimeout;
    	
    	// Flipping makes limit equal sizeIn, which run checks to decide whether there is anything
    	// to send.
    	m_bufferIn.put(bufferIn, 0, sizeIn);
    	m_bufferIn.flip();
    }
	
    public myTcpSend(boolean bCycled, int nCycleGap, String strAddress, String strPort, int nConnTimeout, int nRecvTimeout, byte[] bufferIn, int sizeIn, Charset charset) {
    	m_bCycled = bCycled;
    	m_nCycleGap = nCycleGap;
    	
    	// A null charset means binary mode: the bytes are sent as they are, with no text
    	// conversion.
    	m_bBinary = (null != charset ? false : true);
    	m_charset = charset;
    	
    	m_strAddress = strAddress;
    	m_strPort = strPort;
    	m_wConnTimeout = nConnTimeout;
    	m_nRecvTimeout = nRecvTimeout;
    	
    	m_bufferIn.put(bufferIn, 0, sizeIn);
    	m_bufferIn.flip();
    }

    public myTcpSend(boolean bCycled, int nCycleGap, String strAddress, String strPort, int nConnTimeout, int nRecvTimeout, byte[] bufferIn, int sizeIn, boolean bBinary) {
    	m_bCycled = bCycled;
    	m_nCycleGap = nCycleGap;
    	
    	m_bBinary = bBinary;
    	if ( bBinary ) {
    		m_charset = null;
    	} else {
        	// Text mode in this constructor uses GBK.
        	m_charset = Charset.forName ("GBK");
    	}
    	
    	m_strAddress = strAddress;
    	m_strPort = strPort;
    	m_wConnTimeout = nConnTimeout;
    	m_nRecvTimeout = nRecvTimeout;
    	
    	m_bufferIn.put(bufferIn, 0, sizeIn);
    	m_bufferIn.flip();
    }
    
    /**
     * Null until the first send attempt creates the client.
     */
    public final NetCommon GetTcpbase() {
    	return this._tcp;
    }

	/**
	 * 开始调度发送
	 */
	public void Start() {
		// The flag is set before the thread starts so the loop does not exit at once; a second
		// call makes Thread.start throw.
		m_bRun = true;
		
		start();
	}
	
	/**
	 * 停止调度发送
	 */
	public void Stop() {
		
		// The loop notices this on its next pass, and on exit run disconnects the client if it is
		// connected.
		m_bRun = false;
	}

	/**
	 * 是否正在调度发送
	 */
	public boolean IsRun() {
		return m_bRun;
	}
	
	/**
	 * 更新消息
	 * @param bufferIn
	 * @param sizeIn
	 */
	public void updateMsg(byte[] bufferIn, int sizeIn) {
		// A sizeIn of 0 leaves limit at 0, which pauses sending because run skips an empty buffer;
		// new bytes go out at the next due send.
		this.m_bufferIn.clear();
		this.m_bufferIn.position(0);
		this.m_bufferIn.limit(0);
		
		if ( sizeIn > 0 ) {
			this.m_bufferIn.put(bufferIn, 0, sizeIn);
			this.m_bufferIn.flip();
		}
	}

	/**
	 * 通知调度线程发送消息
	 */
	public void notifySend() {
		// run sees this flag and clears both timestamps, so it sends at once, even while a reply
		// is still awaited.
		m_bNotify = true;
		
	}
	
	@Override
	public void run() {
		try {
			m_nTimeSpent = 0;
			while ( m_bRun ) {

	            try {
	        		// A 1 ms pause keeps the polling loop from spinning.
	        		sleep(1);
	        		
	        		/*
	        		 * 如果通知发送消息
	        		 */
	        		if ( m_bNotify ) {
	        			m_bNotify = false;
	        			
	        			m_nTimeSpent = 0;
	        			m_nSendTime = 0;
	        		}

	        		if ( 0L != m_nTimeSpent ) {
	        			/*
	        			 * 接收数据阶段, 判断是否接收超时
	        			 */
	        			if ( (myTime.GetCurTimeLong() - m_nTimeSpent) >= m_nRecvTimeout ) {
	        				// Clearing the stamp ends the receive phase before the callback runs.
	        				m_nTimeSpent = 0;
	        				
	        				if ( !m_bCycled ) {
		        				m_bRun = false;
	        				} else {
	        					/*
	        					 * 不加，在:接收完成会重复
	        					 * 需要重发的话；应由外面调用notifySend()或updateMsg
	        					 */
		        				m_nTimeSpent = 0;
	        				}
	        				
	        				if ( null != callBack ) {
								callBack.onTimeout(myTcpSend.this);
							}
	        			}
	        		} else {
	        			/*
	        			 * 等待发送阶段, 判断是否已经到发送的时间
	        			 */
		        		//如果与上次发送时间的间隔达到设定的间隔时间
		        		if ( (myTime.GetCurTimeLong() - m_nSendTime) >= m_nCycleGap ) {
		        			/*
		        			 * 更新上次发送时间
		        			 */
		        			m_nSendTime = myTime.GetCurTimeLong();

		        			// m_nSendTime is already updated, so a connect or send failure, or a
		        			// non-numeric port that throws into the catch below, is retried only
		        			// after another m_nCycleGap seconds.
		        			if ( null != m_bufferIn
		        					&& m_bufferIn.limit() > 0 ) {
				        		//交易地址和端口号
								String IP = m_strAddress;
								int PORT = Integer.valueOf(m_strPort);

			        			// The client is created once and reused; each send still calls
			        			// doConnect.
			        			if ( null == _tcp ) {
			        				if (m_bCompress) {
										_tcp = new TcpClient();
									} else {
										_tcp = new TcpClient(m_charset);
									}
			        			}
			        			
								if ( _tcp.doConnect(IP, PORT, m_wConnTimeout) ) {
									
									// Text is decoded with its charset, which the line codec
									// encodes with again; binary bytes are sent as they are.
									String strData = null == m_charset ? new String(m_bufferIn.array(), 0, m_bufferIn.limit())
											: new String(m_bufferIn.array(), 0, m_bufferIn.limit(), m_charset);
									
									if ( m_bBinary ? _tcp.doSendMessage(m_bufferIn.array(), m_bufferIn.limit()) : _tcp.doSendMessage(strData) ) {

										// Stamping the send time moves run into the receive phase
										// until the reply callback or the timeout clears it.
										m_nTimeSpent = myTime.GetCurTimeLong();
										
										/*
										 * 当服务端发回数据时，应该在发回数据的函数中调用
										 */
										_tcp.setCallBack(new NetCommon.ICallBack() {
											// Runs when the client delivers data; clearing
											// m_nTimeSpent ends the receive phase, and without
											// cycling the loop stops.
											public void onReceiveData(NetCommon ptr, IoSession session, byte[] buffer, int size) {
												if ( !m_bCycled ) {
													m_bRun = false;
												}
												m_nTimeSpent = 0;
												System.out.println(String.format("%s 接收完成", this.toString()));
												
												if ( null != callBack ) {
													callBack.onReceive(myTcpSend.this, ptr, buffer, size);
												}
											}
										});
										
									} else {
										String strMsg = String.format("发送给[%s:%d]失败！", IP, PORT);
										if ( null != callBack ) {
											callBack.onError(myTcpSend.this, strMsg);
										}
									}
								} else {
									String strMsg = String.format("连接[%s:%d]失败！", IP, PORT);
									if ( null != callBack ) {
										callBack.onError(myTcpSend.this, strMsg);
									}
								}
		        			}

		        		}	        			
	        		}
	        		
	            } catch (Exception e) {
	        		/*
	        		 * 异常
	        		 */
					String strMsg = String.format("调度线程异常：%s", e.toString());
					if ( null != callBack ) {
						callBack.onError(myTcpSend.this, strMsg);
					}
	            }
			}
		} finally {
			// Runs however the loop ends, so the connection is closed when the thread finishes.
			if ( null != _tcp && _tcp.isConnected() ) {
				_tcp.doDisconnect();
			}
		}
	}
}
