package com.velvera.ssm.common.net;

import com.velvera.ssm.common.net.ssl.SimpleSSLSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClient {

	private static Logger logger = LoggerFactory.getLogger(HttpClient.class);
	private static Pattern pattern_url = Pattern.compile("^(https?://[-a-zA-Z0-9+&@#/%?=~_|!,.;]*)(:(\\d*)-?(\\d*))?(/.*)?$");
	private static Pattern pattern_hostname = Pattern.compile("^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-\\_]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-\\_]*[A-Za-z0-9])$");
	protected URL baseUrl;

	protected String urlPrefix;
	protected String urlPostfix;
	protected List<Integer> sparePorts = new ArrayList<>();
	private int currentIndex = 0;
	private boolean init = false;
	
	private String userName;
	private String password;
	
	protected Duration timeout = Duration.ofSeconds(5);

	/**
	 * Constructor of HttpClient
	 *
	 * @param host The host name
	 * @param port The port number
	 * @param path The endpoint
	 * @param secure  http protocol or https protocol
	 */
	public HttpClient(String host, int port, String path, boolean secure) {
		if (!pattern_hostname.matcher(host).matches()) {
			throw new IllegalArgumentException("Address is invalid.");
		}
		final String protocol = secure ? "https://" : "http://";
		try {
			baseUrl = new URL(protocol + host + ":" + port + path);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Address is invalid.", e);
		}
	}

	/**
	 * Constructor of HttpClient
	 *
	 * @param url url string
	 */
	public HttpClient(String url) {
		final Matcher matcher = pattern_url.matcher(url);
		if (!matcher.find()) {
			throw new IllegalArgumentException(url + " Url is invalid.");
		}
		this.urlPrefix = matcher.group(1);	// protocol + :// + hostname
		this.urlPostfix = matcher.group(5)!=null?matcher.group(5):"";	// uri
		final String startPort = matcher.group(3);
		final String endPort = matcher.group(4);

		if ((startPort == null || startPort.isEmpty()) &&
			(endPort == null || endPort.isEmpty())) {
			this.baseUrl = createURL(url);
		} else {
			setupSparePorts(startPort, endPort);
		}
	}

	private void setupSparePorts(String startPort, String endPort) {
		Integer start = null;
		Integer end = null;
		if (startPort != null && !startPort.isEmpty()) {
			start = Integer.parseInt(startPort);
		}
		if (endPort != null && !endPort.isEmpty()) {
			end = Integer.parseInt(endPort);
		}
		if (start != null && end != null) {
			IntStream.range(start, end + 1).forEach(sparePorts::add);
		} else {
			sparePorts.add((start != null) ? start : end);
		}
		if (sparePorts.size() > 0) {
			this.baseUrl = createURL(this.urlPrefix + ":" + sparePorts.get(0) + this.urlPostfix);
		}
	}

	/**
	 * Get URL from HttpClient
	 *
	 * @return
	 */
	public String getBaseUrl() {
		return this.baseUrl.toString();
	}

	/**
	 * Set timeout value to the request
	 *
	 * @param amount The timeout value
	 * @param unit The TimeUnit to determine second, minutes and so on
	 */
	public <T extends HttpClient> T setTimeout(int amount, TimeUnit unit) {
		return this.setTimeout(Duration.ofMillis(unit.toMillis(amount)));
	}

	/**
	 * Set timeout value to the request
	 *
	 * @param secs The timeout value in secs
	 */
	public <T extends HttpClient> T setTimeout(int secs) {
		return this.setTimeout(Duration.ofSeconds(secs));
	}

	/**
	 * Set timeout value to the request
	 *
	 * @param duration the Duration object indicate timeout value
	 */
	public <T extends HttpClient> T setTimeout(Duration duration) {
		this.timeout = duration;
		return (T) this;
	}

	/**
	 * Get username associated with this HttpClient
	 *
	 * @return
	 */
	public String getUsername() {
		return userName;
	}

	/**
	 * Set username to this HttpClient
	 *
	 * @param userName
	 * @return
	 */
	public <T extends HttpClient> T setUserName(String userName) {
		this.userName = userName;
		return (T) this;
	}

	/**
	 * Get password associated with this HttpClient
	 *
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set password to this HttpClient
	 *
	 * @param password
	 * @return
	 */
	public <T extends HttpClient> T setPassword(String password) {
		this.password = password;
		return (T) this;
	}

	/**
	 * Send a GET request
	 *
	 * @return
	 */
	public Response get() {
		return this.get("", new RequestOption());
	}

	/**
	 * Send a GET request
	 *
	 * @param path The endpoint of HttpClient
	 * @return
	 */
	public Response get (String path) {
		return this.get(path, new RequestOption());
	}

	/**
	 * Send a GET request
	 *
	 * @param path The endpoint of HttpClient
	 * @param option The request option to said GET request.
	 * @return
	 */
	public Response get (String path, RequestOption option) {
		return this.request(path, "GET", option);
	}

	/**
	 * Send a POST request
	 *
	 * @param path The endpoint of HttpClient
	 * @param body Plain text body
	 * @return
	 */
	public Response post(String path, String body) {
		return this.post(path, body, new RequestOption());
	}

	/**
	 * Send a POST request
	 *
	 * @param path The endpoint of HttpClient
	 * @param body Plain text body
	 * @param option The request option to said POST request.
	 * @return
	 */
	public Response post(String path, String body, RequestOption option) {
		return this.request(path, "POST", option, body);
	}

	/**
	 * Send a POST request
	 *
	 * @param path The endpoint of HttpClient
	 * @return
	 */
	public Response post(String path) {
		return this.post(path, "", new RequestOption());
	}

	/**
	 * Send a POST request
	 *
	 * @param path The endpoint of HttpClient
	 * @param formData The form data for the content type 'x-www-form-urlencoded'
	 * @return
	 */
	public Response post(String path, Map<String, String> formData) {
		return this.post(path, formData, new RequestOption());
	}

	/**
	 * Send a POST request
	 *
	 * @param path The endpoint of HttpClient
	 * @param formData The form data for the content type 'x-www-form-urlencoded'
	 * @param option The request option to said POST request.
	 * @return
	 */
	public Response post(String path, Map<String, String> formData, RequestOption option) {
		return this.request(path, "POST", option, formData);
	}

	/**
	 * Send a PUT request
	 *
	 * @param path The endpoint of HttpClient
	 * @param body Plain text body
	 * @param option The request option to said PUT request.
	 * @return
	 */
	public Response put(String path, String body, RequestOption option) {
		return this.request(path, "PUT", option, body);
	}

	/**
	 * Send a PUT request
	 *
	 * @param path The endpoint of HttpClient
	 * @param body Plain text body
	 * @return
	 */
	public Response put(String path, String body) {
		return this.request(path, "PUT", new RequestOption(), body);
	}

	/**
	 * Send a PUT request
	 *
	 * @param path The endpoint of HttpClient
	 * @return
	 */
	public Response put(String path) {
		return this.request(path, "PUT", new RequestOption(), "");
	}

	/**
	 * Send a PUT request
	 *
	 * @param path The endpoint of HttpClient
	 * @param formData The form data for the content type 'x-www-form-urlencoded'
	 * @param option The request option to said PUT request.
	 * @return
	 */
	public Response put(String path, Map<String, String> formData, RequestOption option) {
		return this.request(path, "PUT", option, formData);
	}

	/**
	 * Send a PATCH request
	 *
	 * @param path The endpoint of HttpClient
	 * @param body Plain text body
	 * @param option The request option to said PATCH request.
	 * @return
	 */
	public Response patch(String path, String body, RequestOption option) {
		return this.request(path, "PATCH", option, body);
	}

	/**
	 * Send a PATCH request
	 *
	 * @param path The endpoint of HttpClient
	 * @param formData The form data for the content type 'x-www-form-urlencoded'
	 * @param option The request option to said PATCH request.
	 * @return
	 */
	public Response patch(String path, Map<String, String> formData, RequestOption option) {
		return this.request(path, "PATCH", option, formData);
	}

	/**
	 * Send a DELETE request
	 *
	 * @param path The endpoint of HttpClient
	 * @param body Plain text body
	 * @param option The request option to said DELETE request.
	 * @return
	 */
	public Response delete(String path, String body, RequestOption option) {
		return this.request(path, "DELETE", option, body);
	}

	/**
	 * Send a DELETE request
	 *
	 * @param path The endpoint of HttpClient
	 * @param body Plain text body
	 * @return
	 */
	public Response delete(String path, String body) {
		return this.request(path, "DELETE", new RequestOption(), body);
	}

	/**
	 * Send a DELETE request
	 *
	 * @param path The endpoint of HttpClient
	 * @param formData The form data for the content type 'x-www-form-urlencoded'
	 * @param option The request option to said DELETE request.
	 * @return
	 */
	public Response delete(String path, Map<String, String> formData, RequestOption option) {
		return this.request(path, "DELETE", option, formData);
	}

	/**
	 * Send a DELETE request
	 *
	 * @param path The endpoint of HttpClient
	 * @return
	 */
	public Response delete(String path) {
		return this.request(path, "DELETE", new RequestOption());
	}

	private Response request(String path, String method, RequestOption option, Map<String, String> formData) {
		Payload payload = new Payload();
		formData.forEach((k,v)->{
			String s = payload.formDatas.put(k, v);
		});
		payload.contentType = ContentType.FORM;
		return this.request(path, method, payload, option);
	}

	private Response request(String path, String method, RequestOption option, String body) {
		Payload payload = new Payload();
		payload.body = body;
		payload.contentType = ContentType.JSON;
		return this.request(path, method, payload, option);
	}

	/**
	 * Send a request with no payload to HttpClient
	 *
	 * @param path The endpoint of HttpClient
	 * @param method The GET, POST, DELETE, PUT method
	 * @param option The request option to said request.
	 * @return
	 */
	public Response request(String path, String method, RequestOption option) {
		return this.request(path, method, (Payload)null, option);
	}

	/**
	 * Send a request
	 *
	 * @param path The endpoint of HttpClient
	 * @param method The GET, POST, DELETE, PUT method
	 * @param payload The payload to said request.
	 * @param option The request option to said request.
	 * @return
	 */
	public Response request(String path, String method, Payload payload, RequestOption option) {
		Response response = requestInternal(path, method, payload, option);
		if (!response.hasException()) {
			this.init = true;
			return response;
		}

		if (init) {
			if (response.getException() instanceof SocketException
					|| response.getException() instanceof SocketTimeoutException) {
				for (int i=1; i<=3;i++) {
					response = requestInternal(path, method, payload, option, timeout.multipliedBy(i));
					if (!response.hasException()) {
						this.init = true;
						return response;
					}
				}
			}
		}
		Response result = reguestFromSpare(path, method, payload, option);
		if (result != null) return result;
		return response;
	}

	/**
	 * Get complete url from spare ports and send http request
	 *
	 * @param path The endpoint of HttpClient
	 * @param method The GET, POST, DELETE, PUT method
	 * @param payload The payload to said request.
	 * @param option The request option to said request.
	 */
	private Response reguestFromSpare(String path, String method, Payload payload, RequestOption option) {
		Response response = null;
		while (this.currentIndex < this.sparePorts.size()-1) {
			this.currentIndex++;
			this.baseUrl = createURL(this.urlPrefix + ":" + this.sparePorts.get(this.currentIndex) + this.urlPostfix);
			response = requestInternal(path, method, payload, option);
			if (!response.hasException()) {
				logger.warn("Bind baseUrl: {}", this.baseUrl);
				this.init = true;
				return response;
			}
		}
		this.currentIndex = 0;
		if (this.sparePorts.size() > 0) {
			this.baseUrl = createURL(this.urlPrefix + ":" + this.sparePorts.get(this.currentIndex) + this.urlPostfix);
		}
		return response;
	}

	/**
	 * Send a request to HttpClient
	 *
	 * @param path The endpoint of HttpClient
	 * @param method The GET, POST, DELETE, PUT method
	 * @param payload The payload to said request.
	 * @param option The request option to said request.
	 */
	private Response requestInternal(String path, String method, Payload payload, RequestOption option) {
		return requestInternal(path, method, payload, option, this.timeout);
	}

	/**
	 * Send a request to HttpClient
	 *
	 * @param path The endpoint of HttpClient
	 * @param method The GET, POST, DELETE, PUT method
	 * @param payload The payload to said request.
	 * @param option The request option to said request.
	 * @param timeout A Duration indicate timeout value.
	 */
	private Response requestInternal(String path, String method, Payload payload, RequestOption option, Duration timeout) {
		HttpURLConnection conn = createConn(getCompleteURL(path, option), timeout);
		try {
			if (payload != null && payload.contentType != null) {
				option.addHeader("Content-Type", payload.contentType.toString());
			}
			if (userName != null || password != null) {
				byte[] auth = (userName + ":" + password)
						.getBytes(Charset.forName("ISO-8859-1"));
				String authHeader = "Basic " + Base64.getEncoder().encodeToString(auth);
				option.addHeader("Authorization", authHeader);
			}
			addHeader(conn, option.headers);
			Response response = doSend(conn, method, payload, option);
			response.flush();
			return response;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Send a request with payload to HttpClient
	 *
	 * @param conn a HttpURLConnection created for this request
	 * @param method The GET, POST, DELETE, PUT method
	 * @param payload The payload to said request.
	 * @param option The request option to said request.
	 */
	private Response doSend(HttpURLConnection conn, String method, Payload payload, RequestOption option) {
		try {
			conn.setRequestMethod(method);
			if (payload != null) {
				conn.setDoOutput(true);
				conn.getOutputStream().write(payload.getBody().getBytes());
			}
			return new Response(conn);
		} catch (Exception ex) {
			logger.warn("{} {}", conn, ex.getMessage());
			return new Response(ex);
		}
	}

	/**
	 * Get the complete URL via endpoint and append them with queryParam if it exists
	 *
	 * @param path The endpoint of HttpClient
	 * @param option The request option to said request.
	 */
	protected URL getCompleteURL(String path, RequestOption option) {
		URL url = this.appendBaseURL(path);
		if (option.queryParams.size() > 0) {
			url = appendQueryParam(url, option.queryParams);
		}
		return url;
	}

	/**
	 * Get the complete URL string via endpoint and append them with querParam if it exists
	 *
	 * @param url The URL object with endpoint
	 * @param queryParam the query param map with key-value pair
	 */
	protected URL appendQueryParam(URL url, Map<String, String> queryParam) {
		StringBuffer sb = new StringBuffer();
		sb.append(url.toString());
		if (url.getQuery() != null) {
			sb.append("&");
		} else {
			sb.append("?");
		}

		queryParam.forEach((k,v) -> sb.append(encode(k)).append("=").append(encode(v)).append("&"));
		return createURL(sb.substring(0, sb.length()-1));
	}

	protected void addHeader(HttpURLConnection conn, Map<String, String> headers) {
		headers.entrySet().forEach(entry -> conn.setRequestProperty(entry.getKey(), entry.getValue()));
	}

	protected HttpURLConnection createConn(URL url) {
		return createConn(url, this.timeout);
	}

	/**
	 *
	 * Create a HttpUrlConnection
	 *
	 * @param url
	 * @param timeout
	 * @return
	 */
	protected static HttpURLConnection createConn(URL url, Duration timeout) {
		try {
			URLConnection urlConn = url.openConnection();
			urlConn.setConnectTimeout(Long.valueOf(timeout.toMillis()).intValue());
			urlConn.setReadTimeout(Long.valueOf(timeout.toMillis()).intValue() * 2);
			urlConn.setRequestProperty("Connection", "close");
			if (urlConn instanceof HttpsURLConnection) {
				final HttpsURLConnection httpsUrlConn = (HttpsURLConnection) urlConn;
				httpsUrlConn.setSSLSocketFactory(SimpleSSLSocketFactory.get());
				httpsUrlConn.setHostnameVerifier((name, session) -> {
					//Don't validate the hostname
					return true;
				});
			}
			logger.debug("create http connection>>>\n{}", urlConn);
			return (HttpURLConnection) urlConn;
		} catch (IOException e) {
			logger.error("", e);
		}
		return null;
	}

	protected String appendBasePath(String path) {
		StringBuffer sb = new StringBuffer();
		sb.append(this.baseUrl.getProtocol()).append("://");
		sb.append(this.baseUrl.getHost()).append(":");
		sb.append(this.baseUrl.getPort());
		sb.append(this.baseUrl.getPath());

		if (!path.startsWith("/") && sb.charAt(sb.length()-1) != '/') {
			sb.append("/");
		}

		sb.append(path);

		if (this.baseUrl.getQuery() != null) {
			sb.append("?").append(this.baseUrl.getQuery());
		}

		return sb.toString();
	}

	protected static URL createURL(String path)  {
		try {
			return new URL(path);
		} catch (MalformedURLException e) {
			logger.error("", e);
		}
		return null;
	}

	private static String encode(String s) {
		try {
			return s == null ? null : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	protected URL appendBaseURL(String path) {
		String s = appendBasePath(path);
		return createURL(s);
	}

	protected static class Payload {
		protected Map<String,String> formDatas = new LinkedHashMap<>();
		protected String body;
		protected ContentType contentType;

		public String getBody() {
			if ((ContentType.JSON == this.contentType || ContentType.XML == this.contentType)
					&& this.body != null) {
				return this.body;
			} else if (ContentType.FORM == this.contentType) {
				StringBuffer sb = new StringBuffer();
				formDatas.forEach((k, v) -> sb.append("&").append(encode(k)).append("=").append(encode(v)));
				return sb.length() > 0 ? sb.substring(1) : "";
			}
			return "";
		}
	}

	/**
	 *
	 * Read the whole stream as UTF-8 text
	 *
	 * @param in
	 */
	public static String getStreamContents(final InputStream in) throws IOException {
		final char[] buf = new char[0x10000];
		final StringBuilder sb = new StringBuilder();
		try (Reader r = new InputStreamReader(in, "UTF-8")) {
			int read;
			do {
				read = r.read(buf, 0, buf.length);
				if (read > 0) {
					sb.append(buf, 0, read);
				}
			} while (read >= 0);
		}
		return sb.toString();
	}

	public static String getGzipStreamContents(final InputStream in) throws IOException {
		return getStreamContents(new GZIPInputStream(in));
	}

	public static enum ContentType {
		JSON("application/json")
		, XML("application/xml")
		, FORM("application/x-www-form-urlencoded")
		, MUTLPART_FORM("multipart/form-data");

		private String contentType;

		private ContentType(String contentType) {
			this.contentType = contentType;
		}

		public String toString() {
			return contentType;
		}
	}
	
	/**
	 * 
	 * Open a connection to address and check if this connection exists.
	 * 
	 * @param address
	 * @return boolean
	 */
	public static boolean checkHttpConnection(final String address) {
		URL url = createURL(address);
		if (url == null) {
			return false;
		}
		HttpURLConnection conn = createConn(url, Duration.ofSeconds(5));
		try {
			conn.connect();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			conn.disconnect();
		}
	}

	/*
	 *  Request option is used to indicate query params or custom headers.
	 */
	public static class RequestOption {
		protected Map<String, String> headers = new LinkedHashMap<>();
		protected Map<String, String> queryParams = new LinkedHashMap<>();

		public void addHeader(String key, String value) {
			this.headers.put(key, value);
		}

		public void addQueryParam(String key, String value) {
			this.queryParams.put(key, value);
		}
	}

}
