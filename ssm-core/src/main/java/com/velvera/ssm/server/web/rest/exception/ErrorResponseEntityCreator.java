/*
 * Static helpers that build an ErrorInfo from a status code, a message and an optional argument
 * list. Each helper attaches a "more info" link derived from the request URL and wraps the result
 * in a ResponseEntity with that status. The three-argument overload copies the incoming request
 * headers, minus the request-only ones, into the response. The other overloads use the headers the
 * caller supplies, or none when those are null. HttpStatus.valueOf throws IllegalArgumentException
 * for a code with no matching constant, so every overload needs a known status code.
 */
package com.velvera.ssm.server.web.rest.exception;

import com.velvera.ssm.server.web.rest.RestLink;

import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * To generate the ErrorInfo data object for response to the http client.
 * 
 */
public class ErrorResponseEntityCreator {
	private static final Log logger = LogFactory.getLog(ErrorResponseEntityCreator.class);

	/**
	 * The private constructor stops instantiation, since every member of the class is static.
	 */
	private ErrorResponseEntityCreator() {
		
	}
	
	/**
	 * HttpServletRequest.getHeader returns only the first value for a name, so a header sent with
	 * several values is copied with just the first one.
	 */
	private static HttpHeaders getHeaders(HttpServletRequest aHttpRequest) {
		HttpHeaders aheaders = new HttpHeaders();
		Enumeration<?> headerNames = aHttpRequest.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String key = (String) headerNames.nextElement();
			// Skips credentials, cookies, connection-level headers and the headers that describe
			// the request body, because the error body is serialized anew.
			if (isRequestOnlyHeader(key)) {
				continue;
			}
			String value = aHttpRequest.getHeader(key);
			aheaders.add(key, value);
		}

		return aheaders;
		
	}

	private static boolean isRequestOnlyHeader(String key) {
		return key.equalsIgnoreCase(HttpHeaders.AUTHORIZATION)
				|| key.equalsIgnoreCase(HttpHeaders.PROXY_AUTHORIZATION)
				|| key.equalsIgnoreCase(HttpHeaders.COOKIE)
				|| key.equalsIgnoreCase(HttpHeaders.HOST)
				|| key.equalsIgnoreCase(HttpHeaders.CONNECTION)
				|| key.equalsIgnoreCase(HttpHeaders.TRANSFER_ENCODING)
				|| key.equalsIgnoreCase(HttpHeaders.CONTENT_LENGTH)
				|| key.equalsIgnoreCase(HttpHeaders.CONTENT_TYPE);
	}
	
	public static ResponseEntity<Object> createResponseEntity(HttpServletRequest aRequest,
			int aStatusCode, String aMessage) {
		ErrorInfo aErrorInfo = createErrorInfo(aRequest,aStatusCode, aMessage);
		HttpHeaders headers=getHeaders(aRequest);
		// Unlike the overloads below, this one echoes the filtered request headers back on the
		// error response.
		return new ResponseEntity<>(aErrorInfo, headers, HttpStatus.valueOf(aStatusCode));
	}

	public static ResponseEntity<Object> createResponseEntity(HttpServletRequest aRequest,
			int aStatusCode, String aMessage, HttpHeaders aHeaders) {
		ErrorInfo aErrorInfo = createErrorInfo(aRequest,aStatusCode, aMessage);
		// When the caller passes null headers, the response carries no headers of its own.
		if(aHeaders != null) {
			return new ResponseEntity<>(aErrorInfo, aHeaders, HttpStatus.valueOf(aStatusCode));
		}else {
			return new ResponseEntity<>(aErrorInfo, HttpStatus.valueOf(aStatusCode));
		}
	}
	
	public static ResponseEntity<Object> createResponseEntity(HttpServletRequest aRequest,
			int aStatusCode, String aMessage, HttpHeaders aHeaders, List<String> argvs) {
		ErrorInfo aErrorInfo = createErrorInfo(aRequest,aStatusCode, aMessage, argvs);
		if(aHeaders != null) {
			return new ResponseEntity<>(aErrorInfo, aHeaders, HttpStatus.valueOf(aStatusCode));
		}else {
			return new ResponseEntity<>(aErrorInfo, HttpStatus.valueOf(aStatusCode));
		}
	}
	
	public static ErrorInfo createErrorInfo(HttpServletRequest request, int aStatusCode, String aMessage) {
		// Passing null arguments leaves MessageArgs unset, and the NON_EMPTY rule on its getter
		// keeps it out of the output.
		return createErrorInfo(request, aStatusCode, aMessage, null);
	}

	private static ErrorInfo createErrorInfo(HttpServletRequest request, int aStatusCode, String aMessage, List<String> argvs) {
		ErrorInfo errorInfo = new ErrorInfo();
		
		errorInfo.setCode(aStatusCode);
		errorInfo.setMessage(aMessage);
		errorInfo.setMessageArgs(argvs);
		
		addDocumentURL(errorInfo, request);
		
		return errorInfo;
	}
	
	private static void addDocumentURL(ErrorInfo info, HttpServletRequest request){		
		String url = request.getRequestURL().toString();
		
		int pathStart = url.length() - request.getRequestURI().length() + request.getContextPath().length();
		int api_base_index = url.indexOf("api", pathStart);
		if(api_base_index == -1) {
			// The fallback lets requests under a downloadalllog path still get a link, built from
			// whatever precedes that segment.
			api_base_index = url.indexOf("downloadalllog", pathStart);
		}
		
		if(api_base_index == -1) {
			// Without a base, no link is added, but the error response is still returned.
			logger.warn("Can't find valid rest api base uri.");
			return;
		}
		
		info.add(new RestLink(url.substring(0, api_base_index) + "api/documents", "more info"));
	}
}
