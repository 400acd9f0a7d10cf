/*
 * Wraps a Spring Data Page in a PageOutputData with status 200 and message "success", then
 * attaches navigation links. Callers set the page, request and resolver and optionally excluded
 * relations or extra links before build. build creates a fresh output each time, resolves the base
 * path, and adds a self link, a search link, first/next/previous/last links chosen from the page
 * position, and finally the extra links. Every paging link is produced by the resolver from the
 * current URI template and a Pageable describing the target page.
 */
package com.velvera.ssm.server.web.rest.aspect;

import com.velvera.ssm.server.web.rest.PageOutputData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.UriTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.web.util.UriComponentsBuilder;

public class OffsetPageOutputDataLinkBuilder<T> implements PageOutputDataLinkBuilder<T> {
    private static Logger logger = LoggerFactory.getLogger(OffsetPageOutputDataLinkBuilder.class);
    /**
     * Query parameter written by createSearchLink, one-based: pageable index 0 becomes page=1.
     */
    private static final String PAGESTR = "page";
    private Page<T> page;
    private PageOutputData<T> outputData;
    private HttpServletRequest request;
    private Set<String> excludeLinks = new HashSet<>();
    private Map<String, String> createLinks = new HashMap<>();
    private String restBasePath;

    @Autowired
    public RestURIResolver resolver;

    @Override
    public PageOutputData<T> build() {
        logger.debug("Post offsetPageOutputData");
        // The output is created here from the page, so setOutput must be called before build or
        // the page is null.
        outputData = new PageOutputData<>(HttpStatus.OK.value(), "success", page);
        findRestBasePath();
        createSelfLink();
        createNextRelated();
        createReleatedRef();

        return outputData;
    }

    @Override
    public PageOutputDataLinkBuilder<T> excludeLinks(String... links) {
        excludeLinks.addAll(Arrays.asList(links));
        return this;
    }

    @Override
    public PageOutputDataLinkBuilder<T> setOutput(Page<T> page) {
        this.page = page;
        return this;
    }

    @Override
    public PageOutputDataLinkBuilder<T> createLinks(Map<String, String> links) {
        createLinks.putAll(links);
        return this;
    }

    private void findRestBasePath() {
        restBasePath = resolver.findRestBasePath(request);
    }

    private void createSelfLink() {
        Link rel = resolver.createSelfLink(restBasePath, request.getRequestURI(), request.getQueryString());
        outputData.add(rel);
    }

    private void createNextRelated() {
        UriTemplate base = resolver.getCurrentUriTemplate(request);
        logger.debug("Create next related links: {}", base.toString());

        // Built with a null pageable, so the search link carries no page parameter.
        if (!excludeLinks.contains("search"))
            outputData.add(createSearchLink(base, null, "search"));

        if (!excludeLinks.contains(Link.REL_FIRST)) {
            // First is added only when not already on the first page and at least one page exists.
            if (page.isFirst() == false) {
                if (page.getTotalPages() != 0)
                    outputData.add(createFirstLink(base));
            }
        }

        if (!excludeLinks.contains(Link.REL_NEXT)) {
            if (page.hasNext()) {
                outputData.add(createNextLink(base));
            }
        }

        // Example with 5 pages: on index 2 the previous pageable is index 1, and 1+1 < 5 so a
        // previous link is added; if previous is excluded and the page is the last one, the else
        // branch adds the last link instead.
        if (page.hasPrevious() && page.getTotalPages() != 0) {
            Pageable prePageable = page.previousPageable();
            if (!excludeLinks.contains(Link.REL_PREVIOUS) && (prePageable.getPageNumber()+1) < page.getTotalPages()) {
                outputData.add(createPreviousLink(base));
            }
            else if (!excludeLinks.contains(Link.REL_LAST) && page.isLast()) {
                outputData.add(createLastLink(base));
            }
        }

        // Fires only when isLast is false, while the branch above fires only when isLast is true,
        // so at most one last link is added.
        if (!excludeLinks.contains(Link.REL_LAST) && page.isLast() == false) {
            outputData.add(createLastLink(base));
        }
    }

    private Link createFirstLink(UriTemplate base) {
        // The first page is index 0 with the current page size.
        Pageable first = new PageRequest(0, page.getSize());
        return resolver.createLink(base, first, Link.REL_FIRST);
    }

    private Link createNextLink(UriTemplate base) {
        return resolver.createLink(base, page.nextPageable(), Link.REL_NEXT);
    }

    private Link createPreviousLink(UriTemplate base) {
        return resolver.createLink(base, page.previousPageable(), Link.REL_PREVIOUS);
    }

    private Link createLastLink(UriTemplate base) {
        // With 5 pages of size 20 this targets index 4; both call sites require at least one page,
        // so the index is never -1.
        Pageable last = new PageRequest(page.getTotalPages()-1, page.getSize());
        return resolver.createLink(base, last, Link.REL_LAST);
    }

    private Link createSearchLink(UriTemplate base, Pageable pageable, final String rel) {
        // The current template is expanded without variables and reused as the starting URI.
        UriComponentsBuilder builder = UriComponentsBuilder.fromUri(base.expand());

        // Only appends a "search" segment when the URI does not already end in /search (optionally
        // followed by a query); /api/hosts becomes /api/hosts/search, while /api/hosts/search?x=1
        // is kept as is.
        if (!builder.build().toUriString().matches(".+/search(?:|\\?.*)")) {
            builder.pathSegment(rel);
        }

        if (pageable != null)
            builder.replaceQueryParam(PAGESTR, pageable.getPageNumber()+1);

        return new Link(builder.build().toUriString(), rel);
    }

    private void createReleatedRef() {
        // Key is the relation and value the path; HashMap iteration means these links are added in
        // no fixed order.
        createLinks.entrySet().stream().forEach(entry -> {
            Link rel = resolver.createAPILink(restBasePath, entry.getValue(), entry.getKey());
            outputData.add(rel);
        });
    }

    @Override
    public PageOutputDataLinkBuilder<T> setRequest(HttpServletRequest request) {
        this.request = request;
        return this;
    }

    @Override
    public PageOutputDataLinkBuilder<T> setResolver(RestURIResolver resolver) {
        this.resolver = resolver;
        return this;
    }
}
