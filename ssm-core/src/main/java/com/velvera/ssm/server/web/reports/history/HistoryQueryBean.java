package com.velvera.ssm.server.web.reports.history;

import com.velvera.ssm.server.web.comp.DateTimePanel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Held by the panel, so it and every field must stay serializable with the page.
 */
public class HistoryQueryBean implements Serializable{

   private static final long serialVersionUID = 1L;

   private String historyType;
   /**
    * Used only in the constructor to derive the default begin date.
    */
   private Calendar beginCalendar = Calendar.getInstance();
   private Date beginDate = new Date();
   private Date endDate = new Date();
   /**
    * Matches the default span of one day set in the constructor.
    */
   private DateTimePanel.LastTimeEnum lastTimeOption = DateTimePanel.LastTimeEnum._24hours;
   /**
    * "99" means all, the same value the panel's dropdowns use for their "all" choices.
    */
   private String historyProvider = "99";
   private String historyState = "99";
   private String historyStateType = "99";
   
   /**
    * Default range: one day before construction up to the moment of construction.
    */
   public HistoryQueryBean() {
      beginCalendar.add(Calendar.DATE, -1);
      beginDate = beginCalendar.getTime();
   }
   
   /**
    * @return the beginDate
    */
   public Date getBeginDate() {
      // Returns a copy so callers cannot change the stored date; null stays null.
      return beginDate == null ? null : new Date(beginDate.getTime());
   }
   /**
    * @param beginDate the beginDate to set
    */
   public void setBeginDate(Date beginDate) {
      // Stores a copy so later changes to the caller's Date do not reach the bean.
      this.beginDate = beginDate == null ? null : new Date(beginDate.getTime());
   }
   /**
    * @return the endDate
    */
   public Date getEndDate() {
      return endDate == null ? null : new Date(endDate.getTime());
   }
   /**
    * @param endDate the endDate to set
    */
   public void setEndDate(Date endDate) {
      this.endDate = endDate == null ? null : new Date(endDate.getTime());
   }
   /**
    * @return the historyType
    */
   public String getHistoryType() {
      return historyType;
   }
   /**
    * @param historyType the historyType to set
    */
   public void setHistoryType(String historyType) {
      this.historyType = historyType;
   }
   /**
    * @return the historyProvider
    */
   public String getHistoryProvider() {
      return historyProvider;
   }
   /**
    * @param historyProvider the historyProvider to set
    */
   public void setHistoryProvider(String historyProvider) {
      this.historyProvider = historyProvider;
   }
   /**
    * @return the historyState
    */
   public String getHistoryState() {
      return historyState;
   }
   /**
    * @param historyState the historyState to set
    */
   public void setHistoryState(String historyState) {
      this.historyState = historyState;
   }
   /**
    * @return the historyStateType
    */
   public String getHistoryStateType() {
      return historyStateType;
   }
   /**
    * @param historyStateType the historyStateType to set
    */
   public void setHistoryStateType(String historyStateType) {
      this.historyStateType = historyStateType;
   }

   /**
    * @return the lastTimeOption
    */
   public DateTimePanel.LastTimeEnum getLastTimeOption() {
      return lastTimeOption;
   }

   /**
    * @param lastTimeOption the lastTimeOption to set
    */
   public void setLastTimeOption(DateTimePanel.LastTimeEnum lastTimeOption) {
      this.lastTimeOption = lastTimeOption;
   }
}
