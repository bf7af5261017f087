/*
 * Synchronous JSON POST and plain GET over HttpURLConnection. Both end in readResponse, which
 * stores the status code and then the UTF-8 body into a CommResult. httpPost serializes the map
 * with Gson (a null map becomes {}), sends it with fixed-length streaming, and logs and swallows
 * any IOException. httpGet lets IOException propagate. Each call opens its own connection and
 * disconnects it in finally.
 */
package com.dalrara.execution.util;

import android.util.Log;

import com.dalrara.execution.data.CommResult;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * HTTP 通信：请求结果放入 CommResult，resultCode 为 HTTP 状态码，resultData 为响应正文。
 * 要在后台线程调用。
 */
public class HttpCommunication {

	private static final String TAG = "HttpCommunication";

	/** 连接、读取超时（毫秒） */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * POST：请求体为参数表的 JSON（Gson）。出现 IO 错误时返回的 CommResult 保持默认值（code 0，data null）。
	 */
	public static CommResult httpPost(String url, HashMap<String, Object> params) {
		CommResult result = new CommResult();
		HttpURLConnection conn = null;
		try {
			String body = new Gson().toJson(params == null ? new HashMap<String, Object>() : params);
			byte[] data = body.getBytes(StandardCharsets.UTF_8);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("Accept", "application/json");
			// The byte count, not the string length, is the Content-Length; multi-byte UTF-8
			// characters make the two differ.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			readResponse(conn, result);
		} catch (IOException e) {
			Log.e(TAG, "httpPost " + url + " : " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * GET：连接失败时抛出 IOException。
	 */
	public static CommResult httpGet(String url) throws IOException {
		CommResult result = new CommResult();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			readResponse(conn, result);
		} finally {
			conn.disconnect();
		}
		return result;
	}

	/** 读取状态码和正文（错误状态时读错误流） */
	private static void readResponse(HttpURLConnection conn, CommResult result) throws IOException {
		int code = conn.getResponseCode();
		// The code is stored before the body is read, so if reading the body fails inside
		// httpPost, the returned result still holds the status code.
		result.setResultCode(code);
		InputStream in = (code >= 400) ? conn.getErrorStream() : conn.getInputStream();
		// The error stream is null when an error response has no body; the data then becomes an
		// empty string rather than null.
		if (in == null) {
			result.setResultData("");
			return;
		}
		try {
			result.setResultData(readAll(in));
		} finally {
			in.close();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			buffer.write(buf, 0, len);
		}
		// Bytes are gathered first and decoded once, so a multi-byte character split across two 4
		// KB reads still decodes correctly.
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}
}
