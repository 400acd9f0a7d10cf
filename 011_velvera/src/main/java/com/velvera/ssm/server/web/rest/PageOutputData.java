package com.velvera.ssm.server.web.rest;

import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.springframework.data.domain.Page;
import org.springframework.hateoas.PagedResources;

/**
 * OutputData of one page of a paged query: the page content as "Data" and the page metadata as
 * "Page". The page number of the metadata is one-based.
 *
 * @param <T> element type
 */
@JsonPropertyOrder(value = { "Code", "Status", "Data", "Page" })
public class PageOutputData<T> extends OutputData<DataList<T>> {
    private static final long serialVersionUID = 1L;

    @JsonProperty("Page")
    private PagedResources.PageMetadata page;

    public PageOutputData() {
    }

    public PageOutputData(int code, String status, Page<T> pageData) {
        this(code, status, pageData, getPageMetadata(pageData));
    }

    public PageOutputData(int code, String status, Page<T> pageData, PagedResources.PageMetadata metadata) {
        super(code, status, toDataList(pageData));
        this.page = metadata;
    }

    private static <T> DataList<T> toDataList(Page<T> pageData) {
        DataList<T> list = new DataList<>();
        if (pageData != null) {
            list.addDatas(pageData.getContent());
        }
        return list;
    }

    private static PagedResources.PageMetadata getPageMetadata(Page<?> page) {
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

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(this.page, ((PageOutputData<?>) obj).page);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), page);
    }
}
