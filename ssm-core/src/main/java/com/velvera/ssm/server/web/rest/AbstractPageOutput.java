/*
 * Base for paged REST outputs built on Spring HATEOAS PagedResources. Subclasses must override
 * getContent to present their own model and can reach the wrapped items through
 * getResourceContent. The constructors take either a Spring Data Page or content plus ready-made
 * metadata, and none of them adds links.
 */
package com.velvera.ssm.server.web.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

import org.springframework.data.domain.Page;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.PagedResources;

/**
 * Abstract page output, for customize API specific Resource model. Override
 * resource content for API specific return values.
 *
 * @param <T>
 */
public abstract class AbstractPageOutput<T> extends PagedResources<T> {

	public AbstractPageOutput() {

	}

	public AbstractPageOutput(Page<T> page) {
		super(page.getContent(), getPageMetadata(page), new Link[0]);
	}

	public AbstractPageOutput(Page<T> data, PageMetadata metadata) {
		this(data.getContent(), metadata);
	}

	public AbstractPageOutput(Collection<T> data, PageMetadata metadata) {
		super(data, metadata, new Link[0]);
	}

	protected Collection<T> getResourceContent() {
		return super.getContent();
	}

	@Override
	public abstract Collection<T> getContent();

	private static RestPageMetadata getPageMetadata(Page<?> page) {
		// Page numbers are passed on 1-based, so Spring's first page 0 is reported as 1. The
		// anonymous subclass serialises the number under the JSON name "PageNumber".
		RestPageMetadata pageMetadata = new RestPageMetadata(page.getSize(), page.getNumber() + 1, page.getTotalElements(), page.getTotalPages()) {
			@Override
			@JsonProperty(value = "PageNumber")
			public long getNumber() {
				return super.getNumber();
			}
		};
		return pageMetadata;
	}
}
