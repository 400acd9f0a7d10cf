/*
 * Tracks the page a paging click targets. Each link this navigator creates (numbered, first/last,
 * previous/next) is an anonymous subclass whose onClick stores its target in clickPageIndex and
 * then calls the standard Wicket handler. Callers read the index through getClickPageIndex while
 * the pageable handles that same request, and setClickPageIndex lets them reset or override it.
 */
package com.velvera.ssm.server.web.comp.page;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.navigation.paging.AjaxPagingNavigation;
import org.apache.wicket.ajax.markup.html.navigation.paging.AjaxPagingNavigationIncrementLink;
import org.apache.wicket.ajax.markup.html.navigation.paging.AjaxPagingNavigationLink;
import org.apache.wicket.ajax.markup.html.navigation.paging.AjaxPagingNavigator;
import org.apache.wicket.markup.html.link.AbstractLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.navigation.paging.IPageable;
import org.apache.wicket.markup.html.navigation.paging.IPagingLabelProvider;
import org.apache.wicket.markup.html.navigation.paging.PagingNavigation;

/**
 * Ajax paging navigator that remembers which page the user clicked, before the pageable loads it,
 * so a data provider that fetches one page at a time knows the page to fetch. The "last" link
 * records -1, as its page is not known before the data is counted.
 */
public class DetectablePagingNavigator extends AjaxPagingNavigator {
    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0, so the first page is reported before any click. Values are zero-based page
     * indexes, or -1 from a link built with that page number.
     */
    private long clickPageIndex = 0;

    public DetectablePagingNavigator(String id, IPageable pageable) {
        super(id, pageable);
    }

    public DetectablePagingNavigator(String id, IPageable pageable, IPagingLabelProvider labelProvider) {
        super(id, pageable, labelProvider);
    }

    public long getClickPageIndex() {
        return clickPageIndex;
    }

    public void setClickPageIndex(long aClickPageIndex) {
        this.clickPageIndex = aClickPageIndex;
    }

    @Override
    protected AbstractLink newPagingNavigationLink(String id, IPageable pageable, int pageNumber) {
        return new AjaxPagingNavigationLink(id, pageable, pageNumber) {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Stored before super.onClick, which changes the pageable's current page and
                // re-renders it, so anything read during that update already sees the new index.
                clickPageIndex = pageNumber;
                super.onClick(target);
            }
        };
    }

    @Override
    protected AbstractLink newPagingNavigationIncrementLink(String id, IPageable pageable, int increment) {
        return new AjaxPagingNavigationIncrementLink(id, pageable, increment) {
            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Computed from the page shown before the click and clamped only below: on page 0
                // the previous link (increment -1) gives max(0, -1) = 0, and on page 3 the next
                // link gives 4.
                clickPageIndex = Math.max(0, pageable.getCurrentPage() + increment);
                super.onClick(target);
            }
        };
    }

    @Override
    protected PagingNavigation newNavigation(String id, IPageable pageable, IPagingLabelProvider labelProvider) {
        return new AjaxPagingNavigation(id, pageable, labelProvider) {
            private static final long serialVersionUID = 1L;

            @Override
            protected Link<?> newPagingNavigationLink(String linkId, IPageable aPageable, long pageIndex) {
                return new AjaxPagingNavigationLink(linkId, aPageable, pageIndex) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        clickPageIndex = pageIndex;
                        super.onClick(target);
                    }
                };
            }
        };
    }
}
