/*
 * Jackson binding for a posted Redfish event body. The @JsonProperty names match the Redfish JSON
 * keys exactly, including their case, and unknown keys are skipped at every level. Each event
 * record may carry an Oem object whose vendor part describes the IPMI sensor behind the event. The
 * object is read-only after parsing: there are getters and no setters, and Jackson fills the
 * private fields through their annotations. Getters for list and array values return an empty
 * value instead of null.
 */
package com.velvera.ssm.externalevent;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a Redfish event a BMC posts: {"Id", "Name", "Context", "Events": [...]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedfishEvents {
    /**
     * The key contains a dot and is matched literally, not as a nested path.
     */
    @JsonProperty("@odata.type")
    private String odataType;

    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Context")
    private String context;

    /**
     * This default covers a body with no "Events" key. An explicit "Events": null still sets the
     * field to null, which getEvents covers.
     */
    @JsonProperty("Events")
    private List<Event> events = new ArrayList<>();

    public String getOdataType() {
        return odataType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContext() {
        return context;
    }

    public List<Event> getEvents() {
        // On null it returns a new list each call, so adding to it does not change this object.
        return events == null ? new ArrayList<>() : events;
    }

    /**
     * One record of "Events".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Event {
        /**
         * Every field, the timestamp included, is kept as the raw string; nothing is parsed or
         * validated.
         */
        @JsonProperty("EventType")
        private String eventType;

        @JsonProperty("EventId")
        private String eventId;

        @JsonProperty("EventTimestamp")
        private String eventTimestamp;

        @JsonProperty("Severity")
        private String severity;

        @JsonProperty("MessageSeverity")
        private String messageSeverity;

        @JsonProperty("Message")
        private String message;

        @JsonProperty("MessageId")
        private String messageId;

        /**
         * This default covers a record without "MessageArgs". A JSON null is handled by the
         * getter.
         */
        @JsonProperty("MessageArgs")
        private String[] messageArgs = new String[0];

        @JsonProperty("Context")
        private String context;

        @JsonProperty("Oem")
        private Oem oem;

        public String getEventType() {
            return eventType;
        }

        public String getEventId() {
            return eventId;
        }

        public String getEventTimestamp() {
            return eventTimestamp;
        }

        public String getSeverity() {
            return severity;
        }

        /**
         * "MessageSeverity", or the older "Severity" when the record has only that.
         */
        public String getMessageSeverity() {
            // For example, a record with only "Severity": "Warning" reports "Warning". When both
            // keys are present, "MessageSeverity" wins.
            return messageSeverity != null ? messageSeverity : severity;
        }

        public String getMessage() {
            return message;
        }

        public String getMessageId() {
            return messageId;
        }

        public String[] getMessageArgs() {
            return messageArgs == null ? new String[0] : messageArgs;
        }

        public String getContext() {
            return context;
        }

        public Oem getOem() {
            return oem;
        }
    }

    /**
     * The "Oem" object of an event record.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Oem {
        /**
         * Filled from either the "Velvera" or the "Supermicro" key. The alias only widens reading
         * and does not rename the field.
         */
        @JsonProperty("Velvera")
        @JsonAlias({"Supermicro"})
        private VendorOem velvera;

        public VendorOem getVelvera() {
            return velvera;
        }
    }

    /**
     * The vendor fields of an event record: the IPMI sensor the event comes from.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VendorOem {
        @JsonProperty("SensorType")
        private String sensorType;

        @JsonProperty("SensorName")
        private String sensorName;

        /**
         * Kept as a string, so sensor numbers are compared as text, not as numbers.
         */
        @JsonProperty("SensorNumber")
        private String sensorNumber;

        @JsonProperty("EventDirAndType")
        private String eventDirAndType;

        @JsonProperty("EventData")
        private String eventData;

        public String getSensorType() {
            return sensorType;
        }

        public String getSensorName() {
            return sensorName;
        }

        public String getSensorNumber() {
            return sensorNumber;
        }

        public String getEventDirAndType() {
            return eventDirAndType;
        }

        public String getEventData() {
            return eventData;
        }
    }
}
