/*
 * Exposes the endpoint /api/accessDenied, declared to produce JSON or XML, whose handler does
 * nothing but throw an AccessDeniedException. Any request routed here therefore ends as an access
 * denial. In this document, GlobalControllerExceptionHandler turns that exception into a 403
 * ErrorInfo response carrying the message "Access is denied".
 */
package com.velvera.ssm.server.web.rest.exception;

import org.springframework.http.MediaType;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * controller for /api to throw AccessDeniedException
 * used for access deny
 * 
 */
@RestController
@RequestMapping(value = "/api")
public class ErrorController {
	private static final String ACCESS_DENIED = "Access is denied";
	/**
	 * Public so the path segment can be referenced outside this class; the mapping below prefixes
	 * it with a slash to form /api/accessDenied.
	 */
	public static final String ACCESS_DENIED_URI = "accessDenied";

	@GetMapping
	@PostMapping
	@PutMapping
	@PatchMapping
	@DeleteMapping
	@RequestMapping(value = "/" + ACCESS_DENIED_URI, produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_XML_VALUE })
	public void accessDenied() {
		// The method never returns normally, so the void return type and the produces list only
		// affect how the mapping is matched.
		throw new AccessDeniedException(ACCESS_DENIED);
	}
}
