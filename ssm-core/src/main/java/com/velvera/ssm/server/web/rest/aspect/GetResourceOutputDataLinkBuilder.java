/*
 * Decorates an already built OutputData for a GET response with hypermedia links. Callers set the
 * output, request and resolver (the resolver may also be injected), optionally add relations to
 * exclude or extra links, then call build. build resolves the REST base path, adds a self link,
 * adds a link for each child API found under the URI pattern matching the request, and finally
 * adds one link per requested extra relation, mutating and returning the same OutputData instance.
 */
package com.velvera.ssm.server.web.rest.aspect;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.server.web.rest.OutputData;
import com.velvera.ssm.server.web.rest.exception.RestControllerException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.ResourceSupport;
import org.springframework.hateoas.UriTemplate;
import org.springframework.http.HttpStatus;

public class GetResourceOutputDataLinkBuilder<T> implements OutputDataLinkBuilder<T> {
    private static Logger logger = LoggerFactory.getLogger(GetResourceOutputDataLinkBuilder.class);

    private OutputData<T> outputData;
    private HttpServletRequest request;
    /**
     * Extra links keyed by relation name with a path as value; repeated createLinks calls
     * accumulate and a repeated key overwrites the earlier path.
     */
    private Map<String, String> createLinks = new HashMap<>();
    /**
     * Relation names handed to the resolver so it can drop those child links.
     */
    private Set<String> excludeLinks = new HashSet<>();
    private String restBasePath;

    @Autowired
    public RestURIResolver resolver;

    @Override
    public OutputData<T> build() {
        // The base path must be resolved first because both the self link and the extra links read
        // restBasePath.
        findRestBasePath();
        createSelfLink();
        createNextRelated(outputData);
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

    private void createNextRelated(ResourceSupport resource) {
        // The resolver's pattern table is initialised before every lookup so findURIPattern has
        // mappings to match against.
        resolver.initRequestMappingURIPattern();
        String findMatch = resolver.findURIPattern(request);
        logger.debug("Find match pattern={}", findMatch);
        // No matching pattern makes build fail with a 500 error; the self link has already been
        // added to outputData at this point.
        if (findMatch == null)
            throw new RestControllerException(HttpStatus.INTERNAL_SERVER_ERROR.value(), "Can't find a valid URL mapping for the request URL.");

        List<Pair<String, String>> nextLevelLinks = resolver.getNextRelatedLinks(findMatch, excludeLinks);
        logger.debug("Next level links: {}", nextLevelLinks.size());

        UriTemplate base = resolver.getCurrentUriTemplate(request);

        for (Pair<String, String> nextLevelLink : nextLevelLinks) {
            // A null or empty second element means the child has no further level, so no link is
            // produced for it.
            if (nextLevelLink.getSecond()==null || nextLevelLink.getSecond().isEmpty())
                continue; // no next level available
            String uri = nextLevelLink.getFirst();
            // Children whose URI starts with these prefixes never get a link, whatever
            // excludeLinks holds.
            if (uri.startsWith("tests/") || uri.startsWith("serviceCalls") || uri.startsWith("accessDenied"))
                continue; // skip these hard-coded APIs
            resource.add(resolver.createNextAPILink(base, uri, nextLevelLink.getSecond()));
        }
    }

    private void createReleatedRef() {
        createLinks.entrySet().stream().forEach(entry -> {
            // The map key becomes the relation and the value the path appended to the base path.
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
