/*
 * Tightens Wicket's origin-based isolation check. When a request carries both Origin and Referer
 * headers and their normalized forms differ, it is refused outright; otherwise the decision falls
 * to the parent policy.
 */
package com.velvera.ssm.agent.web;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.wicket.protocol.http.OriginResourceIsolationPolicy;
import org.apache.wicket.request.component.IRequestablePage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSRFIsolationPolicy extends OriginResourceIsolationPolicy {
	private static final Logger LOGGER = LoggerFactory.getLogger(CSRFIsolationPolicy.class);

	@Override
	public ResourceIsolationOutcome isRequestAllowed(HttpServletRequest request, IRequestablePage targetPage) {
		String originUrl = normalizeUri(request.getHeader("Origin"));
		String referer = normalizeUri(request.getHeader("Referer"));
		// If either header is absent, nothing is compared here.
		if (originUrl != null && referer != null) {
			if (!originUrl.equals(referer)) {
				LOGGER.debug("CSRF origin header not equals referer header");
				return ResourceIsolationOutcome.DISALLOWED;
			}
		}
		return super.isRequestAllowed(request, targetPage);
	}
}
