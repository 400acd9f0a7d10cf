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
 * Redfish EnvironmentMetrics.
 */
@OdataTypes({"#EnvironmentMetrics(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)EnvironmentMetrics"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnvironmentMetricsResource extends ExternalServiceResourceImpl {
    @JsonProperty("TemperatureCelsius")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SensorExcerpt> temperatureCelsius = Ref.unassigned();

    @JsonProperty("HumidityPercent")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SensorExcerpt> humidityPercent = Ref.unassigned();

    @JsonProperty("PowerWatts")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SensorExcerpt> powerWatts = Ref.unassigned();

    @JsonProperty("EnergykWh")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SensorExcerpt> energykWh = Ref.unassigned();

    @JsonProperty("DewPointCelsius")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<SensorExcerpt> dewPointCelsius = Ref.unassigned();

    public Ref<SensorExcerpt> getTemperatureCelsius() {
        return temperatureCelsius;
    }

    public Ref<SensorExcerpt> getHumidityPercent() {
        return humidityPercent;
    }

    public Ref<SensorExcerpt> getPowerWatts() {
        return powerWatts;
    }

    public Ref<SensorExcerpt> getEnergykWh() {
        return energykWh;
    }

    public Ref<SensorExcerpt> getDewPointCelsius() {
        return dewPointCelsius;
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
