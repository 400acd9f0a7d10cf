/*
 * Adds OAuth 2 client-credentials authentication on top of HttpClient: each request first makes
 * sure an access token is held, fetching one from /api/oauth/token under the base URL when it is
 * absent or expired, then hands off to the superclass request flow. The getCompleteURL override
 * appends that token as an access_token query parameter to every request URL. The addHeader
 * override puts a Basic Authorization header built from clientId and clientSecret into every
 * header map, replacing any username/password header the superclass added. Token and expiry are
 * per-instance state, and setClientId and setClientSecret must be called before the first request.
 */
package com.velvera.ssm.common.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OAuth2HttpClient is a OAuth 2 client which will help you to request OAuth 2 API
 * <p>
 * Use clientId and clientSecret to fetch accessToken which will be used in the
 * following http requests.
 */
public class OAuth2HttpClient extends HttpClient {

	private static final String ACCESS_TOKEN_REGEX = "\"access_token\"\\s*:\\s*\"(\\S*?)\"";
	private static final String ACCESS_TOKEN_EXPIRESIN_REGEX = "\"expires_in\"\\s*:\\s*(\\S*?)[,}]";
	private static final String OAUTH_TOKEN_PATH = "/api/oauth/token";
	static Logger logger = LoggerFactory.getLogger(OAuth2HttpClient.class);
	private String clientId;
	private String clientSecret;
	private String token;
	private long tokenExpiresIn = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12); // default expire in 12
																							// hours

	public OAuth2HttpClient(String host, int port) {
		// Defaults to the /SSMWeb base path over https.
		this(host, port, "/SSMWeb", true);
	}

	public OAuth2HttpClient(String host, int port, boolean secure) {
		this(host, port, "/SSMWeb", secure);
	}

	public OAuth2HttpClient(String host, int port, String path, boolean secure) {
		super(host, port, path, secure);
	}

	public OAuth2HttpClient(String url) {
		super(url);
	}
	
	/**
	 * Set up the clientId of (OAuth2 protocol) HttpClient and return this instance.
	 * 
	 * @param clientId
	 * @return OAuth2HttpClient
	 */
	public OAuth2HttpClient setClientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	/**
	 * Set up the clientSecret of (OAuth2 protocol) HttpClient and return this instance.
	 * 
	 * @param clientSecret
	 * @return OAuth2HttpClient
	 */
	public OAuth2HttpClient setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
		return this;
	}

	@Override
	public Response request(String path, String method, Payload payload, RequestOption option) {
		// Fetch on first use or once expired; with expires_in 3600 received at time T, calls after
		// T + 3,600,000 ms fetch again. Fetch failures, including a NullPointerException from
		// encoding a null client id or secret, are returned wrapped in a Response rather than
		// thrown.
		if (this.token == null || (System.currentTimeMillis() > tokenExpiresIn)) {
			try {
				this.token = fetchToken();
			} catch (Exception e) {
				logger.error("", e);
				return new Response(e);
			}
			if (this.token == null) {
				return null;
			}
		}
		return super.request(path, method, payload, option);
	}

	private URL signURL(URL url) {
		if (this.token == null)
			return url;
		StringBuffer sb = new StringBuffer();
		sb.append(url.toString());
		if (url.getQuery() != null) {
			sb.append("&");
		} else {
			sb.append("?");
		}

		sb.append("access_token").append("=").append(this.token);
		return createURL(sb.toString());
	}

	@Override
	protected URL getCompleteURL(String path, RequestOption option) {
		URL url = this.appendBaseURL(path);
		if (option.queryParams.size() > 0) {
			url = appendQueryParam(url, option.queryParams);
		}
		return signURL(url);
	}

	private String fetchToken() throws IOException {
		URL acessTokenUrl = getAccessTokenUrl();
		logger.debug("acessTokenUrl>>>{}", acessTokenUrl);
		HttpURLConnection conn = createConn(acessTokenUrl);
		try {
			conn.setRequestMethod("POST");
			// Sets only the Basic client-credentials header, since an empty map is passed to the
			// override.
			addHeader(conn);
			conn.setRequestProperty("Accept", "application/json; charset=utf-8");
			Map<String, String> data = new HashMap<>();
			data.put("client_id", clientId);
			data.put("client_secret", clientSecret);
			data.put("grant_type", "client_credentials");
			StringBuffer strBuf = new StringBuffer();
			// HashMap gives no fixed parameter order; keys are written as-is and only the values
			// are URL-encoded.
			for (Map.Entry<String, String> l : data.entrySet()) {
				strBuf.append("&").append(l.getKey()).append("=").append(URLEncoder.encode(l.getValue(), "UTF-8"));
			}
			String body = strBuf.substring(1);
			conn.setDoOutput(true);
			conn.getOutputStream().write(body.getBytes());
			String responseBody = new Response(conn).getBody();
			String token = extractAccessToken(responseBody);
			// expires_in is in seconds; the 1000L multiplier turns the sum into long arithmetic,
			// so 3600 becomes 3,600,000 ms without int overflow.
			tokenExpiresIn = System.currentTimeMillis() + extractAccessTokenExpiresIn(responseBody) * 1000L;
			return token;
		} finally {
			conn.disconnect();
		}

	}

	private void addHeader(HttpURLConnection conn) {
		addHeader(conn, new LinkedHashMap<>());
	}

	@Override
	protected void addHeader(HttpURLConnection conn, Map<String, String> headers) {
		// The put mutates the caller's map, so a reused RequestOption keeps this Authorization
		// entry.
		byte[] valueDecoded = String.format("%s:%s", clientId, clientSecret).getBytes(Charset.forName("UTF-8"));
		headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(valueDecoded));
		headers.entrySet().forEach(entry -> conn.setRequestProperty(entry.getKey(), entry.getValue()));
	}

	private static String extractAccessToken(final String body) {
		// the access token itself is masked in the log
		logger.debug("token response: \n{}", body.replaceAll(ACCESS_TOKEN_REGEX, "\"access_token\":\"***\""));
		// Takes the first match only; for {"access_token":"abc","expires_in":3600} group 1 is abc.
		Pattern pattern = Pattern.compile(ACCESS_TOKEN_REGEX);
		Matcher matcher = pattern.matcher(body);
		if (matcher.find()) {
			return matcher.group(1);
		}
		throw new RuntimeException(String
				.format("Response body is incorrect. Can't extract a '%s' from this: '%s'", ACCESS_TOKEN_REGEX, body));
	}

	private static int extractAccessTokenExpiresIn(final String body){
		// Captures up to the next comma or closing brace, so "expires_in": 3600} yields 3600. A
		// missing key or a non-integer value ends up as a RuntimeException from the catch, with
		// the parse failure as its cause.
		Pattern pattern = Pattern.compile(ACCESS_TOKEN_EXPIRESIN_REGEX);
		Matcher matcher = pattern.matcher(body);
		try{
			if (matcher.find()) {
				int expiresIn = Integer.valueOf(matcher.group(1));
				return expiresIn;
			}
			throw new RuntimeException(String.format("Response body is incorrect. Can't extract a '%s' from this: '%s'", ACCESS_TOKEN_REGEX, body));
		}catch(Exception e){
			throw new RuntimeException(String.format("Response body is incorrect. Can't extract a '%s' from this: '%s'", ACCESS_TOKEN_REGEX, body), e);
		}
	}

	private URL getAccessTokenUrl() {
		return appendBaseURL(OAUTH_TOKEN_PATH);
	}
}
