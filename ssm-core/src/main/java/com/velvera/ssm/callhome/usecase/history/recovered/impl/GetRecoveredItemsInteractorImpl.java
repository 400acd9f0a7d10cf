/*
 * Looks up one event log by ID and, for notification levels 1 and 2, returns the recover summary
 * and recover items of its notification log. execute first calls getEventLogBean, which checks the
 * ID's format, loads the log through the history DAO and rejects unknown IDs. It then calls
 * getRecoveredItem once per level. A malformed or unknown ID becomes
 * RecoverItemsNotFoundException, while a DAO failure is wrapped in the general
 * GetRecoveredItemsException.
 */
package com.velvera.ssm.callhome.usecase.history.recovered.impl;

import com.velvera.ssm.callhome.core.notification.NotificationLog;
import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.usecase.history.EventLogItem;
import com.velvera.ssm.callhome.usecase.history.recovered.GetRecoveredItemsException;
import com.velvera.ssm.callhome.usecase.history.recovered.GetRecoveredItemsInput;
import com.velvera.ssm.callhome.usecase.history.recovered.GetRecoveredItemsInteractor;
import com.velvera.ssm.callhome.usecase.history.recovered.GetRecoveredItemsOutput;
import com.velvera.ssm.callhome.usecase.history.recovered.RecoverItemsNotFoundException;

import java.util.Arrays;
import java.util.Collections;

public class GetRecoveredItemsInteractorImpl implements GetRecoveredItemsInteractor {
    /**
     * Allows only ASCII letters, digits and hyphens, one or more of them; for example "ab-12"
     * passes but "ab 12" or "ab_12" fails.
     */
    private static final String PATTERN = "^[A-Za-z0-9-]+$";
    private final IHistoryDao historyDao;

    public GetRecoveredItemsInteractorImpl(IHistoryDao historyDao) {
        this.historyDao = historyDao;
    }

    @Override
    public void execute(GetRecoveredItemsInput input, GetRecoveredItemsOutput output) throws GetRecoveredItemsException {
        EventLogBean eventLog = getEventLogBean(input.getEventLogId());
        // One item per notification level (1 and 2)
        output.setEventLogItems(
            Arrays.asList(
                getRecoveredItem(eventLog, 1),
                getRecoveredItem(eventLog, 2)
            )
        );
    }

    private boolean verifyEventLogId(String eventLogId) {
        // String.matches needs the whole ID to fit the pattern, and a null ID throws
        // NullPointerException here, before any lookup.
        return eventLogId.matches(PATTERN);
    }
    
    private EventLogBean getEventLogBean(String eventLogId) throws GetRecoveredItemsException {
        EventLogBean eventLog =  null;
        // A malformed ID never reaches the DAO and is reported as not found rather than as a
        // general failure.
        if(!verifyEventLogId(eventLogId)) throw new RecoverItemsNotFoundException("Resource not found (Unknown EventLogID)");

        try {
            eventLog = historyDao.getById(eventLogId);
        } catch (Exception e) {
            // A DAO failure is wrapped as the base exception, so callers can tell it apart from
            // the not-found subclass.
            throw new GetRecoveredItemsException(e);
        }

        // A null result means no event log has this ID.
        if (eventLog == null) {
            throw new RecoverItemsNotFoundException("Resource not found (Unknown EventLogID)");
        }
        
        return eventLog;
    }

    private EventLogItem getRecoveredItem(EventLogBean eventLog, int level) {
        NotificationLog notificationLog = eventLog.getNotificationLog(level);
        EventLogItem eventLogItem = new EventLogItem();
        eventLogItem.setLevel(level);
        
        // When a level has no notification log, the item keeps only its level, with a null summary
        // and an empty item list.
        if (notificationLog != null) {
            eventLogItem.setSummary(notificationLog.getRecoverSummary());
            eventLogItem.setSensorItemBeans(notificationLog.getRecoverItems());
        } else {
            eventLogItem.setSensorItemBeans(Collections.emptyList());
        }

        return eventLogItem;
    }
}
