/*
 * Holds the event log items the recovered-items interactor returns.
 */
package com.velvera.ssm.callhome.usecase.history.recovered;

import com.velvera.ssm.callhome.usecase.history.EventLogItem;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class GetRecoveredItemsOutput implements Output {
    /**
     * The interactor sets this to a fixed-size list built by Arrays.asList, with one item for
     * level 1 and one for level 2.
     */
    private List<EventLogItem> eventLogItems;

    public List<EventLogItem> getEventLogtems() {
        return eventLogItems;
    }

    public void setEventLogItems(List<EventLogItem> eventLogItems) {
        this.eventLogItems = eventLogItems;
    }
}
