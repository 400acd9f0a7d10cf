/*
 * Page metadata that keeps the superclass values but writes them to JSON as "Size",
 * "TotalElements", "TotalPages" and "PageNumber".
 */
package com.velvera.ssm.server.web.rest;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.hateoas.PagedResources;

public class RestPageMetadata extends PagedResources.PageMetadata{
	public RestPageMetadata(long size, long number, long totalElements, long totalPages) {
		super(size, number, totalElements, totalPages);
	}

	public RestPageMetadata(long size, long number, long totalElements) {
		super(size, number, totalElements);
	}

	@Override
	@JsonProperty("Size")
	public long getSize() {
		return super.getSize();
	}

	@Override
	@JsonProperty("TotalElements")
	public long getTotalElements() {
		return super.getTotalElements();
	}

	@Override
	@JsonProperty("TotalPages")
	public long getTotalPages() {
		return super.getTotalPages();
	}

	@Override
	@JsonProperty("PageNumber")
	public long getNumber() {
		return super.getNumber();
	}
}
