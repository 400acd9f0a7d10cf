package com.velvera.ssm.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The response of an HttpClient request: status code, headers and body, or the exception that
 * stopped the request. The connection is read once, at flush() or at the first getter call, so
 * it must still be open then.
 */
public class Response {

	private static Logger logger = LoggerFactory.getLogger(Response.class);

	private HttpURLConnection conn;
	private boolean flushed = false;
	private int code = -1;
	private String body;
	private Map<String, String> headers = new LinkedHashMap<>();
	private Exception exception;

	public Response(HttpURLConnection conn) {
		this.conn = conn;
	}

	public Response(Exception exception) {
		this.exception = exception;
		this.flushed = true;
	}

	/**
	 * Reads the status, headers and body from the connection. An error status reads the error
	 * stream; a gzip-encoded body is unzipped. An IOException is kept as this response's
	 * exception.
	 */
	public synchronized void flush() {
		if (flushed) {
			return;
		}
		flushed = true;
		try {
			code = conn.getResponseCode();
			for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
				List<String> values = entry.getValue();
				headers.put(entry.getKey(), values == null || values.isEmpty() ? null : String.join(",", values));
			}
			InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				body = "";
			} else if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				body = HttpClient.getGzipStreamContents(in);
			} else {
				body = HttpClient.getStreamContents(in);
			}
		} catch (IOException e) {
			logger.warn("{} {}", conn, e.getMessage());
			exception = e;
		} finally {
			conn = null;
		}
	}

	public boolean hasException() {
		flush();
		return exception != null;
	}

	public Exception getException() {
		flush();
		return exception;
	}

	/**
	 * The HTTP status code; -1 when the request failed with an exception.
	 */
	public int getCode() {
		flush();
		return code;
	}

	/**
	 * The body text; null when the request failed with an exception.
	 */
	public String getBody() {
		flush();
		return body;
	}

	/**
	 * Header name to value (several values joined by ","); the status line has a null name.
	 */
	public Map<String, String> getHeaders() {
		flush();
		return headers;
	}

	@Override
	public String toString() {
		flush();
		if (exception != null) {
			return "Response[exception=" + exception + "]";
		}
		return "Response[code=" + code + ", body=" + body + "]";
	}
}
