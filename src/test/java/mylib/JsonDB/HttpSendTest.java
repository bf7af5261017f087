/*
 * Sends SQL through myHttpSend in its two forms: a JSP URL with charsets, and a SOAP service URL
 * with a namespace. `run` hooks the callbacks to a queue, starts the sender, takes the first
 * outcome and stops it. The last two calls reach a port with nothing listening and a socket that
 * never answers, to show the error and timeout paths.
 */
package mylib.JsonDB;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.dalrara.execution.AppTestSupport;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** SQL over the JSP form (plain and LZMA) and over SOAP, through myHttpSend as its callers run it. */
public class HttpSendTest extends AppTestSupport {
	static final String JSP = "http://www.server.example:8080/SvrJson/HttpJsonSvr.jsp";
	static final String WSDL = "http://www.server.example:8080/appdb/services/AppDb";
	static final String NS = "http://db.server.example/";

	/**
	 * Callbacks arrive from the sender's side, so outcomes are handed to the test thread through a
	 * blocking queue.
	 */
	final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

	String run(myHttpSend send) throws Exception {
		// Each outcome becomes one string, so replies, errors and timeouts are all checked with
		// the same equality.
		send.setSendBack(new myHttpSend.ISendBack() {
			public void onReceive(myHttpSend sender, String data) {
				replies.add(data);
			}

			public void onError(myHttpSend sender, String error) {
				replies.add("error:" + error);
			}

			public void onTimeout(myHttpSend sender) {
				replies.add("timeout");
			}
		});
		send.Start();
		// Waits up to 20 seconds, longer than any timeout configured here; the result is null if
		// nothing arrives.
		String reply = replies.poll(20, TimeUnit.SECONDS);
		send.Stop();
		return reply;
	}

	@Test
	public void sqlOverJspAndSoap() throws Exception {
		String who = "SELECT name FROM worker WHERE worker_id=2";
		assertEquals("[{\"name\":\"李四\"}]", run(new myHttpSend(false, 0, 10, JSP, "1", who, false, UTF_8, UTF_8)));
		String edit = "UPDATE worker SET post='经理 & 主管' WHERE worker_id=3";
		// The update's SQL holds quotes and & and must reach the server unchanged, as the read
		// back through SOAP below shows.
		assertEquals("{\"code\":1}", run(new myHttpSend(false, 0, 10, JSP, "1", edit, true, UTF_8, UTF_8)));
		String post = "SELECT post FROM worker WHERE worker_id=3";
		// The SOAP form takes the service URL and a namespace in place of the charsets, and reads
		// back the value the JSP update wrote.
		assertEquals("[{\"post\":\"经理 & 主管\"}]", run(new myHttpSend(false, 0, 10, WSDL, NS, "1", post)));
		// no answer on the port: an error with an empty text
		assertEquals("error:", run(new myHttpSend(false, 0, 10, "http://127.0.0.18:9/x", NS, "1", post)));
		// a server that never answers: a timeout after the given seconds
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.18"))) {
			String url = "http://127.0.0.18:" + silent.getLocalPort() + "/";
			assertEquals("timeout", run(new myHttpSend(false, 0, 1, url, "1", post, false, UTF_8, UTF_8)));
		}
	}
}
