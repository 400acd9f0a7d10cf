package com.velvera.ssm.web.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.rest.webmvc.config.RepositoryRestMvcConfiguration;

/**
 * Imports the REST, security and credential configuration
 */
@Configuration
@Import({RestSpringConfig.class,
        BasicConfig.class,
        RepositoryRestMvcConfiguration.class,
        RestCredentialConfig.class,
        WebSocketConfig.class})
public class BasicRestSpringConfig {
}
