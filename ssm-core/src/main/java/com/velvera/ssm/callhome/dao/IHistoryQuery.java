package com.velvera.ssm.callhome.dao;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * History query interface.
 *
 */
public interface IHistoryQuery extends Serializable {

  /**
   * Query by duration.
   *
   * @param aStartDate date for begin time.
   * @param aEndDate   date for end time.
   * @return this query for fluent api.
   */
  IHistoryQuery duration(Date aStartDate, Date aEndDate);

  /**
   * Query by duration.
   *
   * @param aStartDate date time for begin time.
   * @param aEndDate   date time for end time.
   * @return this query for fluent api.
   */
  IHistoryQuery duration(long aStartDate, long aEndDate);

  /**
   * Query by duration.
   *
   * @param num num.
   * @param aTimeUnit time unit.
   * @return this query for fluent api.
   */
  IHistoryQuery duration(long num, TimeUnit aTimeUnit);

  /**
   * Query by contains text message.
   *
   * @param aContainTexts text messages array.
   * @return this query for fluent api.
   */
  IHistoryQuery contains(String... aContainTexts);

  /**
   * Query by handle stages.
   *
   * @param aHanlderStages A handle stage array.
   * @return this query for fluent api.
   */
  IHistoryQuery handlerStage(String... aHanlderStages);

  /**
   * Is notified.
   *
   * @param aIsNotified A notified status.
   * @return this query for fluent api.
   */
  IHistoryQuery isNotified(boolean aIsNotified);

  /**
   * Query by specified page index.
   *
   * @param aPageIndex page index.
   * @return this query for fluent api.
   */
  IHistoryQuery setPageIndex(long aPageIndex);

  /**
   * get from table.
   *
   * @return from.
   */
  long getFrom();

  /**
   * get size.
   *
   * @return size.
   */
  long getSize();

  /**
   * Get current page index.
   *
   * @return A page index.
   */
  long getPageIndex();

  /**
   * Set size.
   *
   * @param aSize A size.
   * @return this query for fluent api.
   */
  IHistoryQuery setSize(long aSize);

  /**
   * Get sort column name.
   *
   * @return A sort by column name.
   */
  String getSort();

  /**
   * Set sort column name.
   *
   * @param aSort Sort by column name.
   * @return this query for fluent api.
   */
  IHistoryQuery setSort(String aSort);

  /**
   * is sort asc.
   *
   * @return true if sort asc.
   */
  boolean isSortAsc();

  /**
   * Set sort asc.
   *
   * @param aSortAsc A sort asc status.
   * @return this query for fluent api.
   */
  IHistoryQuery setSortAsc(boolean aSortAsc);

  /**
   * Object to string.
   *
   * @return string.
   */
  @Override
  String toString();

  /**
   * Get start date.
   *
   * @return start date.
   */
  long getStartDate();

  /**
   * Get end date.
   *
   * @return end date.
   */
  long getEndDate();

}
