/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ExternalServiceResourceImpl;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * The BMC NTP settings (vendor Redfish extension).
 */
@OdataTypes({"#NTP(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)NTP"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class NTPResource extends ExternalServiceResourceImpl {
    @JsonProperty("NTPEnable")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> ntpEnable = Ref.unassigned();

    @JsonProperty("PrimaryNTPServer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> primaryNtpServer = Ref.unassigned();

    @JsonProperty("SecondaryNTPServer")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> secondaryNtpServer = Ref.unassigned();

    @JsonProperty("TimeZone")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> timeZone = Ref.unassigned();

    @JsonProperty("DaylightSavingTime")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Boolean> daylightSavingTime = Ref.unassigned();

    public Ref<Boolean> getNtpEnable() {
        return ntpEnable;
    }

    public Ref<String> getPrimaryNtpServer() {
        return primaryNtpServer;
    }

    public Ref<String> getSecondaryNtpServer() {
        return secondaryNtpServer;
    }

    public Ref<String> getTimeZone() {
        return timeZone;
    }

    public Ref<Boolean> getDaylightSavingTime() {
        return daylightSavingTime;
    }
}
