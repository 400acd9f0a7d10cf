/*
 * Authenticates REST requests once per request using two token headers. It logs the URL and
 * headers at debug level with token values masked, rejects any URL containing /api/bmcResource
 * unless its X-Auth-Token passes TokenGenerator verification, and writes offline-diagnostics
 * requests to a separate logger. When an Auth header is present, it resolves that token through
 * Authenticator and stores a pre-authenticated Spring Security token carrying the credential's
 * roles; failure in either check ends the request with a 401 JSON error. Requests without an Auth
 * header continue without an authentication being set here.
 */
package com.velvera.ssm.server.web.rest.filter;

import com.velvera.ssm.domain.usermanagement.Credential;
import com.velvera.ssm.redfish.utils.TokenGenerator;
import com.velvera.ssm.server.web.rest.MessageProcessor;
import com.velvera.ssm.server.web.rest.exception.ErrorInfo;
import com.velvera.ssm.server.web.rest.exception.ErrorResponseEntityCreator;
import com.velvera.ssm.usecase.sessionmanagement.Authenticator;
import com.velvera.ssm.web.util.LoggerUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.web.filter.OncePerRequestFilter;

public class TokenAuthenticationFilter extends OncePerRequestFilter {

	private static Logger logger = LoggerFactory.getLogger(TokenAuthenticationFilter.class);
	/**
	 * Separate named logger, used only for offline-diagnostics requests.
	 */
	private static Logger sdoLogger = LoggerFactory.getLogger("sdoLogger");
	private static final String AUTH = "Auth";
	/**
	 * Matched as a substring anywhere in the URI, so any path containing it needs a valid
	 * X-Auth-Token.
	 */
	private static final String API_BMCRESOURCE = "/api/bmcResource";
	/**
	 * Matched as a substring without regard to case.
	 */
	private static final String API_OFFLINE_DIAG = "/OfflineDiag";

	@Resource
	private Authenticator authenticator;

	/**
	 * Values of X-Auth-Token and Auth headers are replaced by asterisks before logging, and
	 * nothing is logged unless debug is on.
	 */
	private void printHeadersInfo(HttpServletRequest request) {
		String key;
		String value;
		for (Enumeration<String> headerNames = request.getHeaderNames(); headerNames.hasMoreElements(); ) {
			key = headerNames.nextElement();
			value = request.getHeader(key);
			// token headers are not written to the log
			if ("X-Auth-Token".equalsIgnoreCase(key) || AUTH.equalsIgnoreCase(key)) {
				value = "******";
			}
			if (logger.isDebugEnabled()) {
				String keyForLog = LoggerUtil.convertForLogging(key);
				String valueForLog = LoggerUtil.convertForLogging(value);
				logger.debug("Header key: {}, value: {}", keyForLog, valueForLog);
			}
		}
	}
	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		String url = request.getRequestURI();
		if (logger.isDebugEnabled()) {
			String urlForLog = LoggerUtil.convertForLogging(url);
			logger.debug("Url: {}", urlForLog);
		}

		//print request header information for debugging
		printHeadersInfo(request);

		String xAuth = request.getHeader("X-Auth-Token");
		if (url.contains(API_BMCRESOURCE) && !isValid(xAuth)) {

			// The request stops here with a 401 body and no further filters run.
			accessDenied(request, response);
			return;
		}

		if(StringUtils.containsIgnoreCase(url, API_OFFLINE_DIAG)) {
			logDiagRequestInfo(url, request, xAuth);
		}

		// The Auth check runs only when that header is present; an Auth header that fails to
		// authenticate also gets a 401.
		if (request.getHeader(AUTH) != null && !authenticateToken(request, response)) {
			accessDenied(request, response);
			return;
		}

		// Reached when neither check rejected the request.
		filterChain.doFilter(request, response);
	}

	//Only log the Offline Diag Request for SDO.
	private void logDiagRequestInfo(String url, HttpServletRequest request, String xAuth) {
		String key;
		String value;
		// The first run of digits in the URL is taken as the host oid, so
		// "/api/hosts/123/OfflineDiag" gives "123"; without digits it stays empty.
		String REGEX = "\\d+";
		Matcher hostMatch = Pattern.compile(REGEX).matcher(url);
		String hostOid = "";
		if (hostMatch.find()) {
			hostOid = hostMatch.group(0);
		}
		sdoLogger.info("[{}] Url: {}", request.getMethod(), url);
		for (Enumeration<String> headerNames = request.getHeaderNames(); headerNames.hasMoreElements(); ) {
			key = headerNames.nextElement();
			value = request.getHeader(key);
			// token headers are not written to the log
			if ("X-Auth-Token".equalsIgnoreCase(key) || AUTH.equalsIgnoreCase(key)) {
				value = "******";
			}
			sdoLogger.info("[HostOID:{}] Header key: {}, value: {}", hostOid, key, value);
		}
		// Logs only whether an X-Auth-Token was sent: null when absent, asterisks otherwise.
		sdoLogger.info("[HostOID:{}] X-Auth-Token: {}", hostOid, xAuth == null ? null : "******");
	}

	private boolean isValid(String token) {

		return TokenGenerator.get().verifyToken(token);
	}

	/**
	 * Writes a 401 status and a JSON "Access denied" body; errors while writing are rethrown as
	 * ServletException.
	 */
	private void accessDenied(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		response.setContentType("application/json");

		ErrorInfo aErrorInfo = ErrorResponseEntityCreator.createErrorInfo(request, HttpStatus.UNAUTHORIZED.value(),
				"Access denied");
		try {
			MessageProcessor mMessageProcessor = new MessageProcessor();
			mMessageProcessor.handle(aErrorInfo, request, response);
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
	private boolean authenticateToken(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		String token = request.getHeader(AUTH);
		Credential credential = authenticator.authenticate(token);

		// An unrecognised token yields no credential, which the caller turns into a 401.
		if (credential == null) {
			return false;
		}

		// Each role string becomes one granted authority, so a role "Administrator" satisfies
		// hasAnyAuthority('Administrator') checks on controllers.
		List<SimpleGrantedAuthority> authorityList = credential.getRoles().stream()
				.map(role -> new SimpleGrantedAuthority(role)).collect(Collectors.toList());
		// The username is the principal and the raw token is kept as the credentials.
		PreAuthenticatedAuthenticationToken auth =
				new PreAuthenticatedAuthenticationToken(credential.getUsername(), token, authorityList);

		// Stored in the current security context so later authorization checks in this request see
		// the user's roles.
		SecurityContextHolder.getContext().setAuthentication(auth);
		return true;
	}
}
