/*
 * Deletes the listed event logs through the history DAO in one call, inside a Spring transaction.
 * Any exception raised in execute is wrapped in DeleteHistoryException, which keeps the original
 * message.
 */
package com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.impl;

import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.DeleteHistoryException;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.DeleteHistoryInput;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.DeleteHistoryInteractor;
import com.velvera.ssm.callhome.usecase.historymanagement.deletehistory.DeleteHistoryOutput;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class DeleteHistoryInteractorImpl implements DeleteHistoryInteractor{
    private IHistoryDao historyDao;

    public DeleteHistoryInteractorImpl(IHistoryDao historyDao) {
        this.historyDao = historyDao;
    }
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void execute(DeleteHistoryInput input, DeleteHistoryOutput output) throws DeleteHistoryException {
        try {
            List<String> eventLogIdList = input.getEventLogIdList();
            // The whole list goes to the DAO as one String array, so a null list throws
            // NullPointerException, which the catch then wraps.
            historyDao.delete(eventLogIdList.stream().toArray(String[]::new));
        }  catch (Exception ex) {
            throw new DeleteHistoryException(ex.getMessage(), ex);
        }
    }
}
