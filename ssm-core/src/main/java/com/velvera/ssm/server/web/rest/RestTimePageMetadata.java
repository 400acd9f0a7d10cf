package com.velvera.ssm.server.web.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.hateoas.PagedResources;

/**
 * The metadata for time-based QueryData page.
 */
public class RestTimePageMetadata extends PagedResources.PageMetadata {

	/**
	 * Hidden from the serialized output.
	 */
	@JsonIgnore
	private long totalPages;

	@JsonIgnore
	private long number;

	/**
	 * Creates a new {@link PagedResources.PageMetadata} from the given size, page number,
	 * total elements and total pages.
	 *
	 * @param size          The returned data size.
	 * @param number        The page index.
	 * @param totalElements The total number of elements that will be returned.
	 * @param totalPages    The total pages.
	 */
	public RestTimePageMetadata(long size, long number, long totalElements, long totalPages) {
		super(size, number, totalElements, totalPages);
	}

	/**
	 * Creates a new {@link PagedResources.PageMetadata} from the given size, page number and total elements.
	 *
	 * @param size          The returned data size.
	 * @param number        The page index.
	 * @param totalElements The total number of elements that will be returned.
	 */
	public RestTimePageMetadata(long size, long number, long totalElements) {
		super(size, number, totalElements);
	}

	@Override
	@JsonProperty("Size")
	public long getSize() {
		return super.getSize();
	}

	/**
	 * Written as "NumOfElements". TimePageOutputData passes the element count of the current page
	 * here, not an overall total.
	 */
	@Override
	@JsonProperty("NumOfElements")
	public long getTotalElements() {
		return super.getTotalElements();
	}

	/**
	 * Delegates to the parent, so the shadowing fields take no part in equality.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
