/*
 * Mutable fluent query holder: each setter returns this so calls chain, and a DAO reads the
 * criteria back through the getters. Dates are kept as epoch milliseconds in nullable Longs and
 * read back as 0 when unset. Paging uses a page index and a size, from which getFrom derives the
 * row offset.
 */
package com.velvera.ssm.callhome.dao;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * History query implementation.
 *
 */
public class HistoryQuery implements IHistoryQuery {
  protected Long startDate;
  protected Long endDate;
  /**
   * Defaults give the first page of ten rows.
   */
  protected long size = 10;
  protected Set<String> containTexts;
  protected Set<String> handlerStages;
  protected String sort = "datetime";
  protected boolean sortAsc;
  protected Boolean isNotified;
  protected long pageIndex = 0;

  public HistoryQuery() {}

  /**
   * The text and stage sets are shared, not copied, so later contains or handlerStage calls on
   * either query change both once a set exists.
   */
  public HistoryQuery(HistoryQuery aHistoryQuery) {
    this.startDate = aHistoryQuery.startDate;
    this.endDate = aHistoryQuery.endDate;
    this.size = aHistoryQuery.size;
    this.containTexts = aHistoryQuery.containTexts;
    this.handlerStages = aHistoryQuery.handlerStages;
    this.sort = aHistoryQuery.sort;
    this.sortAsc = aHistoryQuery.sortAsc;
    this.isNotified = aHistoryQuery.isNotified;
    this.pageIndex = aHistoryQuery.pageIndex;
  }

  @Override
  public IHistoryQuery duration(Date aStartDate, Date aEndDate) {
    // A null date leaves that bound as it was.
    if (aStartDate != null) {
      this.startDate = aStartDate.getTime();
    }

    if (aEndDate != null) {
      this.endDate = aEndDate.getTime();
    }

    return this;
  }

  @Override
  public IHistoryQuery duration(long aStartDate, long aEndDate) {
    this.startDate = aStartDate;
    this.endDate = aEndDate;
    return this;
  }

  @Override
  public IHistoryQuery duration(long num, TimeUnit aTimeUnit) {
    // For example, duration(2, HOURS) at time T sets endDate to T and startDate to T minus
    // 7,200,000.
    long ms = aTimeUnit.toMillis(num);
    this.endDate = System.currentTimeMillis();
    this.startDate = endDate - ms;
    return duration(startDate, endDate);
  }

  @Override
  public IHistoryQuery contains(String... aContainTexts) {
    if (this.containTexts == null) {
      this.containTexts = new HashSet<>();
    }

    // Texts build up across calls, and duplicates collapse into one entry.
    Stream.of(aContainTexts).forEach(s -> containTexts.add(s));
    return this;
  }

  @Override
  public IHistoryQuery handlerStage(String... aHanlderStages) {
    if (handlerStages == null) {
      handlerStages = new HashSet<>();
    }

    Stream.of(aHanlderStages).forEach(s -> this.handlerStages.add(s));
    return this;
  }

  @Override
  public IHistoryQuery isNotified(boolean aIsNotified) {
    this.isNotified = aIsNotified;
    return this;
  }

  @Override
  public IHistoryQuery setPageIndex(long aPageIndex) {
    this.pageIndex = aPageIndex;
    return this;
  }

  @Override
  public long getPageIndex() {
    return pageIndex;
  }

  @Override
  public long getFrom() {
    // Row offset of the page; size 10 and page index 3 give 30.
    return size * pageIndex;
  }

  @Override
  public long getSize() {
    return size;
  }

  @Override
  public IHistoryQuery setSize(long aSize) {
    this.size = aSize;
    return this;
  }

  @Override
  public String getSort() {
    return sort;
  }

  @Override
  public IHistoryQuery setSort(String aSort) {
    this.sort = aSort;
    return this;
  }

  @Override
  public boolean isSortAsc() {
    return sortAsc;
  }

  @Override
  public IHistoryQuery setSortAsc(boolean aSortAsc) {
    this.sortAsc = aSortAsc;
    return this;
  }

  @Override
  public long getStartDate() {
    // An unset bound reads as 0.
    return startDate == null ? 0 : startDate;
  }

  @Override
  public long getEndDate() {
    return endDate == null ? 0 : endDate;
  }

}
