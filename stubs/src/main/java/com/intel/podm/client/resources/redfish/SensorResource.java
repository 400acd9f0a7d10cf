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
import com.intel.podm.common.types.ReadingType;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * Redfish Sensor.
 */
@OdataTypes({"#Sensor(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)Sensor"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class SensorResource extends ExternalServiceResourceImpl {
    @JsonProperty("Reading")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<BigDecimal> reading = Ref.unassigned();

    @JsonProperty("ReadingType")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<ReadingType> readingType = Ref.unassigned();

    @JsonProperty("ReadingUnits")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> readingUnits = Ref.unassigned();

    @JsonProperty("Status")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Status> status = Ref.unassigned();

    @JsonProperty("Thresholds")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Thresholds> thresholds = Ref.unassigned();

    @JsonProperty("SensorNumber")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> sensorNumber = Ref.unassigned();

    @JsonProperty("PhysicalContext")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> physicalContext = Ref.unassigned();

    public Ref<BigDecimal> getReading() {
        return reading;
    }

    public Ref<ReadingType> getReadingType() {
        return readingType;
    }

    public Ref<String> getReadingUnits() {
        return readingUnits;
    }

    public Ref<Status> getStatus() {
        return status;
    }

    public Ref<Thresholds> getThresholds() {
        return thresholds;
    }

    public Ref<Integer> getSensorNumber() {
        return sensorNumber;
    }

    public Ref<String> getPhysicalContext() {
        return physicalContext;
    }
}
