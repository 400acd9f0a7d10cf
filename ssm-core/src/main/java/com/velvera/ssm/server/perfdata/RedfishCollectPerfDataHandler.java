/*
 * Receives external events and queues each one in the ExternalEventBuffer as a CompoundEvent keyed
 * by the event's oid with a delay of 10000. While one event for that oid is still queued, the
 * buffer's add merges the new event into it instead of queueing another.
 */
package com.velvera.ssm.server.perfdata;

import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCollectPerfDataHandler implements ExternalEventListener {
    private static Logger logger = LoggerFactory.getLogger(RedfishCollectPerfDataHandler.class);

    private static final int DEFAULT_DELAY_TIME_MILLIS = 10000;

    private final ExternalEventBuffer buffer;

    public RedfishCollectPerfDataHandler(ExternalEventBuffer externalEventBuffer) {
        this.buffer = externalEventBuffer;
    }

    @Override
    public void process(ExternalEvent event) {
        logger.debug("Receive event by RedfishCollectPerfDataHandler {} : {}", event.getOid(), event.getMessage());
        this.buffer.add(new CompoundEvent(event.getOid(), event, RedfishCollectPerfDataHandler.DEFAULT_DELAY_TIME_MILLIS));
    }
}
