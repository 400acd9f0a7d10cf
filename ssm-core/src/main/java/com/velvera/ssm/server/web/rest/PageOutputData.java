/*
 * Wraps one Spring Data page in a response that is also a Page. The content is copied into the
 * inherited data list at construction. The metadata is computed from the page or taken from an
 * already wrapped output, and the Page methods delegate to the kept page. Wrapping a
 * PageOutputData again carries over both its metadata and its links.
 */
package com.velvera.ssm.server.web.rest;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.springframework.core.convert.converter.Converter;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.PagedResources;

/**
 * OutputData of one page of a paged query: the page content as "Data" and the page metadata as
 * "Page" (one-based page number), plus the navigation links. It is itself the Page it wraps, so a
 * controller method declared to return a Page can return it (the REST aspect wraps a plain Page
 * into one); the Page accessors are not written to JSON.
 *
 * @param <T> element type
 */
@JsonPropertyOrder(value = { "Code", "Status", "Data", "Page" })
public class PageOutputData<T> extends OutputData<DataList<T>> implements Page<T> {
    private static final long serialVersionUID = 1L;

    @JsonProperty("Page")
    private PagedResources.PageMetadata page;

    // Kept only in memory: transient keeps it out of Java serialization and JsonIgnore keeps it
    // out of JSON, where the copied data list and the metadata stand for it.
    @JsonIgnore
    private transient Page<T> pageData;

    // Starts with an empty page so the delegating Page methods work before any data is set; the
    // metadata stays null.
    public PageOutputData() {
        this.pageData = new PageImpl<>(Collections.<T>emptyList());
    }

    // pageData must not be null here, because getPageMetadata reads its size and number; the
    // four-argument constructor does accept null.
    public PageOutputData(int code, String status, Page<T> pageData) {
        this(code, status, pageData, getPageMetadata(pageData));
    }

    public PageOutputData(int code, String status, Page<T> pageData, PagedResources.PageMetadata metadata) {
        super(code, status, toDataList(pageData));
        // A null page becomes an empty one, matching the empty data list that toDataList built for
        // it.
        this.pageData = pageData != null ? pageData : new PageImpl<>(Collections.<T>emptyList());
        this.page = metadata;
        // a page that already is an output keeps its links
        if (pageData instanceof PageOutputData) {
            for (Link link : ((PageOutputData<?>) pageData).getLinks()) {
                add(link);
            }
        }
    }

    private static <T> DataList<T> toDataList(Page<T> pageData) {
        DataList<T> list = new DataList<>();
        if (pageData != null) {
            list.addDatas(pageData.getContent());
        }
        return list;
    }

    // Example: a page with index 0, size 20 and 45 elements in 3 pages yields size 20, number 1,
    // 45 elements and 3 pages.
    private static PagedResources.PageMetadata getPageMetadata(Page<?> page) {
        // Metadata already set on a wrapped output, whether by constructor or setPage, is reused
        // as is; only a null one is recomputed.
        if (page instanceof PageOutputData && ((PageOutputData<?>) page).getPage() != null) {
            return ((PageOutputData<?>) page).getPage();
        }
        // Zero-based page index shifted to one-based, as in AbstractPageOutput.
        return new RestPageMetadata(page.getSize(), page.getNumber() + 1, page.getTotalElements(), page.getTotalPages());
    }

    @XmlElement
    public PagedResources.PageMetadata getPage() {
        return page;
    }

    public void setPage(PagedResources.PageMetadata aPage) {
        this.page = aPage;
    }

    // Page accessors read the kept page, not the metadata, so getNumber stays zero-based while the
    // written "Page" number is one-based.
    @Override
    @JsonIgnore
    public int getTotalPages() {
        return pageData.getTotalPages();
    }

    @Override
    @JsonIgnore
    public long getTotalElements() {
        return pageData.getTotalElements();
    }

    // The result is built by the kept page, so this object's metadata and links are not carried
    // into it.
    @Override
    public <S> Page<S> map(Converter<? super T, ? extends S> converter) {
        return pageData.map(converter);
    }

    @Override
    @JsonIgnore
    public int getNumber() {
        return pageData.getNumber();
    }

    @Override
    @JsonIgnore
    public int getSize() {
        return pageData.getSize();
    }

    @Override
    @JsonIgnore
    public int getNumberOfElements() {
        return pageData.getNumberOfElements();
    }

    @Override
    @JsonIgnore
    public List<T> getContent() {
        return pageData.getContent();
    }

    // Needs no JsonIgnore: Jackson detects only get and is accessors, so the has methods,
    // nextPageable and previousPageable are not written.
    @Override
    public boolean hasContent() {
        return pageData.hasContent();
    }

    @Override
    @JsonIgnore
    public Sort getSort() {
        return pageData.getSort();
    }

    @Override
    @JsonIgnore
    public boolean isFirst() {
        return pageData.isFirst();
    }

    @Override
    @JsonIgnore
    public boolean isLast() {
        return pageData.isLast();
    }

    @Override
    public boolean hasNext() {
        return pageData.hasNext();
    }

    @Override
    public boolean hasPrevious() {
        return pageData.hasPrevious();
    }

    @Override
    public Pageable nextPageable() {
        return pageData.nextPageable();
    }

    @Override
    public Pageable previousPageable() {
        return pageData.previousPageable();
    }

    @Override
    public Iterator<T> iterator() {
        return pageData.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        // The cast is reached only once super.equals has returned true; the kept page itself takes
        // no part in the comparison.
        return super.equals(obj) && Objects.equals(this.page, ((PageOutputData<?>) obj).page);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), page);
    }
}
