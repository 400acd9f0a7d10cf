package com.velvera.ssm.callhome.usecase.history.problematic;

import com.velvera.ssm.callhome.usecase.history.EventLogItem;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

/**
 * The output with problematic items (problem summary and sensor items) in a notification.
 *
 */
public class GetProblematicItemsOutput implements Output {
    /**
     * The notification log items contains problem summary and problem items.
     */
    private List<EventLogItem> eventLogItems;

    /**
     * Gets the event log items.
     *
     * @return The event log items
     */
    public List<EventLogItem> getEventLogtems() {
        // After a successful execute this holds exactly two items, local administrator level
        // first, in a mutable list. On failure it is left as it was.
        return eventLogItems;
    }

    /**
     * Sets the event log items.
     *
     * @param eventLogItems The event log items
     */
    public void setEventLogItems(List<EventLogItem> eventLogItems) {
        this.eventLogItems = eventLogItems;
    }
}
