/*
 * Stand-in backend for the app's tests and start (not the real server).
 * One program for every server the app names: port 80 of www.server.example (REST, version file,
 * image upload and download), port 8080 of www.server.example (JSP SQL and SOAP), and port 80 of
 * updates.example (version file) when that name resolves to another address. The host names
 * are resolved as the app resolves them (a hosts entry points them at this machine).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StubServer {
	static final String WWW_HOST = "www.server.example";
	static final String UPDATES_HOST = "updates.example";
	static final String REST_PREFIX = "/tomoeem/rest/Service/";
	static final String VERSION_PATH = "/download/file/execution/android-versions.json";
	static final String JSON = "application/json; charset=UTF-8";

	private static StubServer running;

	private final List<HttpServer> servers = new ArrayList<>();
	private final List<String> where = new ArrayList<>();
	private final ExecutorService pool;
	private Database db;
	private RestService rest;
	private ImageHost images;
	private String versionFile;

	private StubServer() {
		ThreadPoolExecutor tp = new ThreadPoolExecutor(8, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		tp.allowCoreThreadTimeOut(true);
		pool = tp;
		reset();
	}

	/**
	 * Starts the server once per class loader and returns the running instance. Robolectric loads
	 * this class again in each sandbox; the instance of another class loader is stopped first, so
	 * that this one can take the ports.
	 */
	public static synchronized StubServer start() {
		if (running == null) {
			Object other = System.getProperties().get(StubServer.class.getName());
			if (other != null) {
				try {
					other.getClass().getMethod("stop").invoke(other);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
			StubServer s = new StubServer();
			try {
				s.bind();
			} catch (IOException e) {
				s.stop();
				throw new UncheckedIOException("stub server cannot listen: " + e.getMessage(), e);
			}
			running = s;
			System.getProperties().put(StubServer.class.getName(), s);
		}
		return running;
	}

	private void bind() throws IOException {
		InetAddress www = InetAddress.getByName(WWW_HOST);
		InetAddress updates;
		try {
			updates = InetAddress.getByName(UPDATES_HOST);
		} catch (UnknownHostException e) {
			updates = null;
		}
		listen(www, 80, this::handleWeb);
		listen(www, 8080, this::handleSql);
		if (updates != null && !updates.equals(www)) {
			listen(updates, 80, this::handleWeb);
		}
	}

	private void listen(InetAddress addr, int port, com.sun.net.httpserver.HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(addr, port), 0);
		server.createContext("/", handler);
		server.setExecutor(pool);
		server.start();
		servers.add(server);
		where.add(addr.getHostAddress() + ":" + port);
	}

	/** Throws away all state and reseeds: a fresh database and fresh collections. */
	public synchronized void reset() {
		if (db != null) {
			db.close();
		}
		db = new Database();
		rest = new RestService(db);
		images = new ImageHost();
		versionFile = null;
	}

	/** Serves this text as the version file until reset(). */
	public synchronized void setVersionFile(String json) {
		versionFile = json;
	}

	public void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		servers.clear();
		pool.shutdownNow();
		synchronized (this) {
			db.close();
		}
		synchronized (StubServer.class) {
			if (running == this) {
				running = null;
			}
			System.getProperties().remove(StubServer.class.getName(), this);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start();
		System.out.println("stub server listening on " + String.join(", ", s.where)
				+ " (REST, version file, upload on :80 of " + WWW_HOST + "; JSP and SOAP on :8080; version file on :80 of " + UPDATES_HOST + ")");
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ port 80

	private void handleWeb(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("POST".equals(method) && path.startsWith(REST_PREFIX)) {
				JsonObject params = parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body);
				String client = ex.getRemoteAddress().getAddress().getHostAddress();
				String reply;
				synchronized (this) {
					reply = rest.handle(path.substring(REST_PREFIX.length()), params, client);
				}
				if (reply == null) {
					send(ex, 404, "{\"code\":0}", JSON);
				} else {
					send(ex, 200, reply, JSON);
				}
			} else if ("GET".equals(method) && VERSION_PATH.equals(path)) {
				String text;
				synchronized (this) {
					text = versionFile != null ? versionFile : Database.resource("android-versions.json");
				}
				send(ex, 200, text, JSON);
			} else if ("POST".equals(method) && "/upload".equals(path)) {
				String reply;
				synchronized (this) {
					reply = images.upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
				}
				send(ex, 200, reply, JSON);
			} else if ("GET".equals(method) && path.startsWith("/upload/")) {
				byte[] img;
				synchronized (this) {
					img = images.get(path);
				}
				if (img == null) {
					send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
				} else {
					send(ex, 200, img, "image/jpeg");
				}
			} else {
				send(ex, 404, "{\"code\":0}", JSON);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "{\"code\":0}", JSON);
		}
	}

	// ------------------------------------------------------------------ port 8080

	private void handleSql(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			SqlService.Reply reply = null;
			if ("POST".equals(ex.getRequestMethod())) {
				synchronized (this) {
					if ("/SvrJson/HttpJsonSvr.jsp".equals(path)) {
						reply = SqlService.jsp(db, body);
					} else if ("/appdb/services/AppDb".equals(path)) {
						reply = SqlService.soap(db, body);
					}
				}
			}
			if (reply == null) {
				send(ex, 404, "{\"code\":0}", JSON);
			} else {
				send(ex, reply.status, reply.body, reply.contentType);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "{\"code\":0}", JSON);
		}
	}

	// ------------------------------------------------------------------ helpers

	private static void send(HttpExchange ex, int status, String text, String contentType) throws IOException {
		send(ex, status, text.getBytes(StandardCharsets.UTF_8), contentType);
	}

	/** Always a fixed Content-Length, never chunked. */
	private static void send(HttpExchange ex, int status, byte[] body, String contentType) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The REST parameters: a JSON object body, or form fields whose values may themselves be JSON
	 * (e.g. data={"content":"..."}).
	 */
	static JsonObject parseBody(String contentType, byte[] body) {
		Charset cs = StandardCharsets.UTF_8;
		String ct = contentType == null ? "" : contentType.toLowerCase();
		int i = ct.indexOf("charset=");
		if (i >= 0) {
			try {
				cs = Charset.forName(ct.substring(i + 8).split(";")[0].trim().replace("\"", ""));
			} catch (RuntimeException ignored) {
				// keep UTF-8
			}
		}
		String text = new String(body, cs).trim();
		if (!ct.startsWith("application/x-www-form-urlencoded") && text.startsWith("{")) {
			try {
				return JsonParser.parseString(text).getAsJsonObject();
			} catch (RuntimeException ignored) {
				// read it as a form below
			}
		}
		JsonObject o = new JsonObject();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = URLDecoder.decode(pair.substring(0, eq), cs);
			String value = URLDecoder.decode(pair.substring(eq + 1), cs);
			o.add(key, formValue(value));
		}
		return o;
	}

	private static JsonElement formValue(String value) {
		String v = value.trim();
		if (v.startsWith("{") || v.startsWith("[")) {
			try {
				return JsonParser.parseString(v);
			} catch (RuntimeException ignored) {
				// plain text
			}
		}
		return new JsonPrimitive(value);
	}
}
