/*
 * Deletes call-home history older than a retention window by building a history query and passing
 * it to the history DAO supplied at construction.
 */
package com.velvera.ssm.callhome.usecase.clearcallhomelog.impl;

import com.velvera.ssm.callhome.dao.HistoryQuery;
import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.usecase.clearcallhomelog.ClearCallhomeLogException;
import com.velvera.ssm.callhome.usecase.clearcallhomelog.ClearCallhomeLogInput;
import com.velvera.ssm.callhome.usecase.clearcallhomelog.ClearCallhomeLogInteractor;
import com.velvera.ssm.callhome.usecase.clearcallhomelog.ClearCallhomeLogOutput;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

public class ClearCallhomeLogInteractorImpl implements ClearCallhomeLogInteractor {
    
    private IHistoryDao historyDao;

    public ClearCallhomeLogInteractorImpl(IHistoryDao historyDao) {
        this.historyDao = historyDao;
    }
    
    @Override
    public void execute(ClearCallhomeLogInput input, ClearCallhomeLogOutput output) throws ClearCallhomeLogException {
        try {
            HistoryQuery query = new HistoryQuery();
            long now;
            long end;
            now = System.currentTimeMillis();
            // The cutoff is now minus the reserve days, and the query covers epoch 0 up to that
            // cutoff. For 30 days, end = now - 30 × 86,400,000 = now - 2,592,000,000 ms; with 0
            // days, the cutoff is now itself.
            end = Instant.ofEpochMilli(now)
                    .minus(input.getDays(), ChronoUnit.DAYS)
                    .toEpochMilli();
            query.duration(0L, end); //reserve how many days
            
            // Only a non-null flag narrows the delete; null leaves both notified and unnotified
            // entries in scope.
            if(input.getIsNotified() != null) {
                query.isNotified(input.getIsNotified());
            }
            historyDao.deleteByQuery(query);
        } catch (Exception ex) {
            throw new ClearCallhomeLogException(ex);
        }
    }
}
