/*
 * Unchecked exception that carries the HTTP status code to return, plus an optional list of
 * message arguments. GlobalControllerExceptionHandler turns it into an ErrorInfo response with
 * that code, message and arguments. The constructors accept either an int code or an HttpStatus,
 * whose numeric value is stored.
 */
package com.velvera.ssm.server.web.rest.exception;

import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * This class is used for the customer exception to process all the Exception that we predict.
 * 
 */

@SuppressWarnings("deprecation")
public class RestControllerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed at construction; the int constructors do no range check, so a code unknown to
	 * HttpStatus fails only later, when the response is built.
	 */
	private final int mStatusCode;
	
	/**
	 * Set only by the four-argument constructor; the others leave it null, so MessageArgs is
	 * omitted from the error body.
	 */
	private List<String> arguments;
	public RestControllerException(int aStatueCode, String message) {
		super(message);
		mStatusCode = aStatueCode;
	}

	/**
	 * With only a cause, RuntimeException uses the cause's toString as the message, or null when
	 * the cause is null.
	 */
	public RestControllerException(int aStatueCode,  Throwable aCause) {
		super(aCause);
		mStatusCode = aStatueCode;
	}

	public RestControllerException(HttpStatus aStatueCode, String message) {
		super(message);
		mStatusCode = aStatueCode.value();
	}

	public RestControllerException(HttpStatus aStatueCode, Throwable aCause) {
		super(aCause);
		mStatusCode = aStatueCode.value();
	}

	public RestControllerException(int aStatueCode, String aMsg, Throwable aCause) {
		super(aMsg, aCause);
		mStatusCode = aStatueCode;
	}	
	
	public RestControllerException(HttpStatus aStatueCode, String aMsg, Throwable aCause) {
		super(aMsg, aCause);
		mStatusCode = aStatueCode.value();
	}
	
	public RestControllerException(HttpStatus statueCode, String msg, List<String> arguments, Throwable cause) {
		super(msg, cause);
		this.mStatusCode = statueCode.value();
		this.arguments = arguments;
	}
	public int getStatusCode() {
		return mStatusCode;
	}
	
	public List<String> getArguments() {
		return arguments;
	}

}
