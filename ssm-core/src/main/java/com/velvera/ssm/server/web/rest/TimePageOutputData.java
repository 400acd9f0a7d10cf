/*
 * Paged output whose metadata comes from RestTimePageMetadata instead of the default.
 */
package com.velvera.ssm.server.web.rest;

import org.springframework.data.domain.Page;
import org.springframework.hateoas.PagedResources;

public class TimePageOutputData<T> extends PageOutputData<T> {
	public TimePageOutputData(int code, String status, Page<T> pageData) {
		super(code, status, pageData, getPageMetadata(pageData));
	}

	private static PagedResources.PageMetadata getPageMetadata(Page<?> page) {
		// The zero-based page index is shifted to one-based, so page 0 reports 1; the element
		// count passed is that of this page.
		return new RestTimePageMetadata(page.getSize(), page.getNumber()+1, page.getNumberOfElements(), page.getTotalPages());
	}
}
