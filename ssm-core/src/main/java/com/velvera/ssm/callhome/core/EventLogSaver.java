/*
 * Builds a log bean, tags it with the handler name and position, and saves it through the DAO. All
 * of this happens while holding the request's monitor, so calls locked on the same request do not
 * overlap.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;

public class EventLogSaver {
    
    public static void createEventLogAndSave(IHistoryDao historyDao, String aHandlerName, int aCount, CallhomeRequest request, CallhomeResult result) {
        synchronized(request) {
            EventLogBean bean = EventLogCreator.create(request, result);
            bean.setHandlerStage(aHandlerName);
            bean.setHandlerOrder(aCount);
            historyDao.save(bean);
        }
    }
}
