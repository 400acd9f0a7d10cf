/*
 * Loads XML bean definitions from two files under WebContent/WEB-INF, resolved from the working
 * directory, and from any classpath spring-rest-config-*.xml, plus spring.properties if present.
 * It defines a JSON basic-auth entry point, a token filter, an Apache BVal-backed validator, a URI
 * resolver, a resource bundle and a rejected-request handler. The bundle created by its bean
 * method is kept in a field so the @PreDestroy hook can close it at shutdown.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.server.web.rest.JsonBasicAuthenticationEntryPoint;
import com.velvera.ssm.server.web.rest.aspect.RestURIResolver;
import com.velvera.ssm.server.web.rest.filter.TokenAuthenticationFilter;
import com.velvera.ssm.server.web.rest.i18n.RestResourceBundle;
import com.velvera.ssm.web.SSMWebConfig;

import java.io.IOException;
import java.util.Locale;

import javax.annotation.PreDestroy;

import org.apache.bval.jsr.ApacheValidationProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.http.HttpStatus;
import org.springframework.security.web.firewall.HttpStatusRequestRejectedHandler;
import org.springframework.security.web.firewall.RequestRejectedHandler;
import org.springframework.validation.Validator;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

@Configuration
@ImportResource({ "file:WebContent/WEB-INF/rest-jpa.xml", "file:WebContent/WEB-INF/rest-servlet.xml",
		"classpath*:spring-rest-config-*.xml" })
@PropertySource(value = "classpath:spring.properties", ignoreResourceNotFound = true)
public class RestSpringConfig {
	private static final Logger LOGGER = LoggerFactory.getLogger(RestSpringConfig.class);
	// Set only when restResourceBundle() runs; destroy() relies on it and would meet null if that
	// bean were never created.
	private RestResourceBundle resourceBundle;

	@Bean
	public JsonBasicAuthenticationEntryPoint getBasicEntryPoint() {
		JsonBasicAuthenticationEntryPoint basicEntryPoint = new JsonBasicAuthenticationEntryPoint();
		basicEntryPoint.setRealmName(SSMConsts.BASIC_AUTH_ENTRT_POINT_NAME);
		return basicEntryPoint;
	}

	@Bean
	public TokenAuthenticationFilter getTokenAuthenticationFilter() {
		return new TokenAuthenticationFilter();
	}

	@Bean
	public Validator getValidator() {
		LocalValidatorFactoryBean validator = new LocalValidatorFactoryBean();
		// Selects Apache BVal as the Bean Validation provider instead of leaving the choice to
		// provider discovery.
		validator.setProviderClass(ApacheValidationProvider.class);
		return validator;
	}

	@Bean
	public RestURIResolver createRestURIResolver(SSMWebConfig ssmWebConfig) {
		// The resolver reads the REST path from SSMWebConfig once, when this bean is created.
		return new RestURIResolver(ssmWebConfig.getRestPath());
	}

	@Bean
	public RestResourceBundle restResourceBundle() {
		// The bundle is read from the web folder under the SSM home path, with the folder name
		// taken from the rebranding utility and English as the locale.
		resourceBundle = new RestResourceBundle(SsmHomeUtil.getPath(SSMRebrandingUtil.getWebFolderName()), Locale.ENGLISH);
		return resourceBundle;
	}

	@PreDestroy
	public void destroy() {
		try {
			resourceBundle.close();
		} catch (IOException e) {
			// A failure to close is only logged as a warning, so shutdown carries on.
			LOGGER.warn("", e);
		}
	}

	@Bean
	public RequestRejectedHandler requestRejectedHandler() {
		// Requests that the Spring Security firewall rejects get a 404 status instead of the
		// rejection exception propagating.
		return new HttpStatusRequestRejectedHandler(HttpStatus.NOT_FOUND.value());
	}
}
