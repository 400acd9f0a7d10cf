package com.velvera.ssm.callhome.usecase.history.problematic.impl;

import com.velvera.ssm.callhome.core.notification.NotificationLog;
import com.velvera.ssm.callhome.dao.IHistoryDao;
import com.velvera.ssm.callhome.dao.vo.EventLogBean;
import com.velvera.ssm.callhome.usecase.history.EventLogItem;
import com.velvera.ssm.callhome.usecase.history.problematic.GetProblematicItemsException;
import com.velvera.ssm.callhome.usecase.history.problematic.GetProblematicItemsInput;
import com.velvera.ssm.callhome.usecase.history.problematic.GetProblematicItemsInteractor;
import com.velvera.ssm.callhome.usecase.history.problematic.GetProblematicItemsOutput;
import com.velvera.ssm.callhome.usecase.history.problematic.ProblematicNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.velvera.ssm.callhome.usecase.history.HistoryConst.EVENT_LOG_NOT_FOUND;
import static com.velvera.ssm.callhome.usecase.history.HistoryConst.LOCAL_ADMINISTRATOR_LEVEL;
import static com.velvera.ssm.callhome.usecase.history.HistoryConst.VELVERA_SERVICE_LEVEL;

/**
 * The interactor of get problematic items interactor.
 *
 */
public class GetProblematicItemsInteractorImpl implements GetProblematicItemsInteractor {
    /**
     * The event log id pattern.
     */
    private static final String PATTERN = "^[A-Za-z0-9-]+$";

    private final IHistoryDao historyDao;

    public GetProblematicItemsInteractorImpl(IHistoryDao historyDao) {
        this.historyDao = historyDao;
    }

    /**
     * Executes the get problematic items use case.
     * Get problem item of local administrator level and velvera service level from the arrived event log bean
     * and return the problem items list in the output.
     *
     * @param input the input.
     * @param output the output.
     * @throws GetProblematicItemsException Get problematic items fail by input event log id.
     */
    @Override
    public void execute(GetProblematicItemsInput input, GetProblematicItemsOutput output) 
            throws GetProblematicItemsException {

        // Lookup failures throw before anything is set, so output is left untouched on error.
        EventLogBean eventLog = getEventLogBean(input.getEventLogId());
        List<EventLogItem> eventLogItems = new ArrayList<>();
        // Order is fixed, local administrator item first, then service item. Both are present even
        // when the log has no notification for a level.
        eventLogItems.addAll(Arrays.asList(getProblemItem(eventLog, LOCAL_ADMINISTRATOR_LEVEL),
                                           getProblemItem(eventLog, VELVERA_SERVICE_LEVEL)));
        output.setEventLogItems(eventLogItems);
    }

    /**
     * Gets arrived event log bean from history dao by the event log id.
     * @param eventLogId The id of requested event log.
     * @return Requested event log.
     * @throws GetProblematicItemsException Get problematic items fail by input event log id.
     */
    private EventLogBean getEventLogBean(String eventLogId) throws GetProblematicItemsException {
        EventLogBean eventLog;
        if (!verifyEventLogId(eventLogId)) {
            // A malformed id is reported as not found, and the DAO is never queried with it.
            throw new ProblematicNotFoundException(EVENT_LOG_NOT_FOUND);
        }
        try {
            eventLog = historyDao.getById(eventLogId);
        } catch (Exception e) {
            throw new GetProblematicItemsException(e);
        }
        if (eventLog == null) {
            throw new ProblematicNotFoundException(EVENT_LOG_NOT_FOUND);
        }
        return eventLog;
    }

    /**
     * Verifies the event log pattern.
     * @param eventLogId The event log id.
     * @return It returns true if the event log id is valid, otherwise it returns false.
     */
    private boolean verifyEventLogId(String eventLogId) {
        // The whole id must consist of ASCII letters, digits and hyphens, with at least one
        // character.
        return eventLogId.matches(PATTERN);
    }

    /**
     * Gets problem item of notification log according on event log id and level by input.
     *
     * @param eventLog The event log bean.
     * @param level The level of notification log.
     * @return The problem item of notification log.
     */
    private EventLogItem getProblemItem(EventLogBean eventLog, int level) {
        NotificationLog item = eventLog.getNotificationLog(level);
        EventLogItem problematicItem = new EventLogItem();
        problematicItem.setLevel(level);
        // A missing notification log for the level is not an error. It yields an item with a null
        // summary and an empty, immutable sensor list.
        if (item != null) {
            problematicItem.setSummary(item.getProblemSummary());
            problematicItem.setSensorItemBeans(item.getProblemItems());
        } else {
            problematicItem.setSensorItemBeans(Collections.emptyList());
        }
        return problematicItem;
    }
}
