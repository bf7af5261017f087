/*
 * Stand-in for the SOAP client library class of the same name (that library is not served): posts
 * the envelope over HTTP (HttpURLConnection) and hands the response back to the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	private final String url;

	/** true: the response text is kept in responseDump. */
	public boolean debug;

	public String responseDump;

	/**
	 * Timeouts are always 20 s; the library class also has a constructor taking a timeout.
	 */
	private static final int TIMEOUT = 20000;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.createRequestData();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Always text/xml here; the library sends application/soap+xml for a SOAP 1.2
			// envelope.
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();

			int code = conn.getResponseCode();
			// SOAP 1.1 faults come back with status 500 and a fault envelope.
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (is == null) {
				throw new IOException("HTTP " + code);
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = is.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			is.close();
			byte[] response = buf.toByteArray();
			if (debug) {
				responseDump = new String(response, StandardCharsets.UTF_8);
			}
			try {
				envelope.parseResponse(response);
			} catch (IOException e) {
				if (code >= 400) {
					throw new IOException("HTTP " + code, e);
				}
				throw e;
			}
		} finally {
			conn.disconnect();
		}
	}
}
