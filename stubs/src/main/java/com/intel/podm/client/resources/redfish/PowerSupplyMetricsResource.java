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
 * Redfish PowerSupplyMetrics.
 */
@OdataTypes({"#PowerSupplyMetrics(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)PowerSupplyMetrics"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class PowerSupplyMetricsResource extends ExternalServiceResourceImpl {
    @JsonProperty("InputVoltage")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SensorExcerpt> inputVoltage = Ref.unassigned();

    @JsonProperty("InputCurrentAmps")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SensorExcerpt> inputCurrentAmps = Ref.unassigned();

    @JsonProperty("InputPowerWatts")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SensorExcerpt> inputPowerWatts = Ref.unassigned();

    @JsonProperty("OutputPowerWatts")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SensorExcerpt> outputPowerWatts = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    public Ref<SensorExcerpt> getInputVoltage() {
        return inputVoltage;
    }

    public Ref<SensorExcerpt> getInputCurrentAmps() {
        return inputCurrentAmps;
    }

    public Ref<SensorExcerpt> getInputPowerWatts() {
        return inputPowerWatts;
    }

    public Ref<SensorExcerpt> getOutputPowerWatts() {
        return outputPowerWatts;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    /**
     * A Redfish sensor excerpt: the reading and the sensor it comes from.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SensorExcerpt {
        @JsonProperty("Reading")
        private BigDecimal reading;

        @JsonProperty("DataSourceUri")
        private String dataSourceUri;

        public BigDecimal getReading() {
            return reading;
        }

        public String getDataSourceUri() {
            return dataSourceUri;
        }
    }
}
