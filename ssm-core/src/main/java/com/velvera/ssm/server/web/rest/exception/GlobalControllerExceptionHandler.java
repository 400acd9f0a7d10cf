/*
 * Spring MVC advice that turns exceptions escaping controllers into ErrorInfo responses built by
 * ErrorResponseEntityCreator. The overridden ResponseEntityExceptionHandler hooks keep the status
 * and headers Spring chose for standard MVC failures but replace the body with a fixed message,
 * mostly naming the request URL. The @ExceptionHandler methods map RestControllerException to its
 * own status and arguments; IllegalArgumentException, MultipartException and
 * PropertyReferenceException to 400; AccessDeniedException to 403; and any other Throwable to 500.
 * These handlers copy filtered request headers into the response. Every method builds its response
 * from the injected mRequest rather than from the WebRequest argument.
 */
package com.velvera.ssm.server.web.rest.exception;

import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mapping.PropertyReferenceException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.multipart.support.MissingServletRequestPartException;
import org.springframework.web.servlet.NoHandlerFoundException;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * This class is used for processing all the unexpected exception which are not catch by
 * the Controller.
 * 
 */

@ControllerAdvice
public class GlobalControllerExceptionHandler extends ResponseEntityExceptionHandler {

	private static Logger logger = LoggerFactory.getLogger(GlobalControllerExceptionHandler.class);
	/**
	 * Spring injects a proxy that resolves to the current thread's request, so this single advice
	 * bean can serve concurrent requests.
	 */
	@Autowired(required = true)
	private HttpServletRequest mRequest;

	private String mMessage = "";

	@Override
	protected ResponseEntity<Object> handleNoHandlerFoundException(NoHandlerFoundException aEx, HttpHeaders aHeaders,
			HttpStatus aStatus, WebRequest aRequest) {
		// aStatus is the status the base class chose for this exception; only the body message is
		// replaced.
		String message = "No handler found for " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, aStatus.value(), message, aHeaders);
	}

	@Override
	protected ResponseEntity<Object> handleHttpRequestMethodNotSupported(HttpRequestMethodNotSupportedException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {

		String message = "Request Method Not Supported for " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleHttpMediaTypeNotSupported(HttpMediaTypeNotSupportedException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		String message = "Http Media Type Not Supported.";
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleHttpMediaTypeNotAcceptable(HttpMediaTypeNotAcceptableException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		String message = "Http Media Type Not Acceptable.";
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleMissingServletRequestParameter(
			MissingServletRequestParameterException ex, HttpHeaders headers, HttpStatus status, WebRequest request) {
		// Names the missing parameter, for example "Missing Parameter(s): 'page'.".
		String message = "Missing Parameter(s): '" + ex.getParameterName() + "'.";
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleServletRequestBindingException(ServletRequestBindingException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		String message = "Servlet Request Binding Exception for " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleConversionNotSupported(ConversionNotSupportedException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		String message = "Bad request (Invalid parameter or format)";
		// Forces 400 rather than the status passed in, treating a value that cannot be converted
		// as a client error.
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, HttpStatus.BAD_REQUEST.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleTypeMismatch(TypeMismatchException ex, HttpHeaders headers,
			HttpStatus status, WebRequest request) {
		String message = "Type Mismatch for " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleHttpMessageNotReadable(HttpMessageNotReadableException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		String message = "Http Message Not Readable for " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleHttpMessageNotWritable(HttpMessageNotWritableException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		String message = "Http Message Not Writable for " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleMissingServletRequestPart(MissingServletRequestPartException ex,
			HttpHeaders headers, HttpStatus status, WebRequest request) {
		String message = "Missing Servlet Request Part for " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleBindException(BindException ex, HttpHeaders headers, HttpStatus status,
			WebRequest request) {
		// Group 1 captures the quoted field name that follows "on field" in the error's text, so a
		// type error on field size contributes size. For two type errors on page and size, the
		// message becomes "Bad request (page, size is invalid).".
		Pattern pattern = Pattern.compile(".+on\\s{1}field\\s{1}'(.*)':.*'(.*)'");
		StringBuffer sbTp = new StringBuffer();
		for(ObjectError objerr : ex.getAllErrors()) {
			if(objerr.getCode().equals("typeMismatch")) {
				Matcher matcher = pattern.matcher(objerr.toString());
				// The first matching error opens the message, and each later one adds a comma
				// separator before its field name.
				if(sbTp.length() < 1) {
					sbTp.append("Bad request (");
				}else {
					sbTp.append(", ");
				}
				// Appends the field name from each match; if the text does not match, only the
				// prefix or separator is added.
				while(matcher.find()) {
					sbTp.append(matcher.group(1));
				}
			}
		}
		// Any typeMismatch error makes this true, so type errors take precedence, and NotNull
		// errors are reported only when no type error exists.
		if(sbTp.length() > 1) {
			sbTp.append(" is invalid).");
			return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), sbTp.toString(), headers);					
		}
		StringBuffer sbNN = new StringBuffer();
		for(ObjectError objerr : ex.getAllErrors()) {
			if(objerr.getCode().equals("NotNull")) {
				// This pattern needs only the field name, so the same error text yields, for
				// example, "Missing Parameter(s): name, id." for two NotNull errors.
				pattern = Pattern.compile(".+on\\s{1}field\\s{1}'(.*)':.*");
				Matcher matcher = pattern.matcher(objerr.toString());
				if(sbNN.length() < 1) {
					sbNN.append("Missing Parameter(s): ");
				}else {
					sbNN.append(", ");
				}
				while(matcher.find()) {
					sbNN.append(matcher.group(1));
				}
			}
		}
		if(sbNN.length() > 1) {
			sbNN.append(".");
			return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), sbNN.toString(), headers);					
		}
		
		// Reached when the bind errors hold neither typeMismatch nor NotNull codes.
		String message = "Handle Bind Exception " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}

	@Override
	protected ResponseEntity<Object> handleExceptionInternal(Exception ex, Object body, HttpHeaders headers,
			HttpStatus status, WebRequest request) {

		// The base class's default hooks delegate here, so this method covers the standard
		// exceptions whose specific hook is not overridden in this class; the body argument is
		// discarded.
		String message = "Exception Internal for " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, status.value(), message, headers);
	}
	
    @Override
	protected ResponseEntity<Object> handleMethodArgumentNotValid(MethodArgumentNotValidException ex, HttpHeaders headers, HttpStatus aStatus, WebRequest aRequest) {
		String message = "Method Argument Not Valid for " + mRequest.getRequestURL();
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, aStatus.value(), message, headers);
	}

	@SuppressWarnings("deprecation")
	@ExceptionHandler(RestControllerException.class)
	public ResponseEntity<Object> handleException(RestControllerException e, HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) throws IOException {
        // Logs an empty message but the full stack trace.
        logger.error("", e);

		// Uses the exception's own status and argument list; a status code that HttpStatus does
		// not know makes building the response throw.
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, e.getStatusCode(), e.getMessage(), getHeaders(httpRequest), e.getArguments());
	}

	@ExceptionHandler(IllegalArgumentException.class)
	public ResponseEntity<Object> handleAllException(IllegalArgumentException e, HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) throws IOException {		
		String message = e.getMessage();
		// Falls back to the query string when the message is null or empty, for example "Invalid
		// query string: sort=x". Because getQueryString returns null when there is none, the text
		// then reads "Invalid query string: null".
		if(e.getMessage() == null || e.getMessage().isEmpty()) {
			message = "Invalid query string: " + mRequest.getQueryString();
		}
		logger.error(message, e);

		return ErrorResponseEntityCreator.createResponseEntity(mRequest, HttpStatus.BAD_REQUEST.value(), message, getHeaders(httpRequest));
	}

	@ExceptionHandler(MultipartException.class)
	public ResponseEntity<Object> handleMultipartException(MultipartException e, HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) throws IOException {

        logger.error(e.getMessage(), e);

		// The client sees only the generic reason phrase for 400, "Bad Request", while the
		// exception text goes to the log.
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, HttpStatus.BAD_REQUEST.value(), 
				HttpStatus.BAD_REQUEST.getReasonPhrase(), getHeaders(httpRequest));
	}
	
	@ExceptionHandler(AccessDeniedException.class)
	public ResponseEntity<Object> handleAccessDeniedException(AccessDeniedException e, HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) throws IOException {

		logger.error(e.getMessage(), e);

		// Sends 403 with the exception's message, so a request through ErrorController gets
		// "Access is denied".
		return ErrorResponseEntityCreator.createResponseEntity(mRequest, HttpStatus.FORBIDDEN.value(), 
				e.getMessage(), getHeaders(httpRequest));
	}
	
	@ExceptionHandler(PropertyReferenceException.class)
	public ResponseEntity<Object> handlePropertyReferenceException(PropertyReferenceException e, HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) throws IOException {

		// The exception text is only logged; the client is shown the query string instead.
		String message = "Invalid query string: " + mRequest.getQueryString();
		logger.error(e.getMessage(), e);

		return ErrorResponseEntityCreator.createResponseEntity(mRequest, HttpStatus.BAD_REQUEST.value(), 
				message, getHeaders(httpRequest));
	}	
	
	/**
	 * Spring picks the handler with the closest exception type, so this one applies only when no
	 * more specific handler here matches.
	 */
	@ExceptionHandler(Throwable.class)
	public ResponseEntity<Object> handleAllException(Throwable e, HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) throws IOException {

		logger.error(e.getMessage(), e);

		return ErrorResponseEntityCreator.createResponseEntity(mRequest, HttpStatus.INTERNAL_SERVER_ERROR.value(),
				e.getMessage(), getHeaders(httpRequest));
	}

	/**
	 * Reads the header names from httpRequest and the values from mRequest; both refer to the
	 * current request. As with getHeader anywhere, only the first value of each header is kept.
	 */
	private HttpHeaders getHeaders(HttpServletRequest aHttpRequest) {
		HttpHeaders aheaders = new HttpHeaders();
		Enumeration <?>headerNames = aHttpRequest.getHeaderNames();
		while(headerNames.hasMoreElements()) {
			String key = (String) headerNames.nextElement();
			// Also drops Content-Type and Content-Length, so headers describing the request body
			// are not copied onto the error response.
			if(key.equalsIgnoreCase(HttpHeaders.CONTENT_TYPE) || key.equalsIgnoreCase(HttpHeaders.CONTENT_LENGTH)
					|| isRequestOnlyHeader(key)) {
				continue;
			}
			String value = mRequest.getHeader(key);
			aheaders.add(key, value);
		}		
		
		return aheaders;
	}

	/**
	 * Same list as ErrorResponseEntityCreator's filter minus the two content headers, which the
	 * caller above checks separately.
	 */
	private static boolean isRequestOnlyHeader(String key) {
		return key.equalsIgnoreCase(HttpHeaders.AUTHORIZATION)
				|| key.equalsIgnoreCase(HttpHeaders.PROXY_AUTHORIZATION)
				|| key.equalsIgnoreCase(HttpHeaders.COOKIE)
				|| key.equalsIgnoreCase(HttpHeaders.HOST)
				|| key.equalsIgnoreCase(HttpHeaders.CONNECTION)
				|| key.equalsIgnoreCase(HttpHeaders.TRANSFER_ENCODING);
	}
	
}
