/*
 * Stand-in backend for the app's tests and start (not the real server).
 * The image host: POST /upload (multipart/form-data, text field "Token" = base64 of a JSON object,
 * file field "file") keeps the bytes in memory and answers {"width","height","url","s_url"};
 * GET /upload/<id>.jpg gives the bytes back.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class ImageHost {
	static final String URL_PREFIX = "http://www.server.example/upload/";
	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

	private final Map<Integer, byte[]> images = new HashMap<>();
	private int lastId;

	/** Handles an upload (the caller serialises access); returns the JSON reply ({"code":0} when the token or the file is missing). */
	String upload(String contentType, byte[] body) {
		Map<String, byte[]> parts = parseMultipart(contentType, body);
		byte[] token = parts.get("Token");
		byte[] file = parts.get("file");
		if (token == null || !tokenOk(new String(token, StandardCharsets.UTF_8).trim()) || file == null || file.length == 0) {
			return "{\"code\":0}";
		}
		int id = ++lastId;
		images.put(id, file);
		int width = 0, height = 0;
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
			if (img != null) {
				width = img.getWidth();
				height = img.getHeight();
			}
		} catch (Exception ignored) {
			// not a readable image: sizes stay 0
		}
		JsonObject o = new JsonObject();
		o.addProperty("width", width);
		o.addProperty("height", height);
		o.addProperty("url", URL_PREFIX + id + ".jpg");
		o.addProperty("s_url", URL_PREFIX + id + ".jpg");
		return o.toString();
	}

	/** The stored bytes for a path like /upload/3.jpg, or null. */
	byte[] get(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (!name.endsWith(".jpg")) {
			return null;
		}
		try {
			return images.get(Integer.valueOf(name.substring(0, name.length() - 4)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The token is base64 (URL-safe or not) of a JSON object; a "sign:...:policy" form is read by its parts. */
	static boolean tokenOk(String token) {
		if (token.isEmpty()) {
			return false;
		}
		List<String> candidates = new ArrayList<>();
		candidates.add(token);
		candidates.addAll(Arrays.asList(token.split(":")));
		for (String part : candidates) {
			try {
				StringBuilder s = new StringBuilder(part.replaceAll("\\s", "").replace('-', '+').replace('_', '/'));
				while (s.length() % 4 != 0) {
					s.append('=');
				}
				String json = new String(Base64.getDecoder().decode(s.toString()), StandardCharsets.UTF_8);
				if (JsonParser.parseString(json).isJsonObject()) {
					return true;
				}
			} catch (RuntimeException ignored) {
				// not this part
			}
		}
		return false;
	}

	/** Field name to content for a multipart/form-data body. */
	static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<>();
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
			return parts;
		}
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return parts;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int nextDelim = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || nextDelim < 0 || headEnd > nextDelim) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String name = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition")) {
					Matcher m = NAME.matcher(line);
					if (m.find()) {
						name = m.group(1);
					}
				}
			}
			if (name != null) {
				byte[] value = new byte[nextDelim - (headEnd + 4)];
				System.arraycopy(body, headEnd + 4, value, 0, value.length);
				parts.put(name, value);
			}
			pos = nextDelim + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
