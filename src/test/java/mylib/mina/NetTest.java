package mylib.mina;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mylib.myTcpSend;
import mylib.mina.codec.CompressCodecFactory;
import mylib.mina.codec.TextLineCodecFactory;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.filterchain.IoFilter.NextFilter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.junit.Test;

public class NetTest {
	static final Charset GBK = Charset.forName("GBK");
	/** The servers listen on every address; a UDP server bound so answers from 127.0.0.1. */
	static final String HOST = "127.0.0.1";

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** The server answers "re:" + what it got; returns the reply the client got. */
	static String exchange(NetServer server, NetClient client, String msg) throws Exception {
		int port = freePort();
		BlockingQueue<String> replies = new LinkedBlockingQueue<>();
		Charset cs = client.m_charset == null ? UTF_8 : client.m_charset;
		server.setCallBack((ptr, session, buf, size) -> server.doSendMessage(session, "re:" + new String(buf, 0, size, cs)));
		client.setCallBack((ptr, session, buf, size) -> replies.add(new String(buf, 0, size, cs)));
		try {
			assertTrue(server.doListen(port, 5) && client.doConnect(HOST, port, 5));
			byte[] bytes = msg.getBytes(UTF_8);
			assertTrue(client.m_bBinary ? client.doSendMessage(bytes, bytes.length) : client.doSendMessage(msg));
			return replies.poll(10, TimeUnit.SECONDS);
		} finally {
			client.doDisconnect();
			server.doDisListen();
		}
	}

	@Test
	public void tcpAndUdpExchangeInEachCodec() throws Exception {
		assertEquals("re:第一行", exchange(new TcpServer(UTF_8), new TcpClient(UTF_8), "第一行"));
		assertEquals("re:第二行", exchange(new TcpServer(GBK), new TcpClient(GBK), "第二行"));
		assertEquals("re:\u0001hex", exchange(new TcpServer(true), new TcpClient(true), "\u0001hex"));
		String big = "压缩的内容 ".repeat(500);
		assertEquals("re:" + big, exchange(new TcpServer(), new TcpClient(), big));
		assertEquals("re:数据报", exchange(new UdpServer(UTF_8), new UdpClient(UTF_8), "数据报"));
	}

	/** Feeds one decoder the bytes in two reads, split at split; returns the messages as text. */
	static List<String> decode(ProtocolCodecFactory codec, byte[] all, int split) throws Exception {
		List<String> got = new ArrayList<>();
		ProtocolDecoderOutput out = new ProtocolDecoderOutput() {
			public void write(Object m) {
				got.add(m instanceof IoBuffer ? new String(((IoBuffer) m).array(), 0, ((IoBuffer) m).limit(), UTF_8) : (String) m);
			}

			public void flush(NextFilter next, IoSession session) {
			}
		};
		DummySession session = new DummySession();
		ProtocolDecoder decoder = codec.getDecoder(session);
		decoder.decode(session, IoBuffer.wrap(all, 0, split), out);
		decoder.decode(session, IoBuffer.wrap(all, split, all.length - split), out);
		return got;
	}

	static byte[] encode(ProtocolCodecFactory codec, String msg) throws Exception {
		IoBuffer[] b = new IoBuffer[1];
		codec.getEncoder(null).encode(null, msg, m -> b[0] = (IoBuffer) m);
		return Arrays.copyOfRange(b[0].array(), b[0].position(), b[0].limit());
	}

	/** A message split over two reads comes once whole; two in one read both come. */
	@Test
	public void codecFraming() throws Exception {
		TextLineCodecFactory lines = new TextLineCodecFactory(UTF_8, "\r\n");
		assertEquals("甲乙\r\n", new String(encode(lines, "甲乙"), UTF_8));
		assertEquals("[甲乙, 丙]", decode(lines, "甲乙\r\n丙\r\n丁".getBytes(UTF_8), 3).toString());
		// LZMA frames: "chen", the data's length, the data, "miao"
		CompressCodecFactory lzma = new CompressCodecFactory();
		byte[] a = encode(lzma, "第一帧"), b = encode(lzma, "第二帧");
		assertEquals(a.length - 12, IoBuffer.wrap(a, 4, 4).getInt());
		byte[] ab = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, ab, a.length, b.length);
		assertEquals("[第一帧, 第二帧]", decode(lzma, ab, 5).toString());
		// A stray tail before a frame, left by a cut one, does not hide the frame.
		byte[] cut = Arrays.copyOf("miao".getBytes(UTF_8), 4 + a.length);
		System.arraycopy(a, 0, cut, 4, a.length);
		assertEquals("[第一帧]", decode(lzma, cut, 2).toString());
	}

	@Test
	public void tcpSendReportsReplyTimeoutAndError() throws Exception {
		int port = freePort();
		TcpServer server = new TcpServer();
		server.setCallBack((ptr, session, buf, size) -> {
			if (size > 1) {
				server.doSendMessage(session, "ok:" + new String(buf, 0, size, UTF_8));
			}
		});
		assertTrue(server.doListen(port, 5));
		BlockingQueue<String> events = new LinkedBlockingQueue<>();
		myTcpSend.ICallBack cb = new myTcpSend.ICallBack() {
			public void onError(myTcpSend sender, String strMsg) {
				sender.Stop();
				events.add("error");
			}

			public void onReceive(myTcpSend sender, NetCommon ptr, byte[] buffer, int nsize) {
				events.add(new String(buffer, 0, nsize, UTF_8));
			}

			public void onTimeout(myTcpSend sender) {
				events.add("timeout");
			}
		};
		// a one-character request gets no answer; the last sender finds no server
		String[] expect = { "ok:查询", "timeout", "error" };
		for (int i = 0; i < 3; i++) {
			if (i == 2) {
				server.doDisListen();
			}
			byte[] q = (i == 0 ? "查询" : "x").getBytes(UTF_8);
			myTcpSend send = new myTcpSend(false, 0, HOST, String.valueOf(port), 2, 1, q, q.length);
			send.setCallBack(cb);
			send.Start();
			assertEquals(expect[i], events.poll(10, TimeUnit.SECONDS));
			send.join(5000);
			assertFalse(send.IsRun());
			events.clear();
		}
		// GBK text and binary bytes reach the server as they were given.
		for (boolean binary : new boolean[] { false, true }) {
			int rawPort = freePort();
			TcpServer raw = new TcpServer(binary);
			BlockingQueue<byte[]> got = new LinkedBlockingQueue<>();
			raw.setCallBack((ptr, session, buf, size) -> got.add(Arrays.copyOf(buf, size)));
			assertTrue(raw.doListen(rawPort, 5));
			byte[] q = binary ? new byte[] { (byte) 0xff, 1 } : "查询".getBytes(GBK);
			myTcpSend send = new myTcpSend(false, 0, HOST, String.valueOf(rawPort), 2, 1, q, q.length, binary);
			send.Start();
			assertArrayEquals(q, got.poll(10, TimeUnit.SECONDS));
			send.join(5000);
			raw.doDisListen();
		}
	}
}
