/*
 * Builds a history query from the input and returns the matching rows through the output. execute
 * fills a HistoryQuery with the size limit, the notified flag, the filter text, the time window
 * and the handler stage, then passes it to the history DAO and stores the resulting list in the
 * output.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.gethistory.impl;

import com.velvera.ssm.callhome.core.notification.NotificationHandler;
import com.velvera.ssm.callhome.dao.HistoryQuery;
import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.dao.IHistoryQuery;
import com.velvera.ssm.callhome.dao.vo.HistoryViewBean;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.GetHistoryException;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.GetHistoryInput;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.GetHistoryInteractor;
import com.velvera.ssm.callhome.usecase.historymanagement.gethistory.GetHistoryOutput;

import java.util.List;

public class GetHistoryInteractorImpl implements GetHistoryInteractor {
    
    private final IHistoryDao historyDao;

    public GetHistoryInteractorImpl(IHistoryDao historyDao) {
        this.historyDao = historyDao;
    }

    @Override
    public void execute(GetHistoryInput input, GetHistoryOutput output) throws GetHistoryException {
        IHistoryQuery queryCondition = new HistoryQuery();
        queryCondition.setSize(input.getMaxResults());
        // Fixed to true whatever the input holds.
        queryCondition.isNotified(true);
        queryCondition.contains(input.getFilter());
        // This runs before the try, so a null duration throws NullPointerException directly
        // instead of a GetHistoryException.
        queryCondition.duration(input.getDuration().getSince(), input.getDuration().getUntil());
        // The stage is matched by the plain string "NotificationHandler", so renaming that class
        // changes what the query selects.
        queryCondition.handlerStage(NotificationHandler.class.getSimpleName());
        try {
            List<HistoryViewBean> historyViewBean = historyDao.getHistoryViewBeanByQuery(queryCondition).getHistoryViewBeanList();
            output.setHistoryViewBeans(historyViewBean);
        } catch (Exception e) {
            // A DAO failure is rethrown with its message and cause kept.
            throw new GetHistoryException(e.getMessage(), e);
        }
    }
}
