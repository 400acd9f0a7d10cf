package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.dao.vo.HistoryViewBean;
import com.velvera.ssm.callhome.dao.vo.ReportViewBean;

import java.io.Serializable;
import java.util.List;

/**
 * History dao interface.
 *
 */
public interface IHistoryDao {

  /**
   * Find event log history by specified id.
   *
   * @param aId event log history id.
   * @return event loghistory or null if not found.
   */
  EventLogBean getById(String aId);

  /**
   * Save or update event log history to database.
   *
   * @param aEventLogs A list of event log history.
   */
  void save(EventLogBean... aEventLogs);

  /**
   * List form of save(EventLogBean...).
   */
  void save(List<EventLogBean> aEventLogs);
  /**
   * delete the specified event log histories.
   *
   * @param aIds A list of event log id.
   */
  void delete(String... aIds);

  /**
   * delete all event log histories.
   */
  void deleteAll();

  /**
   * delete event log histories with query.
   *
   * @param aQuery History query.
   */
  void deleteByQuery(IHistoryQuery aQuery);

  /**
   * get event log histories by query.
   *
   * @param aQuery History query.
   * @return A list of event log.
   */
  QueryResult getEventLogBeanByQuery(IHistoryQuery aQuery);
  
  /**
   * Returns the same QueryResult type as getEventLogBeanByQuery.
   */
  QueryResult getHistoryViewBeanByQuery(IHistoryQuery aQuery);

  /**
   * Returns a plain list with no total or page index.
   */
  List<ReportViewBean> getReportByQuery(IHistoryQuery aQuery);

  /**
   * history query result.
   */
  public static final class QueryResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Row count for the whole query, as opposed to the size of the returned list. It is 0 until
     * setTotal is called.
     */
    private long total;
    /**
     * Page index the result belongs to. It is 0 until setPageIndex is called.
     */
    private long page;
    /**
     * Each list stays null until its setter is called, so a result may carry only one of them.
     */
    private List<EventLogBean> list;
    private List<HistoryViewBean> historyViewList;

    /**
     * Get current page index.
     *
     * @return A page index.
     */
    public long getPageIndex() {
      return page;
    }

    /**
     * Set current page index.
     *
     * @param aPage A page index.
     */
    public void setPageIndex(long aPage) {
      this.page = aPage;
    }

    /**
     * Get current total rows.
     *
     * @return total rows.
     */
    public long getTotal() {
      return total;
    }

    /**
     * Set current total rows.
     *
     * @param aTotal A total rows.
     */
    public void setTotal(long aTotal) {
      this.total = aTotal;
    }

    /**
     * Get event log list.
     * Get all list by query conditions, default page index = 0, size= 10.
     *
     * @return A list of event logs.
     */
    public List<EventLogBean> getList() {
      // Returns the stored reference, not a copy.
      return this.list;
    }
    
    /**
     * Get historyView list.
     * Get all list by query conditions, default page index = 0, size= 10.
     *
     * @return A list of event logs.
     */
    public List<HistoryViewBean> getHistoryViewBeanList() {
      return this.historyViewList;
    }

    /**
     * Set event log list.
     *
     * @param aList A list of history.
     */
    public void setList(List<EventLogBean> aList) {
      this.list = aList;
    }
    
    
    /**
     * Set historyView list.
     *
     * @param aList A list of history.
     */
    public void setHistoryViewBeanList(List<HistoryViewBean> aList) {
      this.historyViewList = aList;
    }
  }

  /**
   * Get event log history count.
   *
   * @return A total size.
   */
  long getByQuerySize(IHistoryQuery aQuery);
}
