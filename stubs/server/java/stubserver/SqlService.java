/*
 * Stand-in backend for the app's tests and start (not the real server).
 * The older SQL paths on port 8080: the JSP form (POST /SvrJson/HttpJsonSvr.jsp, fields lzma, sid,
 * sql, charset_requ, charset_resp, each URL-encoded twice, sql optionally LZMA-compressed in the
 * ".lzma" container) and SOAP 1.1 (POST /appdb/services/AppDb, method exec in
 * http://db.server.example/ with companyname and sql). Both run the SQL on the H2 database.
 */
package stubserver;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAInputStream;
import org.tukaani.xz.LZMAOutputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class SqlService {
	static final String SOAP_NS = "http://db.server.example/";

	/** A reply: its body bytes and its Content-Type. */
	static final class Reply {
		final int status;
		final byte[] body;
		final String contentType;

		Reply(int status, byte[] body, String contentType) {
			this.status = status;
			this.body = body;
			this.contentType = contentType;
		}
	}

	private SqlService() {
	}

	/** The JSP form call; db access is serialised by the caller. */
	static Reply jsp(Database db, byte[] body) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
			// The client URL-encodes each value itself before the form encoding: decode twice.
			String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			form.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		boolean lzma = "true".equalsIgnoreCase(form.get("lzma"));
		Charset respCharset = charset(form.get("charset_resp"));
		String sql = form.getOrDefault("sql", "");
		String result;
		if (lzma) {
			try {
				sql = new String(decompress(sql.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.UTF_8);
				result = sql.trim().isEmpty() ? "{\"code\":0}" : db.execClientSql(sql);
			} catch (IOException e) {
				result = "{\"code\":0}";
			}
			return new Reply(200, compress(result.getBytes(respCharset)), "text/plain; charset=ISO-8859-1");
		}
		result = sql.trim().isEmpty() ? "{\"code\":0}" : db.execClientSql(sql);
		return new Reply(200, result.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
	}

	private static Charset charset(String name) {
		try {
			return name == null || name.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(name);
		} catch (RuntimeException e) {
			return StandardCharsets.UTF_8;
		}
	}

	static byte[] decompress(byte[] lzma) throws IOException {
		try (LZMAInputStream in = new LZMAInputStream(new ByteArrayInputStream(lzma))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * LZMA in the ".lzma" container with the size in the header. The client trims blanks (space,
	 * \r, \n, \t) off the reply text before it decompresses, so a preset whose output ends in one
	 * of those is passed over when another one avoids it.
	 */
	static byte[] compress(byte[] data) throws IOException {
		byte[] out = null;
		for (int preset : new int[] {6, 5, 4, 3, 2, 1, 0, 7, 8, 9}) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (LZMAOutputStream lz = new LZMAOutputStream(bos, new LZMA2Options(preset), data.length)) {
				lz.write(data);
			}
			out = bos.toByteArray();
			byte last = out[out.length - 1];
			if (last != ' ' && last != '\r' && last != '\n' && last != '\t') {
				break;
			}
		}
		return out;
	}

	/** The SOAP exec call: runs the sql property and wraps the JSON text in execResponse/return. */
	static Reply soap(Database db, byte[] body) {
		String sql = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			NodeList calls = doc.getElementsByTagNameNS("*", "exec");
			if (calls.getLength() > 0) {
				NodeList kids = ((Element) calls.item(0)).getElementsByTagNameNS("*", "sql");
				if (kids.getLength() == 0) {
					kids = ((Element) calls.item(0)).getElementsByTagName("sql");
				}
				if (kids.getLength() > 0) {
					sql = kids.item(0).getTextContent();
				}
			}
		} catch (Exception e) {
			sql = null;
		}
		if (sql == null) {
			String fault = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
					+ "<faultcode>soap:Client</faultcode><faultstring>no exec call with a sql property</faultstring>"
					+ "</soap:Fault></soap:Body></soap:Envelope>";
			return new Reply(500, fault.getBytes(StandardCharsets.UTF_8), "text/xml; charset=UTF-8");
		}
		String result = sql.trim().isEmpty() ? "{\"code\":0}" : db.execClientSql(sql);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns:execResponse xmlns:ns=\"" + SOAP_NS + "\"><return>" + escape(result) + "</return></ns:execResponse>"
				+ "</soap:Body></soap:Envelope>";
		return new Reply(200, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=UTF-8");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
