/*
 * Adds links to the OutputData of a POST response. Callers set the output, request and resolver
 * and optionally extra links, then call build, which resolves the REST base path, adds a self link
 * built from the request URI and query string, and then adds one link per extra relation. Unlike
 * the GET and paged builders it adds no child-API or paging links, and excluded relations are
 * stored but never read.
 */
package com.velvera.ssm.server.web.rest.aspect;

import com.velvera.ssm.server.web.rest.OutputData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;

public class PostResourceOutputDataLinkBuilder<T> implements OutputDataLinkBuilder<T> {
    private static Logger logger = LoggerFactory.getLogger(PostResourceOutputDataLinkBuilder.class);

    private OutputData<T> outputData;
    private HttpServletRequest request;
    private Map<String, String> createLinks = new HashMap<>();
    private Set<String> excludeLinks = new HashSet<>();
    private String restBasePath;

    @Autowired
    public RestURIResolver resolver;

    @Override
    public OutputData<T> build() {
        // This debug line dereferences outputData.getData(), so build needs an output whose data
        // is non-null.
        logger.debug("Post postResourceOutputData for [{}]", outputData.getData().getClass().getSimpleName());
        // The base path is resolved before the self and extra links because both read
        // restBasePath.
        findRestBasePath();
        createSelfLink();
        createReleatedRef();

        return outputData;
    }

    @Override
    public OutputDataLinkBuilder<T> excludeLinks(String... links) {
        excludeLinks.addAll(Arrays.asList(links));
        return this;
    }

    @Override
    public OutputDataLinkBuilder<T> createLinks(Map<String, String> links) {
        createLinks.putAll(links);
        return this;
    }

    @Override
    public OutputDataLinkBuilder<T> setOutput(OutputData<T> outputData) {
        this.outputData = outputData;
        return this;
    }

    private void findRestBasePath() {
        restBasePath = resolver.findRestBasePath(request);
    }

    private void createSelfLink() {
        Link rel = resolver.createSelfLink(restBasePath, request.getRequestURI(), request.getQueryString());
        outputData.add(rel);
    }

    private void createReleatedRef() {
        createLinks.entrySet().stream().forEach(entry -> {
            // The map key becomes the relation name and the value the path joined to the base
            // path; a repeated key keeps only the last path given.
            Link rel = resolver.createAPILink(restBasePath, entry.getValue(), entry.getKey());
            outputData.add(rel);
        });
    }

    @Override
    public OutputDataLinkBuilder<T> setRequest(HttpServletRequest request) {
        this.request = request;
        return this;
    }

    @Override
    public OutputDataLinkBuilder<T> setResolver(RestURIResolver resolver) {
        this.resolver = resolver;
        return this;
    }
}
