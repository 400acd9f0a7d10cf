/*
 * Turns the body of an ExternalEvent into RedfishEventObject records. Jackson maps the JSON onto
 * RedfishEvents, and each entry of its Events list becomes a RedfishEventObjectImpl that carries
 * the whole body as its raw message. A null event, a blank body, or a body that fails with an
 * IOException while parsing yields an empty list instead of an error.
 */
package com.velvera.ssm.externalevent;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the Redfish event a host posted into its event records. A body that is not a Redfish event
 * gives no records.
 */
public class RedfishEventParser {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishEventParser.class);

    /**
     * Extra JSON fields are ignored. A lone object under "Events" is read as a one-entry list
     * rather than failing.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

    public List<RedfishEventObject> parseRedfishEvent(ExternalEvent externalEvent) {
        List<RedfishEventObject> result = new ArrayList<>();
        String body = externalEvent == null ? null : externalEvent.getMessage();
        if (body == null || body.isBlank()) {
            return result;
        }
        try {
            RedfishEvents events = mapper.readValue(body, RedfishEvents.class);
            for (RedfishEvents.Event event : events.getEvents()) {
                RedfishEventObjectImpl object = new RedfishEventObjectImpl(event);
                // Every record of one event gets the same full body, so an event with three
                // records gives three objects with identical raw messages.
                object.setRawMessage(body);
                result.add(object);
            }
        } catch (IOException e) {
            // externalEvent cannot be null here, because a null event returns early above.
            LOGGER.warn("Event of host {} is not a Redfish event: {}", externalEvent.getOid(), e.getMessage());
            LOGGER.debug("Event body: {}", body, e);
        }
        return result;
    }
}
