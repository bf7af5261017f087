/*
 * Uploads one file as a multipart/form-data POST to UPLOAD_URL and returns the response body as
 * text. doUpload builds the text parts (the Token field and the file part's header) and the
 * closing boundary in memory first. Their byte lengths plus file.length() then give an exact
 * Content-Length for fixed-length streaming, and the file itself is copied in 4 KB chunks. A
 * status of 400 or above becomes an IOException that carries the error body.
 */
package com.dalrara.execution.tietuku;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 图片上传：multipart/form-data 表单，文本字段 "Token" 和文件字段 "file"。
 * 要在后台线程调用。
 */
public class PostImage {

	private static final String UPLOAD_URL = "http://www.server.example/upload";

	/** 连接、读取超时（毫秒） */
	private static final int TIMEOUT = 15 * 1000;

	private static final String LINE_END = "\r\n";

	/**
	 * 上传图片，返回服务器的响应正文（JSON，含 "url"）。
	 */
	public static String doUpload(File file, String token) throws IOException {
		// A boundary must not occur inside any part; the millisecond suffix varies it between
		// calls.
		String boundary = "----ExecutionBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// 文本字段 Token，然后是文件字段 file 的头部
			byte[] head = ("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"Token\"" + LINE_END
					+ LINE_END
					+ token + LINE_END
					+ "--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: image/jpeg" + LINE_END
					+ LINE_END).getBytes(StandardCharsets.UTF_8);
			byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8);
			// The declared total must equal the bytes actually written. If the file grows or
			// shrinks between length() and the copy loop, the connection fails with an
			// IOException.
			conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);

			OutputStream out = conn.getOutputStream();
			try {
				out.write(head);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
				out.write(tail);
				out.flush();
			} finally {
				out.close();
			}

			int code = conn.getResponseCode();
			// Error statuses deliver their body on the error stream, which is null when the server
			// sent none. That case throws with only the status code.
			InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new IOException("upload failed: HTTP " + code);
			}
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					buffer.write(buf, 0, len);
				}
				String body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
				if (code >= 400) {
					throw new IOException("upload failed: HTTP " + code + " " + body);
				}
				return body;
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
