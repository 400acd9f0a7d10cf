/*
 * Imports six configuration classes, including Spring Data REST's RepositoryRestMvcConfiguration,
 * so that registering this one class brings all of them into the context; it declares no beans of
 * its own.
 */
package com.velvera.ssm.web.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.rest.webmvc.config.RepositoryRestMvcConfiguration;

@Configuration
@Import({ AuthorizationServerConfig.class, RestSpringConfig.class, Oauth2Config.class,
		RepositoryRestMvcConfiguration.class, RestCredentialConfig.class, WebSocketConfig.class })
public class Oauth2RestSpringConfig {

}
