/*
 * Fluent contract for producing a paged PageOutputData from a Spring Data Page with navigation
 * links; setters return the builder for chaining, and build creates and returns the result.
 */
package com.velvera.ssm.server.web.rest.aspect;

import com.velvera.ssm.server.web.rest.PageOutputData;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.data.domain.Page;

public interface PageOutputDataLinkBuilder<T> {
    PageOutputData<T> build();

    PageOutputDataLinkBuilder<T> excludeLinks(String... links);

    PageOutputDataLinkBuilder<T> setOutput(Page<T> page);

    PageOutputDataLinkBuilder<T> setRequest(HttpServletRequest request);

    PageOutputDataLinkBuilder<T> setResolver(RestURIResolver resolver);

    PageOutputDataLinkBuilder<T> createLinks(Map<String, String> links);
}
