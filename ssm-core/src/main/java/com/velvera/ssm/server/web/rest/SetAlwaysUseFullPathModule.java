/*
 * Adjusts Spring MVC request mapping when the handler mapping is injected through the setter:
 * paths match on the full path, suffix patterns are allowed, and an AntPathMatcher is made
 * case-insensitive.
 */
package com.velvera.ssm.server.web.rest;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class SetAlwaysUseFullPathModule {
    private static Logger logger = LoggerFactory.getLogger(SetAlwaysUseFullPathModule.class);

    @Resource
    public void setHandlerMapping(RequestMappingHandlerMapping handlerMapping) {
        handlerMapping.setAlwaysUseFullPath(true);
        handlerMapping.setUseSuffixPatternMatch(true);

        setupPathMatcher(handlerMapping.getPathMatcher());
    }

    private void setupPathMatcher(PathMatcher pathMatcher) {
        if (pathMatcher instanceof AntPathMatcher) {
            ((AntPathMatcher) pathMatcher).setCaseSensitive(false);
        } else {
            // Other PathMatcher types are left case-sensitive; only a warning is logged.
            logger.warn("Can't setup pathMatcher: {}", pathMatcher);
        }
    }
}
