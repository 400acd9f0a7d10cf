/*
 * Builds a Jetty handler that serves static files under the /SSMWeb/home context from a directory
 * on disk, with directory listing off. Each request goes through a ResourceHandler subclass that
 * sets response headers before the file is served.
 */
package com.velvera.ssm.server.web;

import com.velvera.ssm.web.IJettyHandlerCreator;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.http.HttpHeader;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ResourceHandler;

public class ReactHandlerCreator implements IJettyHandlerCreator {

	@Override
	public Handler createHandler() {
		ResourceHandler resourceHandler = new ResourceHandler() {

			@Override
			public void handle(String aTarget, Request aBaseRequest, HttpServletRequest aRequest, HttpServletResponse aResponse)
					throws IOException, ServletException {
				// Headers are set before super.handle writes the body. They disable caching,
				// restrict framing to the same origin and stop MIME sniffing.
				aResponse.setHeader(HttpHeader.CACHE_CONTROL.asString(), "no-store");
				aResponse.setHeader(HttpHeader.PRAGMA.asString(), "no-cache");
				aResponse.setHeader("X-Frame-Options", "SAMEORIGIN");
				aResponse.setHeader("X-Content-Type-Options", "nosniff");
				aResponse.setCharacterEncoding("UTF-8");
				super.handle(aTarget, aBaseRequest, aRequest, aResponse);
			}
			
		};

		// This is a relative path, resolved against the process working directory.
		resourceHandler.setResourceBase("../SSMWeb/WebContent/home");
		resourceHandler.setDirectoriesListed(false);


		ContextHandler reactHandler = new ContextHandler("/SSMWeb/home");
		reactHandler.setHandler(resourceHandler);
		reactHandler.setDisplayName("react");

		return reactHandler;
	}

}
