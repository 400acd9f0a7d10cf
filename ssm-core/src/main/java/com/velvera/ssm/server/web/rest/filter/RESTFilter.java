/*
 * Base servlet filter that runs once per request and splits requests by URI. It reads the
 * excludePatterns and redirectURL init parameters on every call, forwards any request whose URI
 * matches the pattern to redirectURL, and otherwise calls the subclass's doFilterInternalImpl.
 */
package com.velvera.ssm.server.web.rest.filter;

import java.io.IOException;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

public abstract class RESTFilter extends OncePerRequestFilter implements Filter {
  private static final String REQUEST_DISPATCHER_NULL_MSG = "Request dispatcher must not be null";

  @Override
  protected void doFilterInternal(HttpServletRequest aRequest, HttpServletResponse aResponse, FilterChain aFilterChain) throws ServletException, IOException {
    // Both parameters are read from the filter config on each request, so excludePatterns must be
    // configured.
    final String excludePatterns = getFilterConfig().getInitParameter("excludePatterns");
    final String redirectURL = getFilterConfig().getInitParameter("redirectURL");

    String url = aRequest.getRequestURI();
    if (url.matches(excludePatterns)) {
      // A missing dispatcher for redirectURL fails fast with a NullPointerException carrying the
      // message above.
      RequestDispatcher requestDispatcher = Objects.requireNonNull(aRequest.getRequestDispatcher(redirectURL), REQUEST_DISPATCHER_NULL_MSG);
      requestDispatcher.forward(aRequest, aResponse);
    } else {
      doFilterInternalImpl(aRequest, aResponse, aFilterChain);
    }
  }

  /**
   * Subclass hook, run only for URIs that are not excluded; it decides whether to continue the
   * chain.
   */
  protected abstract void doFilterInternalImpl(HttpServletRequest aRequest, HttpServletResponse aResponse, FilterChain aFilterChain) throws ServletException, IOException;
}
