/*
 * Receives the history rows the interactor reads from the DAO; the caller supplies the
 * implementation that holds them.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.gethistory;

import com.velvera.ssm.callhome.dao.vo.HistoryViewBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public interface GetHistoryOutput extends Output {
    List<HistoryViewBean> getHistoryViewBeans();
    void setHistoryViewBeans(List<HistoryViewBean> historyViewBeans);
}
